/*
 * Lists logistics companies, lets a tap open AddWuLiuGongsi in update mode, and offers a swipe
 * menu to delete a company. Deleting needs a transaction password: onMenuItemClick stores the
 * row's ID in wid and shows the password dialog, then callback hashes the typed password with MD5
 * and sends the delete request, so wid must be set before callback runs. Both list and delete
 * replies arrive in onTaskComplete and are told apart by token; a successful delete triggers a
 * fresh list request.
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

public class MyWuLiuGongsiManger extends BaseFragment implements
		SwipeMenuListView.OnMenuItemClickListener, AsyncTaskCompleteListener<JSONObject>,
		DialogCallBack {
	/**
	 * Tokens that route the two request kinds inside onTaskComplete.
	 */
	private static final String TOKEN_DELWULIU = "delwuliu";
	private static final String TOKEN_WULIU = "getwuliu";
	private SwipeMenuCreator creator;
	private SwipeMenuListView listView;
	private PullToRefreshSwipeListView mySwipeListView;
	private Handler handler;
	private AlertDialog_PSW dialog_psw;
	private String wid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.mywuliugongsi_fragment_layout, null);
		init(view);
		return view;
	}

	private void init(View view) {
		handler = new Handler();
		dialog_psw = new AlertDialog_PSW(getActivity());
		initView(view);
		getWuLiu();
	}

	private void initView(View view) {
		mySwipeListView = (PullToRefreshSwipeListView) view
				.findViewById(R.id.wuliu);
		mySwipeListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<SwipeMenuListView> refreshView) {
						// The reload starts after one second, and the refresh indicator closes as
						// soon as the request is sent, not when its reply arrives.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								getWuLiu();
								mySwipeListView.onRefreshComplete();
							}
						}, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<SwipeMenuListView> refreshView) {

					}
				});

		listView = mySwipeListView.getRefreshableView();
		// adapter comes from the base class; its layout and rows are set only when the list reply
		// arrives.
		adapter = ResInfoAdapter.newInstance(getActivity());
		listView.setOnItemClickListener(this);
		initSwipeMenuCreator();
	}

	private void initSwipeMenuCreator() {
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// A single red delete button 90 wide, so its menu index is always 0.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				deleteItem.setWidth(90);
				deleteItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
				menu.addMenuItem(deleteItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(this);
	}

	@Override
	public void onTaskComplete(final JSONObject result, final String token) {
		if (result != null) {
			try {
				// Success is read as an int here; anything but 1 shows the server's Message to the
				// user.
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_WULIU)) {
						adapter.setLayout(ResInfoAdapter.LAYOUT_MYWULIUGONGSI);
						adapter.setList(result.getJSONArray("WuliuCompanys"));
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else if (token.equals(TOKEN_DELWULIU)) {
						// After a delete the list is requested again so the removed row
						// disappears.
						ToastUtil.showMsg_By_ID(handInfo,
								R.string.shanchuchenggong, Toast.LENGTH_SHORT);
						getWuLiu();
					}
				} else {
					ToastUtil.showMsg_By_String(handInfo,
							wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Row clicks subtract one for the pull-to-refresh header, while onMenuItemClick uses its
		// position as given.
		bundle.putString("json", adapter.getItem(position - 1).toString());
		bundle.putString("flag", "update");
		Fragment addWuLiuGongsi = new AddWuLiuGongsi();
		addWuLiuGongsi.setArguments(bundle);
		// The row's JSON and the flag "update" go to the edit fragment shown in the cangku_content
		// container.
		setDefaultFragment(R.id.cangku_content, addWuLiuGongsi, false);
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			dialog_psw.setCallBack(this);
			dialog_psw.showDialog();
			dialog_psw.setTitle("警告！！");
			dialog_psw.setMsg("请输入交易密码");
			JSONObject item = (JSONObject) adapter.getItem(position);
			try {
				// Saved for callback, which runs later when the dialog returns the password.
				wid = item.getString("ID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void callback(Map<String, Object> values, View view) {
		// The dialog's values must hold "psd"; its MD5 hash is sent as ComfirmPass with the saved
		// wid.
		deldata(wid, EncryptionUtil.md5(values.get("psd").toString()));
	}

	private void getWuLiu() {
		// Cleared so delete keys from an earlier request are not sent with the list request.
		params.clear();
		params.put("action", "ZgdzwzGetWuliuInfo");
		httpRequestHelper
				.sendHTData2Server(this, TOKEN_WULIU, params, "ORDERBY");
	}
	
	private void deldata(String wid, String psw) {
		// params is not cleared here: action is overwritten and the two delete keys are added to
		// whatever remains.
		params.put("action", "ZgdzwzDelWuliu");
		params.put("WuliuId", wid);
		params.put("ComfirmPass", psw); 
		httpRequestHelper
				.sendHTData2Server(this, TOKEN_DELWULIU, params, "ORDERBY");
	}
}
