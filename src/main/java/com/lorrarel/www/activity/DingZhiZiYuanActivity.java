/*
 * Shows a paged list of resources fetched from the server, filtered by two radio-button menus, and
 * opens a detail screen for a tapped row. A menu change resets to page 1 and calls getInfos, which
 * sends a 30-record request. onTaskComplete receives the JSON reply, replaces the adapter's rows
 * with that one page and sets isLastPage. Pull gestures move current_page down or up and refetch,
 * so only one page is on screen at a time. These paths share current_type, current_cus_type,
 * current_page and isLastPage.
 */
package com.lorrarel.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.DingZhiResInfoAdapter;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiZiYuanActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		AsyncTaskCompleteListener<JSONObject> {
	public static final String BUNDLE_PAGE = "page";
	private static final String TAG = "DingZhirResFragment";
	private static final String DINGZHI_MYS = "1";
	private static final String DINGZHI_PZ = "2";
	private RadioGroup rg_dingzhires_tab_top_menu;
	/**
	 * Set from the size of each reply; while true, pull-up shows a bottom-reached toast instead of
	 * requesting the next page.
	 */
	private boolean isLastPage = false;
	// 订制资源不同分类
	private String current_type = "1";
	// 定制资源不同模式
	private String current_cus_type = "2";

	/**
	 * Created in init; it holds the JSONArray of the page currently shown, which onItemClick reads
	 * back.
	 */
	protected ParentAdpater adapter;
	private static final String XHXS = "1";
	private static final String XHCG = "2";
	
	/**
	 * 1-based page number sent as Page; pull-down never takes it below 1.
	 */
	private int current_page = 1;
	private RadioGroup rg_dingzhiziyuan_menu;
	private Bundle fragment_bundle;
	private TextView tv_titleaname;
	private ListView listView;
	private Context cxt;
	public DingZhiZiYuanActivity(){
		
	}
	public DingZhiZiYuanActivity(Context cxt) {
		this.cxt = cxt;
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhires_activity_layout);
		fragment_bundle = new Bundle();
		fragment_bundle.putString("fragment", "dingzhiziyuan");
		init();
	}

	/**
	 * initValue needs the views found by initView, and the first request is sent only after the
	 * adapter exists to receive results.
	 */
	private void init() {
		initView();
		initValue();
		adapter = new DingZhiResInfoAdapter(this);
		getInfos(current_type, current_cus_type, current_page);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView() {
		rg_dingzhires_tab_top_menu = (RadioGroup) findViewById(R.id.dingzhires_tab_top_menu);
		rg_dingzhiziyuan_menu = (RadioGroup) findViewById(R.id.dingzhiziyuan_menu);
		tv_titleaname=(TextView)findViewById(R.id.titleaname);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.xianhuobaojia_layout);
		
	}

	private void initValue() {
		sct.getRagGroup(rg_dingzhires_tab_top_menu, R.array.resdingzh);
		rg_dingzhires_tab_top_menu.setOnCheckedChangeListener(this);
		rg_dingzhiziyuan_menu.setVisibility(View.VISIBLE);
		tv_titleaname.setVisibility(View.GONE);
		rg_dingzhiziyuan_menu.setOnCheckedChangeListener(this);
		// The first mode button is checked after the listener is attached, so if its state changes
		// this runs onCheckedChanged, which sets mode "2" and requests page 1.
		listView = pullToRefresh.getRefreshableView();
		((RadioButton) rg_dingzhiziyuan_menu.getChildAt(0)).setChecked(true);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// On page 1 there is nothing earlier, so it only toasts and reloads page 1; otherwise it
		// steps back one page, e.g. from 3 to 2, and fetches that page.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_top,
					Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}
		getInfos(current_type, current_cus_type, current_page);
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("XianHuoBaoJiaFragment", "上拉");
		if (isLastPage) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_buttom,
					Toast.LENGTH_SHORT);
		} else {
			current_page++;
			getInfos(current_type, current_cus_type, current_page);
		}
		super.onPullUpToRefresh(refreshView);
	}

	@Override
	public void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rg_dingzhiziyuan_menu.setVisibility(View.GONE);
		tv_titleaname.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		if (json != null) {
			try {
				if (json.getString("Success").equals("1")) {
					JSONArray arr;
					if (json.isNull("Results")) {
						arr = new JSONArray();
					} else {
						arr = json.getJSONArray("Results");
					}
					// An empty array marks the last page; the list is replaced only on page 1, so
					// an empty later page leaves the rows already shown.
					if (arr.length() == 0) {
						isLastPage = true;
						if (current_page == 1) {
							adapter.setList(arr);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else {
						// Page size is 30, matching Records in getInfos: a page of 12 rows means
						// no more pages, while exactly 30 means another pull-up may fetch more.
						if (arr.length() < 30) {
							isLastPage = true;
						} else if (arr.length() == 30) {
							isLastPage = false;
						}
						adapter.setList(arr);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				} else {
					// When Success is not "1", the server Message is decoded with wu.decode2String
					// and shown as a toast.
					ToastUtil.showMsg_By_String(this, wu
							.decode2String(json.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("DingZhirResFragment", "点击的是===" + position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		try {
			// The adapter holds one page and the position is shifted by one, so tapped position 1
			// reads entry 0; on a JSON error the bundle lacks ID and salesflag, but the detail
			// screen still starts.
			JSONObject json = adapter.getList().getJSONObject(position - 1);
			Log.e(TAG, "json===" + json.toString());
			String ID = json.getString("SalesID");
			String salesType = json.getString("SalesType");
			bundle.putString("ID", ID);
			bundle.putString("salesflag", salesType);
			bundle.putString("flag", "res");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtras(bundle);
		intent.setClass(this, ResDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 
	 * @param type
	 *            订制资源不同分类
	 * @param Customize_Type
	 *            定制资源不同模式
	 */
	private void getInfos(String type, String Customize_Type, int Page) {
		// Builds the request in the shared params map, clearing values from any earlier call
		// first; Records fixes the page size at 30, which onTaskComplete uses to detect the last
		// page.
		params.clear();
		params.put("action", "ZgdzwzGetCustomizeResources");
		params.put("Type", type);
		params.put("Customize_Type", Customize_Type);
		params.put("Page", Page + "");
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, "", params, "ORDERBY");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A change in either menu restarts at page 1. In the top menu, child 0 selects type "1"
		// and child 1 selects type "2"; in the mode menu, child 0 selects "2" and any other child
		// selects "1".
		current_page = 1;
		if (group.getId() == rg_dingzhires_tab_top_menu.getId()) {
			if (group.getChildAt(0).getId() == checkedId) {
				current_type = DINGZHI_MYS;
			} else if (group.getChildAt(1).getId() == checkedId) {
				current_type = DINGZHI_PZ;
			}
		} else if (group.getId() == rg_dingzhiziyuan_menu.getId()) {
			if (group.getChildAt(0).getId() == checkedId) {
				current_cus_type = XHCG;
			} else {
				current_cus_type = XHXS;
			}
		}
		getInfos(current_type, current_cus_type, current_page);
	}

}
