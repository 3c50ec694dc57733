/*
 * Shows warehouse records as a paged list, 30 rows per request, inside a pull-to-refresh view that
 * can be pulled both ways. Pulling down steps back one page and pulling up steps forward one page.
 * Both gestures send the request again through getData, and each non-null reply is handed to the
 * adapter and shown. A null Results marks the end of the data. Tapping a row opens
 * CK_DetailActivity and passes that row's JSON as a string.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.CK_DetailActivity;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
*类说明：系统仓库管理
*/
public class XiTongCangKuManger extends BaseFragment implements AsyncTaskCompleteListener<JSONObject>{

	private ListView listView;
	/**
	 * 1-based page sent as "Page"; the pull handlers move it and getData sends it.
	 */
	private int current_page = 1;// 当前页面,加载时用到
	private ParentAdpater adapter;
	/**
	 * Set once a reply has null Results. Until the next pull-down, pull-up stops moving forward.
	 */
	private boolean isLastPage = false;// 是否是最后一页，也要考虑查询无结果的情况
	/**
	 * Serves both as the request action and as the reply token that onTaskComplete checks before
	 * filling the list.
	 */
	private static final String ACTION_WARE = "ZgdzwzSearchWarehouseInfo";
	private String current_action = ACTION_WARE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xitongcangku_fragment_layout,
				null);
		init(view);
		return view;
	}

	private void init(View view) {
		adapter = ResInfoAdapter.newInstance(handInfo);
		initView(view);
	}

	private void initView(View view) {
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.cangchudetail_layout);// 找到listView
		listView = pullToRefresh.getRefreshableView();
		pullToRefresh.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		// Page 1 is requested as soon as the view is built.
		getData(current_page, current_action);
	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		try {
			if (json != null
					&& json.getInt("Success") == 1) {
				// An empty result keeps the rows already shown and blocks further forward paging.
				if (json.isNull("Results")) {
					isLastPage = true;
				} else if (token.equals(ACTION_WARE)) {
					adapter.setLayout(ResInfoAdapter.LAYOUT_CCWL);
					adapter.setList(json
							.getJSONArray("Results"));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// On page 1 the top toast is shown and page 1 is fetched again. On page 3 the page drops
		// to 2, and the last-page flag is cleared so pull-up works again.
		if (current_page == 1) {
			ToastUtil
					.showMsg_By_ID(handInfo, R.string.arrive_top, Toast.LENGTH_SHORT);
		} else {
			current_page--;
			isLastPage = false;
		}
		getData(current_page, current_action);
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("XianHuoBaoJiaFragment", "上拉");
		// At the end the page number is not advanced, so the same page is requested again. For
		// example, if page 3 came back empty, every later pull-up resends page 3.
		if (isLastPage) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom, Toast.LENGTH_SHORT);
		} else {
			current_page++;
		}
		getData(current_page, current_action);
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}

	private void getData(int page, String action) {
		// Stored so that the pull handlers repeat the same action.
		current_action = action;// 把action添加进current_action
		// params is cleared first so no keys from an earlier request are carried into this one.
		params.clear();
		params.put("action", action);
		params.put("Page", page + "");
		params.put("Records", 30 + "");
		httpRequestHelper.sendHTData2Server(this, action, params,
				"data");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's refresh header takes position 0, so data rows are offset by one.
		JSONObject json = (JSONObject) adapter.getItem(position - 1);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("json", json.toString());
		intent.putExtras(bundle);
		intent.setClass(getActivity(), CK_DetailActivity.class);
		startActivity(intent);
	}
}
