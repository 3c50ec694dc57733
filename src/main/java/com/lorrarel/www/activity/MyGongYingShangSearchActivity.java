/*
 * Searches companies by name, page by page, and lets the user add one from the results. Pressing
 * Enter or the search key, or pulling the list either way, sends the text of et_searchName through
 * the inherited params map and httpRequestHelper, and replies arrive in onTaskComplete, told apart
 * by token. current_page and isLastPage follow the same paging rules as the company list screen,
 * and the adapter calls back into onListViewItemClick when a row asks to be added.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.MyGongYingSearchAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGongYingShangSearchActivity extends BaseActivity implements
		View.OnKeyListener, AsyncTaskCompleteListener<JSONObject>,
		View.OnClickListener, ICustomCallBack.onListViewItemClickListener {

	private PullToRefreshListView pulltoRefresh;
	private ListView listView;
	private EditText et_searchName;
	private Button btn_clear;

	private MyGongYingSearchAdapter adapter;

	private boolean isLastPage = false;
	private int current_page = 1;

	private static final String TOKEN_DETAIL = "getdetail";
	private static final String TOKEN_ADD = "add";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gongyingshang_search);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText("供应商搜索");
		initView();
	}

	private void initView() {
		pulltoRefresh = (PullToRefreshListView) findViewById(R.id.gongyingshang_search_listview);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		pulltoRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pulltoRefresh.setOnRefreshListener(this);
		listView = pulltoRefresh.getRefreshableView();

		// The adapter gets this activity as its click callback, so row clicks it reports arrive in
		// onListViewItemClick.
		adapter = new MyGongYingSearchAdapter(this, this);
		listView.setAdapter(adapter);

		et_searchName = (EditText) findViewById(R.id.id_searchName);
		btn_clear = (Button) findViewById(R.id.id_clear);

		et_searchName.setOnKeyListener(this);
		btn_clear.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (current_page > 1) {
			current_page--;
		}
		// Requests the previous page, never below 1, with the text currently in the search box.
		GetMemberList2(et_searchName.getText() + "");
		pulltoRefresh.postDelayed(new MyRunnable(pulltoRefresh), 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances only while the last reply was not an empty later page; e.g. after page 4 came
		// back empty, the next pull asks for page 4 again.
		if (!isLastPage) {
			current_page++;
		}
		GetMemberList2(et_searchName.getText() + "");
		pulltoRefresh.postDelayed(new MyRunnable(pulltoRefresh), 1000);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down half of Enter or search triggers a query, so one press sends one
		// request.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
			// A new search starts again from page 1.
			current_page = 1;
			GetMemberList2(et_searchName.getText() + "");
		}
		// Returning false leaves the key event for the EditText's own handling.
		return false;
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		try {
			if (result != null) {
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_DETAIL)) {
						JSONArray arr = result.getJSONArray("Results");
						// An empty page after the first marks the end; an empty page 1 leaves
						// isLastPage false.
						if (arr.length() == 0 && current_page > 1) {
							isLastPage = true;
						} else {
							isLastPage = false;
						}
						adapter.setValue(arr);
						adapter.notifyDataSetChanged();
					} else {
						token.equals(TOKEN_ADD);
					}
				}
				// The server Message is shown for every non-null reply, including add results.
				ToastUtil.showMsg_By_String(this, wu
						.decode2String(result.getString("Message")),
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showMsg_By_String(this,
						getResources().getString(R.string.jiekouchuwenti),
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_clear:
			// Clears only the text; the shown results and current_page stay until the next search.
			et_searchName.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索会员
	 */
	private void GetMemberList2(String CompanyName) {
		params.clear();
		params.put("mod", "orderbuy");
		params.put("action", "GetMemberList2");
		params.put("SearchCompanyName", CompanyName);
		// Uses the shared current_page, so pulls continue paging whatever text is in the box at
		// that moment.
		params.put("Page", current_page);
		params.put("Records", 30);
		httpRequestHelper.sendHTData2Server(
				MyGongYingShangSearchActivity.this, TOKEN_DETAIL, params,
				"ORDERBY");
	}

	/**
	 * 操作供应商
	 */
	private void OperateMyGongYingShang(int Operator, String mid) {
		params.clear();
		params.put("mod", "orderbuy");
		params.put("action", "OperateMyGongYingShang");
		params.put("Operator", Operator + "");
		params.put("Mid", mid);
		params.put("CompanyType", "");
		params.put("MajorType", "");
		params.put("IsLiShiChengJiao", "-1");
		// TOKEN_ADD replies skip the list update in onTaskComplete and only show the Message
		// toast.
		httpRequestHelper.OperateMyGongYingShang(
				MyGongYingShangSearchActivity.this, TOKEN_ADD, params,
				"ORDERBY");
	}

	// 供应商新增
	@Override
	public void onListViewItemClick(View view, Object data, int position) {
		// Sends operator 1 with the callback's data as Mid, turned into a string by concatenation,
		// so a null data is sent as the text null.
		OperateMyGongYingShang(1, data + "");
	}
}
