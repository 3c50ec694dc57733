/*
 * Shows a server-backed resource list in pages of 30 rows, with pull gestures to move between
 * pages, five sort checkboxes and a search screen whose filter map is sent with every request.
 * getData stores the requested page and sort type in fields, fills the request parameters and
 * sends them with a token. onTaskComplete uses that token to decide how the returned array
 * replaces the adapter's list and whether the last page was reached. Tapping a row opens either a
 * detail activity or a company resource list fragment, depending on the type. map is created in
 * initValue, and every getData call reads from it.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.ResDetailActivity;
import com.lorrarel.www.activity.ResSearchActvity;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源列表
 */
@SuppressLint("ValidFragment")
public class Home_ResList extends BaseFragment implements View.OnClickListener {
	/**
	 * Both buttons are looked up in the host activity's layout rather than this fragment's view,
	 * so their listeners are attached to the activity's shared buttons.
	 */
	private Button btn_refrash, btn_other;
	private BaseFragment fragment;

	/**当前的排序类型*/
	private String current_sortType;
	/**排序选项,以及当前点击的选项*/
	private CheckBox tv_com_name, tv_pinming, tv_caizhi, tv_guige, tv_jiage, rg_last;

	private ListView listView;
	/**
	 * One-based, and overwritten by each getData call, so it holds the page last requested rather
	 * than the page last shown.
	 */
	private int current_page = 1;
	/**
	 * Set from the size of each data response and checked before a pull-up requests another page.
	 */
	private boolean isLastPage = false;

	// 当前页面类型，作为请求参数 Type
	private String current_type = "1";
	/**
	 * Filter values from the search screen, keyed by names such as "CaiZhi" or "JiaGe1". A key
	 * that is absent is copied into the request params as a null value.
	 */
	private HashMap<String, Object> map;
	private static final String TAG = "Home_ResList";
	public final static String TAG_FRAGMENT = "homeResList";

	/**
	 * Passed with each request and handed back to onTaskComplete, which uses it to choose how to
	 * handle the response.
	 */
	private static final String TOKEN_DATA = "getdata", TOKEN_SEARCH = "search";

	// 时间排序
	private static final String SORTTYPE_TIME = "0";
	// 公司名排序
	private static final String SORTTYPE_COMNANE = "1";
	// 品名排序
	private static final String SORTTYPE_PM = "2";
	// 材质排序
	private static final String SORTTYPE_CAIZHI = "3";
	// 规格排序
	private static final String SORTTYPE_GUIGE = "4";
	// 价格排序
	private static final String SORTTYPE_JIAGE = "5";

	/**
	 * The type is sent as the request's Type. The value "11" skips the sort bar setup and makes
	 * row taps open the detail screen directly.
	 */
	public Home_ResList(String type) {
		super();
		current_type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_res_list_layout, null);
		// init calls getActivity(), so it only runs once the fragment is attached.
		if (isAdded()) { // 判断fragment是否已经添加到activity
			init(view);
		}
		return view;
	}

	private void init(View view) {
		initView(view);
		initValue();
	}

	private void initView(View view) {

		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.res_listview);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(this);

		listView = pullToRefresh.getRefreshableView();
		listView.setOnItemClickListener(this);
		// The adapter is only set on the list when the first successful response arrives.
		adapter = ResInfoAdapter.newInstance(getActivity());

		btn_other = (Button) getActivity().findViewById(R.id.btn2);
		btn_refrash = (Button) getActivity().findViewById(R.id.btn1);
		btn_refrash.setOnClickListener(this);
		btn_other.setOnClickListener(this);

		// For type "11" the sort checkboxes are never looked up, so their fields and rg_last stay
		// null.
		if (!current_type.equals("11")) {
			btn_refrash.setVisibility(View.VISIBLE);
			initSortView(view);
		}
	}

	private void initSortView(View view) {
		tv_com_name = (CheckBox) view.findViewById(R.id.com_name);
		tv_pinming = (CheckBox) view.findViewById(R.id.pinming);
		tv_caizhi = (CheckBox) view.findViewById(R.id.caizhi);
		tv_guige = (CheckBox) view.findViewById(R.id.guige);
		tv_jiage = (CheckBox) view.findViewById(R.id.jiage);

		tv_com_name.setOnClickListener(this);
		tv_pinming.setOnClickListener(this);
		tv_caizhi.setOnClickListener(this);
		tv_guige.setOnClickListener(this);
		tv_jiage.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		setBtn(0, 0, 8);
	}

	private void initValue() {
		map = new HashMap<String, Object>();
		getData(1, current_type, TOKEN_DATA, SORTTYPE_TIME);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// On page 1 the toast is shown but page 1 is still reloaded. Otherwise the list steps back
		// one page, because each response replaces the list instead of appending to it.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_top, Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}
		getData(current_page, current_type, TOKEN_DATA, current_sortType);
		super.onPullDownToRefresh(refreshView);
	}

	/** 上拉加载更多 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("XianHuoBaoJiaFragment", "上拉");

		// On the last page no request is made, so current_page does not move past it.
		if (isLastPage) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom, Toast.LENGTH_SHORT);
		} else {
			++current_page;
			getData(current_page, current_type, TOKEN_DATA, current_sortType);

		}
		super.onPullUpToRefresh(refreshView);
	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		if (json != null) {
			try {
				String s = json.getString("Success");
				if (s.equals("1")) {
					if (token.equals(TOKEN_DATA)) {
						JSONArray arr = json.getJSONArray("Results");

						adapter.setLayout(R.layout.resinfo_item);

						// 没有查到数据的时候
						if (arr.length() == 0) {
							isLastPage = true;
							if (current_page == 1) {
								adapter.setList(arr);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} else {
							// Example: 12 rows set isLastPage to true and 30 rows set it to false.
							// A count above 30 leaves the flag as it was.
							if (arr.length() < 30)
								isLastPage = true;
							else if (arr.length() == 30)
								isLastPage = false;

							adapter.setList(arr);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else if (token.equals(TOKEN_SEARCH)) {
						JSONArray arr = json.getJSONArray("Results");
						adapter.setList(arr);
						adapter.setLayout(R.layout.resinfo_item);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					ToastUtil.showMsg_By_ID(handInfo, R.string.jiazaichenggong, Toast.LENGTH_SHORT);

				} else {
					// The server message is decoded with wu.decode2String before it is shown,
					// which is why UnsupportedEncodingException is caught.
					ToastUtil.showMsg_By_String(handInfo, wu.decode2String(json.getString("Message")), Toast.LENGTH_SHORT);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			// A null response means the request produced no JSON at all.
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn2:// 搜索
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("topfragment", current_type);
			intent.putExtras(bundle);
			intent.setClass(getActivity(), ResSearchActvity.class);
			// The result arrives in onActivityResult, which checks only resultCode == 1 and
			// ignores the request code.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn1: // 刷新
			// Refresh drops all search filters and reloads page 1 in time order. The last sort box
			// loses its arrow but keeps its checked state, and rg_last is not reset.
			map.clear();
			getData(1, current_type, TOKEN_DATA, "0");
			if (rg_last != null)
				setDrawable(rg_last, R.color.white);
			break;
		case R.id.com_name: // 公司名排序
			setClick(tv_com_name, SORTTYPE_COMNANE);
			Log.e(TAG, "com_name");
			break;
		case R.id.pinming: // 品名排序
			setClick(tv_pinming, SORTTYPE_PM);
			Log.e(TAG, "pinming");
			break;
		case R.id.caizhi: // 材质排序
			setClick(tv_caizhi, SORTTYPE_CAIZHI);
			Log.e(TAG, "caizhi");
			break;
		case R.id.guige: // 规格排序
			setClick(tv_guige, SORTTYPE_GUIGE);
			Log.e(TAG, "guige");
			break;
		case R.id.jiage: // 价格排序
			setClick(tv_jiage, SORTTYPE_JIAGE);
			Log.e(TAG, "jiage");
			break;
		}
	}

	/**
	 * @param view
	 *            btn对象
	 * @param sortType
	 *            =1公司名排序, =2品名排序, =3材质排序, =4规格排序, =5价格排序；未选中时加10
	 */
	private void setClick(CheckBox view, String sortType) {
		// rg_last tracks the active sort box. Switching to another box blanks the previous box's
		// arrow and unchecks it.
		if (rg_last != view) {
			if (rg_last != null) {
				setDrawable(rg_last, R.color.white); // 取消上一个按钮的图标
				rg_last.setChecked(false);
			}
			rg_last = view;

		}

		// The CheckBox has already toggled when the click arrives. Checked sends the base sort
		// code, and unchecked adds 10, so price goes from "5" to "15".
		if (view.isChecked()) {
			setDrawable(view, R.drawable.arrow_on);
			getData(1, current_type, TOKEN_DATA, sortType);
		} else {
			setDrawable(view, R.drawable.arrow_on2);
			getData(1, current_type, TOKEN_DATA, (Integer.parseInt(sortType) + 10) + "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1 && data != null) {
			// The filter map is replaced by the search screen's "key_map", and page 1 is then
			// requested with the search token in time order.
			map = (HashMap<String, Object>) data.getExtras().getSerializable("key_map");
			if (rg_last != null)
				setDrawable(rg_last, R.color.white);
			getData(1, current_type, TOKEN_SEARCH, SORTTYPE_TIME);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(TAG, "点击的是===" + position);
		try {
			Bundle bundle = new Bundle();
			// The list's click positions are one higher than the adapter array's indexes, so the
			// first row reads element 0.
			JSONObject json = adapter.getList().getJSONObject(position - 1);
			Log.e(TAG, "json===" + json.toString());

			// Type "11" or appType "4" opens the detail activity for the row's Sid and Mid. Any
			// other case replaces the content area with a Company_ResList for the same type and
			// the row's Mid.
			if (current_type.equals("11") || appType.equals("4")) { // 资源详情界面
				Intent intent = new Intent();
				String sid = json.getString("Sid");
				String mid = json.getString("Mid");
				String salesType = json.getString("SalesType");
				bundle.putString("flag_mid", mid);
				bundle.putString("flag", "res");
				bundle.putString("ID", sid);
				bundle.putString("salesflag", salesType);
				bundle.putBoolean("home", true);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ResDetailActivity.class);
				startActivity(intent);
			} else { // 公司资源列表
				fragment = new Company_ResList(current_type);
				bundle.putString("Mid", json.getString("Mid"));
				fragment.setArguments(bundle);
				setDefaultFragmentByTag(R.id.content, fragment, true, TAG_FRAGMENT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 获取资源列表
	 * @param page 页码
	 * @param type 请求参数 Type
	 *
	 * */
	private void getData(int page, String type, String token, String SortType) {
		// Storing the page and sort type here lets later pull gestures repeat the same sort.
		// Clearing params keeps keys from an earlier request out of this one.
		current_page = page;
		current_sortType = SortType;
		params.clear();
		params.put("action", "ZgdzwzResourceList");
		params.put("Type", type);
		params.put("CaiZhi", map.get("CaiZhi"));
		params.put("HouDu1", map.get("HouDu1"));
		params.put("HouDu2", map.get("HouDu2"));
		params.put("Width1", map.get("Width1"));
		params.put("Width2", map.get("Width2"));
		params.put("Length1", map.get("Length1"));
		params.put("Length2", map.get("Length2"));
		params.put("PinMing", map.get("PinMing"));
		params.put("ChanDi", map.get("ChanDi"));
		params.put("City", map.get("City"));
		// An empty zone member id is sent as "-1".
		if (handInfo.getZoneMid().equals("")) {
			params.put("memberid", "-1");
		} else {
			params.put("memberid", handInfo.getZoneMid());
		}
		params.put("Ware", map.get("Ware"));
		params.put("JiaGe1", map.get("JiaGe1"));
		params.put("JiaGe2", map.get("JiaGe2"));
		// The map key "Company" is sent under the parameter name CompanyName.
		params.put("CompanyName", map.get("Company")); // 公司名称
		params.put("SortType", SortType);
		params.put("Page", page + "");
		// The page size of 30 must match the 30-row check in onTaskComplete that decides
		// isLastPage.
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, token, params, "ORDERBY");
	}

	/*
	 * 设置排序选项右侧的图标
	 * @param view 按钮对象
	 * @param resId 图片的id
	 */
	private void setDrawable(CheckBox view, int resId) {
		// setCompoundDrawables draws using the drawable's bounds, so they must be set here.
		// Passing R.color.white replaces the arrow icon with that color resource.
		Drawable img_off = getResources().getDrawable(resId);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		view.setCompoundDrawables(null, null, img_off, null);
	}
}
