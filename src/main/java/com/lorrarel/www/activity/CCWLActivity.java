/*
 * Shows a paged list that switches between warehouse records and transport records, and opens a
 * detail screen for a tapped row. getData is the only place a load starts: it records the current
 * action and page and asks for 30 records. The action string is sent both as the request action
 * and as the token that onTaskComplete later uses to pick the row layout. The initial load, the
 * tab group, pull-down and pull-up all go through getData. Each response replaces the adapter's
 * list and sets isLastPage, which pull-up reads before asking for the next page.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓储物流列表页面
 */
public class CCWLActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject>, OnCheckedChangeListener ,OnItemClickListener{
	private ParentAdpater adapter;
	private RadioGroup rg_ccwl_tab_top_menu;
	private PullToRefreshListView pulltorefresh;
	private ListView listView;
	/**
	 * One-based number of the page last requested; getData overwrites it on every load.
	 */
	private int current_page = 1;
	/**
	 * Set from each response: true once a page comes back null, empty or with fewer than 30
	 * results, false only when exactly 30 arrive.
	 */
	private boolean isLastPage = false;
	/**
	 * These two strings serve as both the server action and the callback token, so onTaskComplete
	 * and onItemClick tell the tabs apart by comparing against them.
	 */
	private static final String ACTION_WARE = "ZgdzwzSearchWarehouseInfo";
	private static final String ACTION_TRANS = "ZgdzwzSearchTransportInfoList";
	private String current_action = ACTION_WARE;
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private LinearLayout ll_cangku;
	private LinearLayout ll_yunshu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccwl_ac_layout);
		initView();
		initValue();
	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		rg_ccwl_tab_top_menu = (RadioGroup) findViewById(R.id.ccwl_tab_top_menu);
		pulltorefresh = (PullToRefreshListView) findViewById(R.id.cangchuwuliu_layout);
		ll_cangku = (LinearLayout) findViewById(R.id.cangkuname);
		ll_yunshu = (LinearLayout) findViewById(R.id.yunshuname);
		listView = pulltorefresh.getRefreshableView();
	}

	private void initValue() {
		sct.getRagGroup(rg_ccwl_tab_top_menu, R.array.ccwlarr);
		ll_cangku.setVisibility(View.VISIBLE);
		initpullToRefresh(pulltorefresh, Mode.BOTH);
		pulltorefresh.setOnRefreshListener(this);
		rg_ccwl_tab_top_menu.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
		adapter = ResInfoAdapter.newInstance(this);
		tv_titleaname.setText(getResources().getString(R.string.cangkuxinxi));
		// First load is page 1 of the warehouse list, matching the warehouse header and title set
		// just above.
		getData(current_page, current_action);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result != null) {
			try {
				if (result.getInt("Success") == 1) {
					// a null "Results" means there are no more pages
					JSONArray arr = result.isNull("Results") ? null : result.getJSONArray("Results");
					if (result.isNull("Results")) {
						isLastPage = true;
					} else {
						if (token.equals(ACTION_WARE)) {
							adapter.setLayout(ResInfoAdapter.LAYOUT_CCWL);
							// An empty page replaces the list only when it is page 1; pulling up
							// from page 2 to an empty page 3 leaves page 2's rows on screen and
							// marks the list as ended.
							if (arr.length() == 0) {
								isLastPage = true;
								if (current_page == 1) {
									adapter.setList(arr);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} else {
								// The page size of 30 matches the Records value sent in getData,
								// so a full page means more may follow; a page longer than 30
								// leaves isLastPage as it was.
								if (arr.length() < 30) {
									isLastPage = true;
								} else if (arr.length() == 30) {
									isLastPage = false;
								}
								// Each page replaces the list rather than appending to it, so
								// paging moves between pages instead of growing one list.
								adapter.setList(arr);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}

						} else {
							// Any token other than ACTION_WARE is treated as transport and gets
							// the transport row layout.
							adapter.setLayout(ResInfoAdapter.LAYOUT_YS);
							if (arr.length() == 0) {
								isLastPage = true;
								if (current_page == 1) {
									adapter.setList(arr);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} else {
								if (arr.length() < 30) {
									isLastPage = true;
								} else if (arr.length() == 30) {
									isLastPage = false;
								}
								adapter.setList(arr);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					// A Success value other than 1 shows the server's decoded Message; JSON or
					// decoding failures are only printed and leave the list unchanged.
					ToastUtil.showMsg_By_String(this, wu
							.decode2String(result.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void initAdapter(JSONArray jSONArray) {
		adapter.setList(jSONArray);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Child 0 is the warehouse tab and any other checked id loads transport; switching tabs
		// always restarts at page 1 and swaps which header row is visible.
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
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// On page 1 a pull-down shows the top-reached toast and reloads page 1; otherwise it steps
		// back one page, so from page 3 it requests page 2.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_top,
					Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}

		getData(current_page, current_action);
		// MyRunnable gets the refresh view after a fixed one-second delay, whether or not the
		// request has returned.
		pulltorefresh.postDelayed(new MyRunnable(pulltorefresh), 1000);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		Log.e("XianHuoBaoJiaFragment", "上拉");
		// isLastPage reflects the latest response, so once a short or empty page has come back,
		// pull-up stays on the current page.
		if (isLastPage) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_buttom,
					Toast.LENGTH_SHORT);
		} else {
			current_page++;
			getData(current_page, current_action);
		}
		pulltorefresh.postDelayed(new MyRunnable(pulltorefresh), 1000);
	}

	private void getData(int page, String action) {
		current_action = action;
		current_page = page;
		// params is inherited, shared request state, cleared here so keys from an earlier request
		// are not sent again.
		params.clear();
		params.put("action", action);
		params.put("Page", page + "");
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, action, params, "data");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by one before indexing the adapter, so the first tappable row
		// maps to item 0 of the current page.
		JSONObject json = (JSONObject) adapter.getItem(position-1);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The whole row travels as a JSON string under "json", which the detail screen parses back
		// into an object.
		bundle.putString("json", json.toString());
		intent.putExtras(bundle);
		// The detail screen is chosen from current_action, the action of the last request.
		if (current_action.equals(ACTION_WARE)) {
			intent.setClass(this, CK_DetailActivity.class);
	
		} else {
			intent.setClass(this, YS_DatailActivity.class);
		}
		startActivity(intent);
	}
}
