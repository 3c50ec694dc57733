/*
 * Shows the operation history of one order. The order id comes from the "ddid" extra, one request
 * fetches the history, and a successful reply fills a ResInfoAdapter in its history layout and
 * attaches it to the list. A failed reply shows the server message, and a null reply shows a
 * generic error.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderZhuiZongActivity extends BaseActivity implements
AsyncTaskCompleteListener<JSONObject> {
	private ListView listView;
	private ParentAdpater adapter;
	private Bundle bundle;
	public static final String KEY_TYPE_DDID = "ddid";// 订单任务id
	private static final String TOKEN_ZHUIZONG="getzhuizong";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent=getIntent();
		bundle=intent.getExtras();
		setContentView(R.layout.dingdanzhuizong_layout);
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		listView=(ListView)findViewById(R.id.zhuizong);
		tv_titleaname=(TextView)findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.popwindow_dingdanzhuizong));
		// Created before the request goes out so the reply handler always has an adapter.
		adapter = ResInfoAdapter.newInstance(this);
		getzhuizong();
	}
	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result != null){
			try {
				// Success is read as an int here; a non-numeric value throws and is only logged.
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_ZHUIZONG)) {
						adapter.setLayout(ResInfoAdapter.LAYOUT_DINGDANZHUIZONG);
						// The HistoryList array becomes the adapter's data, and the adapter is
						// attached only on the first successful reply.
						adapter.setList(result.getJSONArray("HistoryList"));
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showMsg_By_String(this,wu.decode2String(result.getString("Message")),Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			ToastUtil.showMsg_By_ID(OrderZhuiZongActivity.this,R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Placed in onResume, so it runs again each time the screen returns to the front.
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}
	private void getzhuizong() {
		params.clear();
		params.put("action", "GetDingDanCaoZuoHistory");
		// Callers must put the order id under "ddid"; the request sends it as "DDId".
		params.put("DDId", bundle.getString(KEY_TYPE_DDID));
		httpRequestHelper.sendHTData2Server(this,TOKEN_ZHUIZONG,params,"ORDERBY");
	}
}
