/*
 * Lists the user's delivery warehouses in a swipe-to-delete list and sends fetch and delete
 * requests through the shared params map and httpRequestHelper. Pull-down refetches after a
 * one-second delay. Tapping a row opens AddJiaoHuoDi in update mode with that row's JSON. Swiping
 * a row shows a single delete button, which asks for the trade password in a dialog. The dialog's
 * callback sends the MD5 hash of the password with the warehouse ID held in wid, and a successful
 * delete triggers a fresh fetch.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJiaoHuoDiManger extends BaseFragment implements
		SwipeMenuListView.OnMenuItemClickListener,
		AsyncTaskCompleteListener<JSONObject>,
		DialogCallBack {
	private PullToRefreshSwipeListView mySwipeListView;
	private SwipeMenuListView listView;
	private SwipeMenuCreator creator;
	private AlertDialog_PSW dialog_psw;
	/**
	 * ID of the row whose delete was last started. It is read when the password dialog calls back,
	 * so a second swipe before confirming replaces it.
	 */
	private String wid;
	private Handler handler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myjiaohuodi_fragment_layout, null);
		init(view);
		return view;
	}
	
	private void init(View view) {
		// handler and the dialog must exist before the first fetch, which is sent at the end of
		// init.
		handler = new Handler();
		dialog_psw = new AlertDialog_PSW(getActivity());
		initView(view);
		getWare();
	}
	
	private void initView(View view) {
		mySwipeListView = (PullToRefreshSwipeListView) view.findViewById(R.id.cangku);
		mySwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				
			}
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				// The refetch is sent after one second, and the refresh indicator is stopped right
				// away without waiting for the response.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getWare();
						mySwipeListView.onRefreshComplete();  					
					}
				}, 1000);
			}
		});
		listView = mySwipeListView.getRefreshableView();
		adapter = ResInfoAdapter.newInstance(getActivity());
		initSwipeMenuCreator();
	}

	private void initSwipeMenuCreator() {

		// The menu has one red item of width 90, so index 0 in onMenuItemClick is always delete.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0X3F, 0x25)));
				deleteItem.setWidth(90);
				deleteItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result != null) {
			try {
				// On success the result is dispatched by token. Otherwise the server Message is
				// shown.
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_WARE)) {
						adapter.setLayout(ResInfoAdapter.LAYOUT_WODEJIAOHUODI);
						adapter.setList(result.getJSONArray("Results"));
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else if (token.equals(TOKEN_DELWARE)) {
						ToastUtil.showMsg_By_ID(handInfo, R.string.shanchuchenggong, Toast.LENGTH_SHORT);
						// After a delete, the list is fetched again so the removed row disappears.
						getWare();
					}
				}else{
					ToastUtil.showMsg_By_String(handInfo, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// One is subtracted from the clicked position to reach the adapter row. The row's JSON and
		// the update flag go to AddJiaoHuoDi, which is shown in the cangku_content container.
		bundle.putString("json", adapter.getItem(position-1).toString());
		bundle.putString("flag", "update");
		Fragment fragment = new AddJiaoHuoDi();
		fragment.setArguments(bundle);
		setDefaultFragment(R.id.cangku_content, fragment, false);
	}

	/**
	 * 标识
	 */
	private static final String TOKEN_DELWARE = "delware";
	private static final String TOKEN_WARE = "getware";
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			// The dialog is wired and shown first. The row ID is stored in wid for callback to use
			// once the password has been entered.
			dialog_psw.setCallBack(this);
			dialog_psw.showDialog();
			dialog_psw.setTitle("警告！！");
			dialog_psw.setMsg("请输入交易密码");
			JSONObject item = (JSONObject) adapter.getItem(position);
			try {
				wid = item.getString("ID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break; 
		}
	}

	@Override
	public void callback(Map<String, Object> map, View v) {
		// The entered psd is MD5-hashed before it is sent as ComfirmPass with the saved wid.
		deldata(wid,EncryptionUtil.md5(map.get("psd").toString()));
	}
	
	/**
	 * The fetch sends only the action. It is tagged TOKEN_WARE so onTaskComplete fills the list.
	 */
	private void getWare() {
		params.clear();
		params.put("action", "ZgdzwzGetWare");
		httpRequestHelper.sendHTData2Server(this,TOKEN_WARE, params,
				"ORDERBY");
	}
	
	private void deldata(String wid,String psw){
		// Tagged TOKEN_DELWARE, so success shows a toast and refetches the list.
		params.put("action", "ZgdzwzDelWare");
		params.put("WareId", wid);
		params.put("ComfirmPass", psw);
		httpRequestHelper.sendHTData2Server(this, TOKEN_DELWARE, params,
				"ORDERBY");
	}
}
