/*
 * Shows contract cancellation requests in a pull-to-refresh list split into two tabs by
 * current_type: 1 for requests the user made and 2 for those waiting on the user. GetCancelHTList
 * sends the tab and current_page through the shared params. onTaskComplete replaces the adapter's
 * rows with the returned page, so only one page of up to 30 rows is shown at a time. Pulling down
 * steps back a page, pulling up steps forward until isLasPage is set, and tapping a row opens
 * OrderCancelActivity for that row's order id.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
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
import com.lorrarel.www.activity.OrderCancelActivity;
import com.lorrarel.www.adapter.HeTongCancelAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeTongCancelFragment extends BaseFragment implements View.OnClickListener,
		AsyncTaskCompleteListener<JSONObject> {

	public static final String TAG = "HeTongCancelFragment";

	private ListView listview;
	private TextView myshenqingHT;
	private TextView daichuliHT;
	private HeTongCancelAdapter mAdapter;

	public static final String FLAG_TYPE = "type";

	// 我申请的
	public static final String FLAG_MYSHENQING = "1";

	// 待我处理的
	public static final String FLAG_DAICHULI = "2";

	public static final String FLAG_WEISHENQING = "0";

	public static final String TOKEN_DATA = "getdata";

	private Fragment fragment;
	/**
	 * The page number starts at 1; only the pull handlers move it, and a tab click resets it.
	 */
	private int current_page = 1;

	private int current_type = 1;

	/**
	 * Set from the page size in onTaskComplete; while it is true, pulling up sends no request.
	 */
	private boolean isLasPage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tab goes back to 1 every time the view is created, but current_page is not reset
		// here.
		current_type = 1;
		View view = inflater.inflate(R.layout.hetong_cancel_layout, null);
		init(view);

		// The same request is sent again from onResume, so the first display sends it twice.
		GetCancelHTList(current_type, current_page);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		GetCancelHTList(current_type, current_page);
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void init(View view) {
		myshenqingHT = (TextView) view.findViewById(R.id.tv_myshenqingHT);
		daichuliHT = (TextView) view.findViewById(R.id.tv_daichuliHT);
		// Highlights the first tab to match current_type 1.
		setTextColor(myshenqingHT, daichuliHT);
		initListener();
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.hetong_cancel_listview);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(this);
		listview = pullToRefresh.getRefreshableView();
		listview.setOnItemClickListener(this);

		// The adapter is attached to the list only once a reply arrives.
		mAdapter = new HeTongCancelAdapter(getActivity());
	}

	private void initListener() {
		myshenqingHT.setOnClickListener(this);
		daichuliHT.setOnClickListener(this);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result means the request produced no reply object, so only a toast is shown.
		if (result == null) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				// Replies that carry another token, or whose Success is not "1", change nothing.
				if (result.getString("Success").equals("1") && token.equals(TOKEN_DATA)) {
					JSONArray arr = result.getJSONArray("Results");

					// An empty page clears the list only on page 1; on a later page the earlier
					// rows stay on screen while current_page has already moved on.
					if (arr.length() == 0) {
						// 没有数据
						isLasPage = true;
						// 如果 是第一页而且没有数据
						// 清空适配器
						if (current_page == 1) {
							mAdapter.setData(arr);
							listview.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// 少于30条为加载最后一页
						if (arr.length() < 30) {
							isLasPage = true;
						} else if (arr.length() == 30) {
							// 等于表示还可能有数据
							isLasPage = false;
						}
						mAdapter.setData(arr);
						mAdapter.notifyDataSetChanged();
						listview.setAdapter(mAdapter);
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// On page 1 the toast is shown and page 1 is requested again, which works as a refresh.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(this.handInfo, R.string.arrive_top, Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}

		GetCancelHTList(current_type, current_page);
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (this.isLasPage)
		// 底部提示
		{
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom, Toast.LENGTH_SHORT);
		} else {
			current_page++;
			GetCancelHTList(current_type, current_page);
		}
		super.onPullUpToRefresh(refreshView);
	}

	@Override
	public void onClick(View arg0) {
		// An id matching neither tab keeps current_type unchanged but still resets the page and
		// reloads.
		int id = arg0.getId();
		if (id == R.id.tv_myshenqingHT) {
			// 我申请的
			current_type = 1;
			setTextColor(myshenqingHT, daichuliHT);
		} else if (id == R.id.tv_daichuliHT) {
			current_type = 2;
			setTextColor(daichuliHT, myshenqingHT);
		}
		// Changing the tab starts the other list again from page 1.
		current_page = 1;
		isLasPage = false;
		GetCancelHTList(current_type, current_page);
	}

	/**
	 * The first view gets the header colour and the second gets black.
	 */
	private void setTextColor(TextView textView1, TextView textView2) {
		textView1.setTextColor(getResources().getColor(R.color.header_color_bg));
		textView2.setTextColor(getResources().getColor(R.color.black));
	}

	private void GetCancelHTList(int sqtype, int page) {
		// params is a shared field, so it is cleared to drop keys left by earlier requests. Type
		// is always sent as "0".
		params.clear();
		params.put("action", "GetCancelHTList");
		params.put("Type", FLAG_WEISHENQING);// 0
		params.put("ShenQingType", sqtype + "");// 1 我申请的， 2 待我处理的
		params.put("Page", page + "");
		// Must stay equal to the 30 that onTaskComplete uses to detect the last page.
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, TOKEN_DATA, params, "ORDERBY");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The type passed to the activity follows the current tab.
			if (current_type == 1) {
				bundle.putString(FLAG_TYPE, FLAG_MYSHENQING);
			} else if (current_type == 2) {
				bundle.putString(FLAG_TYPE, FLAG_DAICHULI);
			}
			// The adapter row is position minus one, because the list places one row ahead of the
			// adapter's items. A missing DdId throws JSONException, which is caught, and no
			// activity starts.
			bundle.putString("ddid", ((JSONObject) mAdapter.getItem(position - 1)).getString("DdId"));
			bundle.putString("isback", "0");
			intent.setClass(getActivity(), OrderCancelActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
