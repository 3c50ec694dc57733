/*
 * Shows the home index feed, a paged list that mixes news and resource entries, and opens
 * ResDetailActivity for a tapped row. getData requests page current_page with 30 records for the
 * zone taken from handInfo. onTaskComplete replaces the adapter's rows with the returned page and
 * sets isLastPage from its size. Pulling moves current_page down or up by one before reloading,
 * with a toast at either end.
 */
package com.lorrarel.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.ResDetailActivity;
import com.lorrarel.www.adapter.NewInfoAdpater;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_NewsList extends BaseFragment {

	private static final String TAG = "Home_NewsList";

	private static final String TOKEN_NEWS = "getnews";

	private NewInfoAdpater newsAdapater;

	private ListView listView;

	private int current_page = 1;

	private boolean isLastPage = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_news_list_layout, null);
		// init runs only while the fragment is attached, because it uses getActivity for the
		// adapter and the title view.
		if (isAdded()) {
			init(view);
		}

		return view;
	}

	private void init(View view) {
		initView(view);
		initValue();
	}

	private void initView(View view) {

		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.news_layout);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(this);
		listView = pullToRefresh.getRefreshableView();
		listView.setOnItemClickListener(this);
		newsAdapater = new NewInfoAdpater(getActivity());
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);
	}

	@Override
	public void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.GONE);
	}

	private void initValue() {
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);

		// On page 1 a toast is shown and the first page is reloaded.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(this.handInfo, R.string.arrive_top, Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}

		getData();

		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("XianHuoBaoJiaFragment", "上拉");
		// On the last page only the toast is shown and no request is sent.
		if (this.isLastPage)
		// 底部提示
		{
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom, Toast.LENGTH_SHORT);
		} else {
			current_page++;
			getData();
		}

		super.onPullUpToRefresh(refreshView);
	}

	@SuppressWarnings("unused")
	@Override
	public void onTaskComplete(JSONObject json, String token) {
		// A null reply shows the interface-error toast; a reply whose Success is not "1" shows its
		// decoded Message instead.
		if (json != null) {
			try {
				if (json.getString("Success").equals("1")) {
					if (token.equals(TOKEN_NEWS)) {
						// A missing or null Results value is treated as an empty page.
						JSONArray arr = json.isNull("Results") ? new JSONArray() : json.getJSONArray("Results");
						// An empty page clears the list only on page 1; on a later page the rows
						// already shown stay.
						if (arr.length() == 0) {
							// 没有数据
							isLastPage = true;
							// 如果 是第一页而且没有数据
							// 清空适配器
							if (current_page == 1) {
								newsAdapater.setList(arr);
								listView.setAdapter(newsAdapater);
								newsAdapater.notifyDataSetChanged();
							}
						} else {
							// 少于30条为加载最后一页
							if (arr.length() < 30) {
								isLastPage = true;
							} else if (arr.length() == 30) {
								// 等于表示还可能有数据
								isLastPage = false;
							}

							newsAdapater.setList(arr);
							listView.setAdapter(newsAdapater);
							newsAdapater.notifyDataSetChanged();
						}
					}
					// This toast appears for every successful reply, whatever its token.
					ToastUtil.showMsg_By_ID(handInfo, R.string.jiazaichenggong, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showMsg_By_String(handInfo, wu.decode2String(json.getString("Message")),
							Toast.LENGTH_SHORT);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(TAG, "点击的是===" + position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		try {
			// The adapter row is position minus one. ZyType "0" marks a news entry, which passes
			// its NewsID plus the news ids of the whole page; any other type passes ZyID. Example:
			// a page with ZyType 0, 1, 0 puts two ids in IDS.
			JSONObject json = newsAdapater.getList().getJSONObject(position - 1);
			Log.e(TAG, "json===" + json.toString());
			String salesType = json.getString("ZyType");
			String sid;
			if (salesType.equals("0")) {
				sid = json.getString("NewsID");

				bundle.putStringArrayList("IDS", getNewsID(newsAdapater.getList()));

			} else {
				sid = json.getString("ZyID");
			}
			bundle.putString("flag", "news");
			bundle.putString("ID", sid);
			bundle.putString("salesflag", salesType);

			bundle.putBoolean("home", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		intent.putExtras(bundle);
		intent.setClass(getActivity(), ResDetailActivity.class);
		startActivity(intent);
	}

	private ArrayList<String> getNewsID(JSONArray arr) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject json = arr.getJSONObject(i);
			// getInt reads ZyType as a number, and org.json also turns the string "0" into 0. Ids
			// are collected in page order.
			if (json.getInt("ZyType") == 0)
				list.add(json.getString("NewsID"));
		}

		return list;
	}

	private void getData() {
		// params is cleared of earlier keys; mode comes from the pu property and ZoneMid from
		// handInfo.
		params.clear();
		params.put("action", "ZgdzwzIndexPage");
		params.put("mode", pu.getProperty("mode"));
		params.put("ZoneMid", handInfo.getZoneMid());
		params.put("Page", current_page + "");
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, TOKEN_NEWS, params, "data");
	}

}
