/*
 * Lists warehouse or transport entries in a paged pull-to-refresh list, 30 records per request.
 * getData records the action it sends in current_action, so refreshes, clicks and the layout
 * choice all follow the last request. onTaskComplete uses the request token to pick the row layout
 * and sets isLastPage when a page returns no Results. The pull handlers move current_page between
 * requests, and onItemClick passes the tapped row as JSON to a warehouse or transport detail
 * screen.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YunShuGongsiActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private ParentAdpater adapter;
	private ListView listView;
	private PullToRefreshListView pulltorefresh;
	/**
	 * One-based page number; the pull handlers keep it at 1 or above.
	 */
	private int current_page = 1;
	/**
	 * Set only by onTaskComplete, and reset whenever a page arrives with rows.
	 */
	private boolean isLastPage = false;
	private LinearLayout ll_cangku;
	private LinearLayout ll_yunshu;
	private static final String ACTION_WARE = "ZgdzwzSearchWarehouseInfo";
	private static final String ACTION_TRANS = "ZgdzwzSearchTransportInfoList";
	/**
	 * Starts as the warehouse action, which init loads first.
	 */
	private String current_action = ACTION_WARE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xitongcangku_fragment_layout);
		init();
	}

	private void init() {
		adapter = ResInfoAdapter.newInstance(this);
		initView();
		listView.setOnItemClickListener(this);
		// The adapter is created before this first request, but it is only attached to the list
		// when a reply arrives.
		getData(current_page, current_action);

	}

	private void initView() {
		pulltorefresh = (PullToRefreshListView) findViewById(R.id.cangchuwuliu_layout);
		listView = pulltorefresh.getRefreshableView();
		initpullToRefresh(pulltorefresh, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		ll_cangku = (LinearLayout) findViewById(R.id.cangkuname);
		ll_yunshu = (LinearLayout) findViewById(R.id.yunshuname);
		ll_cangku.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		try {
			if (json != null && json.getInt("Success") == 1) {
				isLastPage = false;
				// An empty Results field keeps the current rows and marks this as the last page
				// for pull-up.
				if (json.isNull("Results")) {
					isLastPage = true;
				} else if (token.equals(ACTION_WARE)) {
					adapter.setLayout(ResInfoAdapter.LAYOUT_CCWL);
					adapter.setList(json.getJSONArray("Results"));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					adapter.setLayout(ResInfoAdapter.LAYOUT_YS);
					adapter.setList(json.getJSONArray("Results"));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first tab switches to the warehouse list; any other tab switches to transport. Page
		// 1 goes only to the request, because getData's parameter shadows the current_page field.
		if (checkedId == group.getChildAt(0).getId()) {
			ll_cangku.setVisibility(View.VISIBLE);
			ll_yunshu.setVisibility(View.GONE);
			getData(1, ACTION_WARE);
			tv_titleaname.setText(getResources().getString(R.string.cangkuxinxi));
		} else {
			getData(1, ACTION_TRANS);
			ll_cangku.setVisibility(View.GONE);
			ll_yunshu.setVisibility(View.VISIBLE);
			tv_titleaname.setText(getResources().getString(R.string.yunshuxinxi));
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// On page 1 the pull only shows a top-of-list message and reloads page 1. From page 3 it
		// loads page 2.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_top, Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}
		getData(current_page, current_action);
		pulltorefresh.postDelayed(new MyRunnable(pulltorefresh), 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("XianHuoBaoJiaFragment", "上拉");
		// At the last page the same page is requested again; otherwise the next one, so page 2
		// becomes 3.
		if (isLastPage) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_buttom, Toast.LENGTH_SHORT);
		} else {
			current_page++;
		}
		getData(current_page, current_action);
		pulltorefresh.postDelayed(new MyRunnable(pulltorefresh), 1000);
	}

	private void getData(int current_page, String action) {
		// Stored before sending so later pulls and clicks use this action.
		current_action = action;
		params.clear();
		params.put("action", action);
		params.put("Page", current_page + "");
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, action, params, "data");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips the pull-to-refresh header at position 0 to reach adapter row 0.
		JSONObject json = (JSONObject) adapter.getItem(position - 1);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The row is passed as a string under "json", which YS_DatailActivity parses.
		bundle.putString("json", json.toString());
		intent.putExtras(bundle);
		if (current_action.equals(ACTION_WARE)) {
			intent.setClass(this, CK_DetailActivity.class);
		} else {
			intent.setClass(this, YS_DatailActivity.class);
		}
		startActivity(intent);
	}

}
