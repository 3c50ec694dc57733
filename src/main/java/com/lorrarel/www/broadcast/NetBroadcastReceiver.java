/*
 * Reacts to system connectivity-change broadcasts by recording the current network state in the
 * shared HandInfo singleton and logging whether mobile data or Wi-Fi is active. Every broadcast
 * updates the HandInfo net flag before the action is checked. Only the connectivity action then
 * runs the mobile/Wi-Fi classification. The static HandInfo.isFirst flag links successive
 * broadcasts: a disconnect sets it true, and the next connected report clears it. As a result, the
 * "switched to" message is produced once per reconnection. A toast is shown only when no network
 * is available.
 */
package com.lorrarel.www.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.util.CommonUtils;

public class NetBroadcastReceiver extends BaseBroadcast {
	/** 手机网络的状态发生变化时发出的广播 */
	public static final String NETACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private CommonUtils cu;
	private NetworkInfo netInfo;
	private static final String TAG = "NetBroadcastReceiver";
	private HandInfo handinfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// The singleton is fetched lazily and kept for later broadcasts received by this receiver
		// instance.
		if(handinfo==null){
			handinfo=HandInfo.getInstance();
		}
		cu=CommonUtils.newInstance(context);
		String action = intent.getAction();
		// This runs for every action, not only connectivity changes.
		handinfo.setNetFlag(cu.getNetWorkState(context));
	     if (action.equals(NETACTION)) {
	     netChangeEnvent(context);
	     }
	     
	}

	
	private void netChangeEnvent(Context context) {
		getNetWorkState(context);
	}

	// 判断当前的网络状态是移动还是无线网络
	private void getNetWorkState(Context context) {
		String msg = "sss";
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = connManager.getActiveNetworkInfo();
		// A null active network, or one that is not available, counts as offline. That case shows
		// a toast and re-arms isFirst.
		if (netInfo != null && netInfo.isAvailable()) {
			// getType()：0代表手机网络，1代表无线网络
			if (netInfo.getType() == 0) {
				// 获取移动网络的连接状态
				NetworkInfo.State statemobie = connManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
				// Requiring isFirst suppresses repeated "connected" messages until a disconnect
				// has set it back to true.
				if(statemobie==NetworkInfo.State.CONNECTED&&HandInfo.isFirst){
					HandInfo.isFirst=false;
					msg="已经切换到移动网络";
				}else if(statemobie==NetworkInfo.State.DISCONNECTED){
					msg="移动网络已经关闭";
				}
				
			} else if (netInfo.getType() == 1) {
				// 获取WIFI的连接状态

				 NetworkInfo.State statewifi=connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if(statewifi==NetworkInfo.State.CONNECTED&&HandInfo.isFirst){
					HandInfo.isFirst=false;
					msg="已经切换到无线网络";
				}else if(statewifi==NetworkInfo.State.DISCONNECTED){
					msg="无线网络已经关闭";
				}
			}
		} else {
			 msg="断网了";
			 HandInfo.isFirst=true;
			 Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		Log.e(TAG, msg);
	}

}
