/*
 * Shows a paged list of orders filtered by one of four type codes, plus two dots that flag pending
 * order counts. Every list request goes through searchOrderByOrderNo with the current type, page
 * and search term, and the reply reaches onTaskComplete, which replaces the adapter's rows. Tab
 * clicks, pull gestures, the host's refresh button and the search screen's result all change the
 * shared current_type, current_page, orderNo and isLasPage fields before asking again. Replies
 * tagged with the getnum token fill the badges instead. A Handler repeats getNum every 60 seconds
 * from onCreateView until onDestroyView removes it.
 */
package com.lorrarel.www.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.OrderDetailHTMLActivity;
import com.lorrarel.www.activity.OrderSearchActivity;
import com.lorrarel.www.adapter.OrderInfoAdapter;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "MyOrderFragment";

	private RadioGroup rg_tab_myorder_top_menu;// 我的订单头菜单
	private TextView weiqueren, weiwancheng, yigeyue, wancheng;// 未确认、未完成、一个月内、完成
	private ImageView point_weiqueren, point_weiwancheng;// 未确认、未完成点

	private ListView listview;

	private ParentAdpater adapter;

	/**
	 * Kept as strings and parsed in initBadgeviewValue; the unfinished figure is already the sum
	 * of Num2, Num4 and Num5 when stored.
	 */
	private String weiquerenOrderNum = null, weiwanchengOrderNum = null;

	private Handler handler;

	private Runnable runnable;

	private HandInfo handInfo;
	private Context mContext;

	// 更新界面的时间间隔
	private static final int UPDATE_TIME = 60000;

	/**
	 * These codes are sent as OrderType and also reused as the request token, so list replies
	 * never match TOKEN_GETNUM.
	 */
	public static final String TYPE_WQR = "1";
	public static final String TYPE_WWC = "2";
	public static final String TYPE_YGY = "3";
	public static final String TYPE_WC = "4";

	// 表示当前选中的
	private String current_type;
	// 表示当前页数
	private int current_page = 1;
	// 表示是否是最后一页
	private boolean isLasPage = false;

	/**
	 * Token that marks a reply as badge counts rather than an order page.
	 */
	private static final String TOKEN_GETNUM = "getnum";

	private Bundle bundle;

	private LinearLayout weiqueren_layout, weiwancheng_layout;

	private Button btn_other, btn_refrash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for building the intent that opens the search screen.
		this.mContext = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		handInfo = HandInfo.getInstance();
		// Every new view starts on the first tab, matching the highlight set in init.
		current_type = TYPE_WQR;
		getNum();
		bundle = getArguments();
		final View view = inflater
				.inflate(R.layout.myorder_fragment_layout, null);
		init(view);
		// Starts the repeating count refresh; onDestroyView must cancel it.
		updateTime();
		return view;
	}

	private void init(View view) {
		point_weiqueren = (ImageView) view.findViewById(R.id.point_weiqueren);
		point_weiwancheng = (ImageView) view
				.findViewById(R.id.point_weiwancheng);
		weiqueren = (TextView) view.findViewById(R.id.tv_weiqueren);
		weiwancheng = (TextView) view.findViewById(R.id.tv_weiwancheng);
		yigeyue = (TextView) view.findViewById(R.id.tv_yigeyue);
		wancheng = (TextView) view.findViewById(R.id.tv_wancheng);
		setTextColor(weiqueren, weiwancheng, yigeyue, wancheng);

		weiqueren_layout = (LinearLayout) view
				.findViewById(R.id.weiqueren_layout);
		weiwancheng_layout = (LinearLayout) view
				.findViewById(R.id.weiwancheng_layout);

		initListener();
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.order_listview);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		// The fragment itself receives both pull directions through onPullDownToRefresh and
		// onPullUpToRefresh below.
		pullToRefresh.setOnRefreshListener(this);
		listview = pullToRefresh.getRefreshableView();
		listview.setOnItemClickListener(this);
		// The adapter is attached to the list only when the first non-empty page arrives in
		// onTaskComplete.
		adapter = OrderInfoAdapter.newInstance(getActivity());

		// Both buttons belong to the host activity's layout, not this fragment's view; request
		// code 1 is the one onActivityResult checks.
		btn_other = (Button) getActivity().findViewById(R.id.btn2);
		btn_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderSearchActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		btn_refrash = (Button) getActivity().findViewById(R.id.btn1);
		btn_refrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh drops any search term and reloads page 1 of the current tab.
				current_page = 1;
				orderNo = "";
				searchOrderByOrderNo(current_type, 1, "");
			}
		});

		getData(current_type, current_page);
	}

	private void initListener() {
		weiqueren.setOnClickListener(this);
		weiwancheng.setOnClickListener(this);
		yigeyue.setOnClickListener(this);
		wancheng.setOnClickListener(this);
	}

	private void initBadgeviewValue() {
		// Both strings must hold integers, since parseInt throws NumberFormatException on null or
		// non-numeric text.
		int weiquerenCount = Integer.parseInt(weiquerenOrderNum);
		int weiwanchengCount = Integer.parseInt(weiwanchengOrderNum);
		// A dot shows only for a positive count: "0" hides it, "3" shows it.
		if (weiquerenCount > 0) {
			point_weiqueren.setVisibility(View.VISIBLE);
		} else {
			point_weiqueren.setVisibility(View.GONE);
		}

		if (weiwanchengCount > 0) {
			point_weiwancheng.setVisibility(View.VISIBLE);
		} else {
			point_weiwancheng.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setBtn(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	/**
	 * Search term sent as SearchDD; getData reuses it, so paging keeps a search active until a tab
	 * click or refresh sets it to "".
	 */
	String orderNo = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// Result code 200 carries the searched order number; the search always restarts from
			// page 1.
			case 200:
				orderNo = data.getStringExtra("orderNo");
				Log.e("MyOrderFragmentList", orderNo);
				current_page = 1;
				searchOrderByOrderNo(current_type, 1, orderNo);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(final JSONObject result, final String token) {
		// A null result is treated as a failed request and only a toast is shown.
		if (result == null) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {

			JSONArray arr;
			try {
				// Success is compared as the string "1"; any other value leaves the screen
				// unchanged.
				if (result.getString("Success").equals("1")) {
					if (token.equals(TOKEN_GETNUM)) {
						weiquerenOrderNum = result.getString("Num1");
						// Unfinished count adds three fields, e.g. Num2=1, Num4=0, Num5=2 gives
						// "3".
						weiwanchengOrderNum = String.valueOf(result.getInt("Num2")
								+ result.getInt("Num4")
								+ result.getInt("Num5"));
						initBadgeviewValue();
					} else {
						arr = result.getJSONArray("Results");
						// An empty page after page 1 means paging passed the end: the old rows
						// stay and current_page stays advanced, e.g. pulling up from page 2 leaves
						// current_page at 3, and the next pull-down returns to 2.
						if (arr.length() == 0 && current_page != 1) {
							ToastUtil.showMsg_By_ID(handInfo,
									R.string.arrive_buttom, Toast.LENGTH_SHORT);
							isLasPage = true;
						} else {
							isLasPage = false;
							// Each page replaces the rows instead of appending to them.
							adapter.setList(arr);
							adapter.notifyDataSetChanged();
							listview.setAdapter(adapter);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// Pulling down steps back one page; on page 1 it reloads page 1 after the toast.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_top, Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}
		getData(current_type, current_page);
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// Pulling up asks for the next page unless the last reply was an empty later page; any
		// non-empty reply clears isLasPage.
		if (isLasPage) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom, Toast.LENGTH_SHORT);
		} else {
			current_page++;
			getData(current_type, current_page);
		}
		super.onPullUpToRefresh(refreshView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, final long id) {
		try {
			// The pull-to-refresh list puts a header at position 0, so rows are shifted by one;
			// the order's ID goes to the detail screen as "ddid".
			JSONObject json = adapter.getList().getJSONObject(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("ddid", json.getString("ID"));
			Intent intent = new Intent();
			intent.setClass(getActivity(), OrderDetailHTMLActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets the type and highlights itself first; a click on any other view skips the
		// switch and just reloads the current type.
		switch (v.getId()) {
		case R.id.tv_weiqueren:
			Log.e(TAG, "未确认");
			current_type = TYPE_WQR;
			setTextColor(weiqueren, weiwancheng, yigeyue, wancheng);
			break;

		case R.id.tv_weiwancheng:
			Log.e(TAG, "未完成");
			current_type = TYPE_WWC;
			setTextColor(weiwancheng, weiqueren, yigeyue, wancheng);
			break;

		case R.id.tv_yigeyue:
			Log.e(TAG, "一个月内");
			current_type = TYPE_YGY;
			setTextColor(yigeyue, weiwancheng, weiqueren, wancheng);
			break;

		case R.id.tv_wancheng:
			Log.e(TAG, "完成");
			current_type = TYPE_WC;
			setTextColor(wancheng, weiwancheng, yigeyue, weiqueren);
			break;
		}
		// Switching tabs drops the search term and restarts at page 1.
		orderNo = "";
		current_page = 1;
		getData(current_type, current_page);
	}

	/**
	 * The first view gets the header colour and the other three black, so callers pass the
	 * selected tab first.
	 */
	private void setTextColor(TextView tv1, TextView tv2, TextView tv3,
			TextView tv4) {
		tv1.setTextColor(getResources().getColor(R.color.header_color_bg));
		tv2.setTextColor(getResources().getColor(R.color.black));
		tv3.setTextColor(getResources().getColor(R.color.black));
		tv4.setTextColor(getResources().getColor(R.color.black));
	}

	private void updateTime() {
		handler = new Handler();
		// The runnable posts itself again each run, so counts refresh every UPDATE_TIME ms; the
		// first repeat comes 60 s after onCreateView's own getNum.
		runnable = new Runnable() {
			@Override
			public void run() {
				getNum();
				handler.postDelayed(this, UPDATE_TIME);
			}
		};

		handler.postDelayed(runnable, UPDATE_TIME);// 每隔60s执行
	}

	/**
	 * 根据ordertype 查找订单
	 * 
	 * @param OrderType
	 * @param page
	 */
	private void getData(String OrderType, int page) {
		searchOrderByOrderNo(OrderType, page, orderNo);
	}

	private void searchOrderByOrderNo(String OrderType, int page,
			String SearchDD) {
		// params is shared with the base class, so it is cleared to keep keys from an earlier
		// request out of this one.
		params.clear();
		params.put("action", "ZgdzwzOrderList");
		params.put("OrderType", OrderType);
		params.put("Page", page + "");
		// Pages hold 30 orders.
		params.put("Records", "30");
		params.put("ZoneMid", handInfo.getZoneMid());
		params.put("SearchDD", SearchDD);
		// OrderType doubles as the token, sending the reply to the list branch of onTaskComplete.
		httpRequestHelper.sendHTData2Server(this, OrderType, params, "ORDERBY");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the self-posting runnable keeps calling getNum after the view is gone.
		handler.removeCallbacks(runnable);
		Log.e(TAG, "销毁了");
	}
}
