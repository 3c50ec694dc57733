/*
 * Lists the user's own resources as pages of 30 from the server, split into sale ("1") and
 * purchase ("2") tabs, and lets the user open, delete or filter them. Every load goes through
 * getDatas, which builds the request from current_type, current_page and the filter strings in
 * bundle, and the reply comes back through onTaskComplete under a token. Pulling down or up
 * changes current_page, and switching tabs resets it to 1 before reloading. Deleting is a two-step
 * flow: the swipe menu stores the row's ID in sid and opens a password dialog, and the dialog's
 * callback sends the delete. The search button passes bundle to ResMangerSearchFragment, which
 * fills in the filters and returns them in a new instance of this fragment.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The swipe menu, the password dialog, the search button and the radio tabs all report back to
 * this fragment through the interfaces it implements.
 */
public class ResMangerFragment extends BaseFragment implements
		SwipeMenuListView.OnMenuItemClickListener, DialogCallBack,View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "ResMangerFragment";
	/**
	 * 销售
	 */
	private static final String XIANHUOXIANSHOU = "1";
	/**
	 * 采购
	 */
	private static final String XIANHUOCAIGOU = "2";
	private Handler handler;
	private PullToRefreshSwipeListView mySwipeListView;
	private SwipeMenuListView listView;
	/**
	 * This page number is used by every list request, and pulling the list or switching tabs
	 * changes it.
	 */
	private int current_page = 1;
	private String current_type=XIANHUOXIANSHOU;
	/**
	 * This flag is set from the size of the last reply and stops pulling up from asking for pages
	 * beyond it.
	 */
	private boolean isLastPage = false;

	private SwipeMenuCreator creator;
	private AlertDialog_PSW dialog_psw;

	/**
	 * 获取数据标记
	 */
	private static final String TOKEN = "getdata";
	/**
	 * 获取数据标记
	 */
	private static final String TOKEN2 = "getdata2";

	/**
	 * 删除信息标记
	 */
	private static final String DEL_TOKEN = "deldata";
	
	/**
	 * This holds the ID of the row whose delete menu was tapped, kept until the password dialog's
	 * callback sends the delete.
	 */
	private String sid;
	/**
	 * This bundle holds the filter strings and ResourceType, and it is shared with the search
	 * fragment, which writes its filters into it.
	 */
	private Bundle bundle;
	private RadioGroup rg_Resourcetype_tab_top_menu;
	private Button btn_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.resmanger_layout, null);
		if(isAdded()){
			btn_search = (Button)getActivity().findViewById(R.id.btn2);
			btn_search.setOnClickListener(this);
			bundle = getArguments();
			init(v);
			// If the arguments name a resource type, the matching tab is checked and that type is
			// loaded. Without arguments an empty bundle stands in, so that getDatas can read the
			// filter keys and get null from them.
			if(bundle!=null&&bundle.getString("ResourceType")!=null){
				String type = bundle.getString("ResourceType");
				if(type.equals(ResMangerFragment.XIANHUOCAIGOU)){
					((RadioButton)rg_Resourcetype_tab_top_menu.getChildAt(1)).setChecked(true);
				}else{
					((RadioButton)rg_Resourcetype_tab_top_menu.getChildAt(0)).setChecked(true);
				}
				current_type = type;
			}else{
				bundle = new Bundle();
			}
			getDatas(current_page,current_type);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setBtn(View.GONE, View.VISIBLE, View.GONE);
	}

	/**
	 * 初始化
	 */
	private void init(View v) {
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);
		tv_titleaname.setText(getActivity().getResources().getString(
				R.string.sale));
		dialog_psw = new AlertDialog_PSW(getActivity());
		rg_Resourcetype_tab_top_menu = (RadioGroup) v.findViewById(R.id.Resourcetype_tab_top_menu);
		rg_Resourcetype_tab_top_menu.setOnCheckedChangeListener(this);
		mySwipeListView = (PullToRefreshSwipeListView) v
				.findViewById(R.id.resmanger);
		mySwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Both pull handlers wait 1000 ms before changing the page and reloading.
		mySwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// At page 1, pulling down shows a toast and then reloads page 1 itself.
						if (current_page == 1) { // 如果是第一页，获取更新
							ToastUtil.showMsg_By_ID(getActivity(),
									R.string.arrive_top, Toast.LENGTH_SHORT);
						} else { // 不是第一页
							current_page--;
						}
						getDatas(current_page,current_type);
						// 加入数据完成才可关闭刷新状态
						mySwipeListView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// current_page is raised before the reply arrives. For example, if page 1
						// held exactly 30 rows, page 2 is requested; if it comes back empty,
						// isLastPage is set and the page-1 rows stay shown.
						if (isLastPage) {
							// 已经是最后一页
							ToastUtil.showMsg_By_ID(getActivity(),
									R.string.arrive_buttom, Toast.LENGTH_SHORT);
						} else {
							current_page++;
							getDatas(current_page,current_type);
						}
						mySwipeListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		listView = mySwipeListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		initSwipeMenuCreator();
		adapter = ResInfoAdapter.newInstance(handInfo);
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSwipeMenuCreator() {
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Each row gets one menu item, so the menu index 0 handled in onMenuItemClick is
				// always this delete item.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(90);
				// set a icon
				deleteItem.setIcon(getResources().getDrawable(
						R.drawable.ic_delete));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(this);
	}

	/**
	 * @param json
	 *            网络返回值
	 * @param token
	 *            特别说明标示
	 */
	@Override
	public void onTaskComplete(JSONObject json, String token) {
		if (json != null) {
			try {
				// Only a reply with Success equal to "1" is handled by its token. Any other reply
				// shows its Message text as a toast.
				if (json.getString("Success").equals("1")) {
					if (token.equals(TOKEN)) {
						JSONArray arrs = json.getJSONArray("SalesDetails");
						if (arrs.length() == 0) { // 针对最后一页问题
							isLastPage = true;
							// An empty reply replaces the shown list only on page 1. On a later
							// page the rows already shown are kept.
							if (current_page == 1) {
								adapter.setList(arrs); // 空数据
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} else {
							// Requests ask for 30 records, so a full page of 30 may have more
							// after it. For example, a reply of 12 rows marks this as the last
							// page.
							if (arrs.length() < 30) { // 不足30条表示已是最后一页
								isLastPage = true;
							} else if (arrs.length() == 30) {// 如果返回数据为30则表示有可能还会含有下一页数据
								isLastPage = false;
							}
							adapter.setList(arrs);
							adapter.setLayout(R.layout.resmanger_item);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else if (token.equals(DEL_TOKEN)) {
						// 提示信息放在 Message字段里
						ToastUtil.showMsg_By_String(handInfo,
								wu.decode2String(json.getString("Message")),
								Toast.LENGTH_SHORT);
						// After a delete reply, the current page is requested again so the list
						// reflects the change.
						getDatas(current_page,current_type);
					}
				} else {
					ToastUtil.showMsg_By_String(handInfo,
							wu.decode2String(json.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti,
					Toast.LENGTH_SHORT);
		}
	}

	private void getDatas(int page,String type) {
		params.clear();
		params.put("action", "ZgdzwzGetMyResourceList");
		params.put("ResourceType", type);
		// A filter missing from the bundle is sent as "-1". An empty string from the search form
		// is sent as it stands.
		if(bundle.getString("SearchStatus")==null){
			params.put("SearchStatus", "-1");
		}else{
			params.put("SearchStatus", bundle.getString("SearchStatus"));
		}
		params.put("SearchPinMing", bundle.getString("SearchPinMing"));
		params.put("SearchCaiZhi", bundle.getString("SearchCaiZhi"));
		params.put("SearchGuiGe", bundle.getString("SearchGuiGe"));
		if(bundle.getString("SearchTradeType")==null){
			params.put("SearchTradeType", "-1");
		}else{
			params.put("SearchTradeType", bundle.getString("SearchTradeType"));
		}
		params.put("Page", current_page + "");
		params.put("Records", "30");
		// The reply is always tagged TOKEN, so onTaskComplete treats it as list data.
		httpRequestHelper.sendHTData2Server(this, TOKEN, params, "ORDERBY");
	}

	/**
	 * 删除信息
	 * 
	 * @param SalesDetailID
	 *            要删除信息的ID
	 */
	private void deldata(String SalesDetailID, String psw) {
		params.clear();
		params.put("action", "ZgdzwzDelResource");
		params.put("DeleteFlag", "1");
		params.put("SalesDetailID", SalesDetailID);
		// psw arrives already hashed by callback with EncryptionUtil.md5.
		params.put("ComfirmPass", psw);
		httpRequestHelper
				.sendHTData2Server(this, DEL_TOKEN, params, "ORDERBY");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(TAG, "点击的是===" + position);
		Bundle bundle = new Bundle();
		// The adapter index used here is one less than the list position. The row's SaleDetailID
		// and Status are passed to FaBuResDetailsFragment in update mode.
		JSONObject json = (JSONObject) adapter.getItem(position - 1);
		try {
			bundle.putString("key_flag", "update");
			bundle.putString("SaleDetailID", json.getString("SaleDetailID"));
			bundle.putInt("Status", json.getInt("Status"));
			Fragment fragment = new FaBuResDetailsFragment();
			fragment.setArguments(bundle);
			setDefaultFragment(R.id.content, fragment, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0: // 删除
			// The dialog is shown first, and the row's ID is stored in sid afterwards. The delete
			// is only sent once the dialog calls callback.
			dialog_psw.setCallBack(this);
			dialog_psw.showDialog();
			dialog_psw.setTitle("警告！！");
			dialog_psw.setMsg("请输入交易密码");
			JSONObject item = (JSONObject) adapter.getItem(position);
			try {
				sid = item.getString("SaleDetailID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * dialog中内容
	 */
	@Override
	public void callback(Map<String, Object> map, View v) {
		// This reads the password the dialog put under "psd", hashes it with MD5 and deletes the
		// row stored in sid.
		deldata(sid, EncryptionUtil.md5(map.get("psd").toString()));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first radio child is the sale tab, and any other checked child means purchase.
		if(group.getChildAt(0).getId()==checkedId){//销售
			current_type = XIANHUOXIANSHOU;
		}else{ //采购
			current_type = XIANHUOCAIGOU;
		}
		// A new tab always starts at page 1 with isLastPage cleared, so a last-page state from the
		// other tab cannot block paging.
		current_page = 1;
		isLastPage = false;
		getDatas(current_page, current_type);
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = new ResMangerSearchFragment();
		// The same bundle, with any earlier filters and the current tab, goes to the search
		// screen, so its result reloads this tab.
		bundle.putString("ResourceType", current_type);
		fragment.setArguments(bundle);
		setDefaultFragment(R.id.content, fragment, true);
	}
}
