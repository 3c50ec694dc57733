/*
 * Shows the user's cart in four kinds, picked with a four-button radio group, and sends every
 * server request through the shared params map and httpRequestHelper. Each request carries a
 * token, and onTaskComplete dispatches on it. List loads fill the adapter and set isLastPage.
 * Update, delete and create results lead to a reload, a delayed reload or a redirect dialog. Item
 * edits reach the fragment through the adapter's callback, which sends an update whose success
 * reloads the list. current_type and current_page are read by every request, so they must be set
 * before a list call is made.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.JingJiaUpdateActivity;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.adapter.MyGouWuCheAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.BaseDaiLog;
import com.lorrarel.www.view.WarningAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购物车
 */
public class MyGouWuCheFragment extends BaseFragment implements
		AsyncTaskCompleteListener<JSONObject>,
		PullToRefreshBase.OnRefreshListener2<ListView>, DialogCallBack, View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * 现货采购车
	 */
	public static final String CARTYPE_CGC = "1";
	/**
	 * 现货供货车
	 */
	public static final String CARTYPE_GHC = "2";
	/**
	 * 竞价采购车
	 */
	public static final String CARTYPE_JINGJIACAIGOU = "3";
	/**
	 * 竞价供货车
	 */
	public static final String CARTYPE_JINGJIAGOUHUO = "4";
	
	
	private static final String TAG = "MyGouWuCheFragment";
	private MyGouWuCheAdapter adapter;
	/**
	 * One-based page number sent as Page. It is reset to 1 on a tab change and after a delete.
	 */
	private int current_page = 1;
	/**
	 * Set from the size of the last loaded page. Once it is true, pull-up shows a toast instead of
	 * requesting more.
	 */
	private boolean isLastPage = false;
	private ListView listView = null;
	private CheckBox cb_selectAll;
	private PullToRefreshListView pullToRefresh;
	private RadioGroup rg_shopCarMeun;
	/**
	 * 商品总数量
	 */
	private TextView tv_zongshuliang;
	/**
	 * 商品总金额
	 */
	private TextView tv_zongjiage;
	private Button btn_createOrder;
	private Button btn_deleteOrder;
	private Handler handler;
	/**
	 * Sends a list request tagged TOKEN_UPDATE, so its successful response makes onTaskComplete
	 * issue a second list request tagged TOKEN_GETLIST, and that second request is the one that
	 * refills the adapter.
	 */
	private Runnable r = new Runnable() {
		
		@Override
		public void run() {
			ZgdzwzCarList(current_type,TOKEN_UPDATE);
		}
	};
	/**
	 * Created once in init and reused by initDiaLog after each successful order creation.
	 */
	private WarningAlertDialog warningDialog = null;
	/**
	 * 当前查询的类型
	 */
	private String current_type = CARTYPE_CGC;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init runs only while the fragment is attached, because it needs getActivity() for the
		// adapter and the dialog.
		View view = inflater.inflate(R.layout.fragment_gouwuche_layout, null);
		if (isAdded()) {
			init(view);
		}
		return view;
	}

	/**
	 * Order matters here. The adapter must exist before initView hands it the total and select-all
	 * views, and handler must exist before a delete response posts r. The method ends with the
	 * first page load for the default type, 1.
	 */
	@SuppressLint({ "HandlerLeak" })
	private void init(View view) {
		adapter = new MyGouWuCheAdapter(getActivity());
		adapter.setOnCountOrPriceChangeListener(this);
		warningDialog = new WarningAlertDialog(getActivity());
		initView(view);
		initListener();
		initValue();
		listView.setAdapter(adapter);
		handler = new Handler();
		ZgdzwzCarList(current_type,TOKEN_GETLIST);
	}

	private void initView(View view) {
		cb_selectAll = (CheckBox) view.findViewById(R.id.select_all);
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.shopcar_listview);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefresh.getRefreshableView();
		
		// The title view belongs to the host activity's layout, not to this fragment's view.
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);
		tv_zongshuliang = (TextView) view.findViewById(R.id.shuliang);
		tv_zongjiage = (TextView) view.findViewById(R.id.price);
		btn_createOrder = (Button) view.findViewById(R.id.shengchengdingdan);
		btn_deleteOrder = (Button) view.findViewById(R.id.shanchudingdan);
		// The adapter writes running totals into these two views and drives the select-all box
		// itself.
		adapter.setShuLiangPrice(tv_zongjiage, tv_zongshuliang);
		adapter.setSelectCb(cb_selectAll);
		rg_shopCarMeun = (RadioGroup) view.findViewById(R.id.tab_top_shopcar_menu);
	}
	
	private void initValue() {
		sct.getRagGroup(rg_shopCarMeun, R.array.shopcararray);
	}
	
	/**
	 * 设置总的件数和总金额
	 */
	private void initTotalPriceAndCount(){
		// Buy-side types 1 and 3 use the purchase labels and sell-side types 2 and 4 use the sales
		// labels. In both cases the quantity is reset to 0.000 and the amount to 0.00.
		if (current_type.equals(CARTYPE_JINGJIACAIGOU)||current_type.equals(CARTYPE_CGC)) {
			tv_zongshuliang.setText(getResources().getString(R.string.caigoushuliang, "0.000"));
			tv_zongjiage.setText(getResources().getString(R.string.caigoujiage, "0.00"));
		}else if (current_type.equals(CARTYPE_JINGJIAGOUHUO)||current_type.equals(CARTYPE_GHC)) {
			tv_zongshuliang.setText(getResources().getString(R.string.xiaoshoushuliang, "0.000"));
			tv_zongjiage.setText(getResources().getString(R.string.xiaoshoujiage, "0.00"));
		}
	}

	private void initListener() {
		pullToRefresh.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		btn_createOrder.setOnClickListener(this);
		btn_deleteOrder.setOnClickListener(this);
		rg_shopCarMeun.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 提示是否跳转到订单或者交易页面
	 */
	private void initDiaLog() {
		warningDialog.showDialog();
		String msg = null;
		// The PhoneType property outranks the cart type when the page name is chosen. Any other
		// combination leaves msg null.
		if (pu.getProperty("PhoneType").equals("1")) {
			msg = "交易页面";
		}else if(current_type.equals(CARTYPE_CGC)||current_type.equals(CARTYPE_GHC)){
			msg = "订单页面";
		}else if (current_type.equals(CARTYPE_JINGJIAGOUHUO)||current_type.equals(CARTYPE_JINGJIACAIGOU)) {
			msg = "我发起的竞价页面";
		}
		warningDialog.setMsg(getResources().getString(R.string.shifoutiaozhuan, msg));
		warningDialog.setonSureButtonListener(new BaseDaiLog.OnSureButtonListener() {
			
			@Override
			public void onSureclick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainActivity.class);
				Bundle bundle = new Bundle();
				// Only PhoneType 1 or 2 sets a target fragment. Otherwise MainActivity starts with
				// no fragment extra, and this activity is finished in every case.
				if (pu.getProperty("PhoneType").equals("1")) {
					bundle.putString("fragment", "jiaoyi");
				}else if(pu.getProperty("PhoneType").equals("2")){
					jump2Fragment(bundle);
				}
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
		warningDialog.setonCancelButtonListener(new BaseDaiLog.OnCancelButtonListener() {
			
			@Override
			public void onCancellick(View v) {
				// Staying on the cart runs the same two-step reload as r: a TOKEN_UPDATE list
				// call, then a TOKEN_GETLIST call.
				ZgdzwzCarList(current_type,TOKEN_UPDATE);
				warningDialog.dismiss();
			}
		});
	}
	
	/**
	 * 跳转到相对应的fragment
	 * @param bundle
	 */
	private void jump2Fragment(Bundle bundle){
		// Spot carts open the order page and bidding carts open the bids page. Any other type
		// leaves the bundle without a fragment key.
		if (current_type.equals(CARTYPE_CGC)||current_type.equals(CARTYPE_GHC)) {
			bundle.putString("fragment", "dingdan");
		}else if (current_type.equals(CARTYPE_JINGJIAGOUHUO)||current_type.equals(CARTYPE_JINGJIACAIGOU)) {
			bundle.putString("fragment", "faqi");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof MainActivity) {
			// Buttons are hidden only when the host is MainActivity. The title is set for any
			// host.
			setBtn(View.GONE, View.GONE, View.GONE);
		}
		tv_titleaname.setText(getResources().getString(R.string.mycar));
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		try {
			if (result != null) {
				// The server Message is shown for every non-null response, including failures.
				// When Success is not 1, nothing else happens.
				ToastUtil.showMsg_By_String(getActivity(), wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				if (result.getInt("Success") == 1) {
					if (result.getInt("Success") == 1) {
						if (token.equals(TOKEN_GETLIST)) {
							// setData picks the array for the active type. The totals are then
							// zeroed, because a fresh page carries no selection.
							JSONArray arr = setData(result);
							initTotalPriceAndCount();
							// An empty page marks the end. On page 1 it also empties the list, but
							// on later pages the previous rows stay on screen.
							if (arr.length() == 0) {
								isLastPage = true;
								if (current_page == 1) {
									adapter.setList(arr);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}else{
								// A page holds at most 30 rows, the Records value sent. For
								// example, 30 rows keeps isLastPage false and 12 rows sets it
								// true. Each page replaces the adapter list rather than appending
								// to it.
								if (arr.length() < 30) {
									isLastPage = true;
								}else if (arr.length() == 30) {
									isLastPage = false;
								}
								adapter.setList(arr);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}else if (token.equals(ACTION_DEL)) {
							solveOrderOptSuccess();	
							// r runs one second later, and current_page is already 1 by then, so
							// the delayed reload fetches the first page.
							handler.postDelayed(r, 1000);
							current_page = 1;
						}else if (token.equals(ACTION_CREATE)) {
							solveOrderOptSuccess();
							// After the order or bid is created, the selection is cleared and the
							// user is asked whether to leave for the result page.
							initDiaLog();
						}else if (token.equals(TOKEN_UPDATE)) {
							// Item edits and the TOKEN_UPDATE-tagged list calls both arrive here,
							// and the list is then fetched again under TOKEN_GETLIST so the rows
							// are rebuilt.
							ZgdzwzCarList(current_type,TOKEN_GETLIST);
						}
					}
				}
			} else {
				ToastUtil.showMsg_By_String(getActivity(), getResources().getString(R.string.jiekouchuwenti), Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each cart type reads its own key: Results for 1, Results3 for 3, Results2 for 2 and Results4
	 * for 4. It also sets the create button to the order or bid caption. A missing or null key
	 * gives an empty array, which onTaskComplete treats as the last page.
	 */
	private JSONArray setData(JSONObject result)throws JSONException{
		JSONArray arr = new JSONArray();
		if (current_type.equals(CARTYPE_CGC)&&!result.isNull("Results")) {
			arr = result.getJSONArray("Results");
			btn_createOrder.setText(getResources().getString(R.string.shengchengdingdan));
		}else if (current_type.equals(CARTYPE_JINGJIACAIGOU)&&!result.isNull("Results3")) {
			arr = result.getJSONArray("Results3");
			btn_createOrder.setText(getResources().getString(R.string.shengchengjingjia));
		}else if (current_type.equals(CARTYPE_GHC)&&!result.isNull("Results2")) {
			arr = result.getJSONArray("Results2");
			btn_createOrder.setText(getResources().getString(R.string.shengchengdingdan));
		}else if (current_type.equals(CARTYPE_JINGJIAGOUHUO)&&!result.isNull("Results4")) {
			arr = result.getJSONArray("Results4");
			btn_createOrder.setText(getResources().getString(R.string.shengchengjingjia));
		}
		adapter.setCarType(current_type);
		return arr;
	}
	
	/**
	 * Clears the list returned by adapter.getIds(), zeros the totals and unchecks select-all. It
	 * is shared by tab switches and by successful delete and create.
	 */
	private void solveOrderOptSuccess(){
		adapter.getIds().clear();
		initTotalPriceAndCount();
		cb_selectAll.setChecked(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down steps back one page, never below 1, and reloads it. For example, from page 3
		// it loads page 2.
		if (current_page > 1) {
			current_page--;
		}
		ZgdzwzCarList(current_type,TOKEN_GETLIST);
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up advances only after a full page. The refresh runnable is posted in both
		// branches.
		if (!isLastPage) {
			current_page++;
			ZgdzwzCarList(current_type,TOKEN_GETLIST);
		} else {
			ToastUtil.showMsg_By_String(getActivity(), getResources().getString(R.string.arrive_buttom), Toast.LENGTH_SHORT);
		}
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}

	/**
	 * 回调，传递过来的是item的ID、单价、数量和生产厂商
	 */
	@Override
	public void callback(Map<String, Object> map, View v) {
		// Each edit reported by the adapter is sent at once as an update. Its success then
		// triggers a list reload.
		Log.e(TAG, "回调的参数是键值对：" + map.toString());
		try {
			ZgdzwzCarUpdate(map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 标识
	 */
	private static final String TOKEN_UPDATE = "ZgdzwzCarUpdate";
	private static final String TOKEN_GETLIST = "getlist";
	/**
	 * 生成订单标识
	 */
	private static final String ACTION_CREATE = "ZgdzwzCarToOrderAndBuyJJ";
	/**
	 * 删除标识
	 */
	private static final String ACTION_DEL = "ZgdzwzCarDelete";
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs resets to page 1 and drops selections before the new type loads. Children
		// are matched by position, so the radio order is buy spot, buy bid, sell spot, sell bid,
		// which maps to type codes 1, 3, 2, 4.
		current_page = 1;
		adapter.clearSelectSid();
		if (checkedId == group.getChildAt(0).getId()) {
			Log.e(TAG, "现货采购车");
			current_type = CARTYPE_CGC;
		}else if (checkedId == group.getChildAt(1).getId()) {
			Log.e(TAG, "竞价采购车");
			current_type = CARTYPE_JINGJIACAIGOU;
		}else if (checkedId == group.getChildAt(2).getId()) {
			Log.e(TAG, "现货供货车");
			current_type = CARTYPE_GHC;
		}else if (checkedId == group.getChildAt(3).getId()) {
			Log.e(TAG, "竞价供货车");
			current_type = CARTYPE_JINGJIAGOUHUO;
		}
		solveOrderOptSuccess();
		ZgdzwzCarList(current_type,TOKEN_GETLIST);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btn_createOrder.getId()) {
			// Both buttons need at least one selected item. The selected IDs are joined with
			// commas into CarIds.
			if (adapter.getIds().size() == 0) {
				ToastUtil.showMsg_By_String(getActivity(), getResources().getString(R.string.qingxuanze, ""), Toast.LENGTH_SHORT);
			}else{
				ZgdzwzDelOrCarToOrder(ACTION_CREATE, cu.list2String(adapter.getIds(), ","));
			}
		}else if (id == btn_deleteOrder.getId()) {
			if (adapter.getIds().size() == 0) {
				ToastUtil.showMsg_By_String(getActivity(), getResources().getString(R.string.qingxuanze, "删除的"), Toast.LENGTH_SHORT);
			}else{
				ZgdzwzDelOrCarToOrder(ACTION_DEL, cu.list2String(adapter.getIds(), ","));
			}
		}
	}

	/**
	 * 获取已加入购物车的列表 参数： CarType 车辆类型 Page 页码 Records 每页条数（30条）
	 * Mid 用户ID
	 * @param CarType
	 * @param token 
	 */
	private void ZgdzwzCarList(String CarType,String token) {
		// The user record is loaded on the first request and then reused. Its Mid is sent with
		// each request this fragment makes.
		if (permanentSavedObject == null) {

			permanentSavedObject = (PermanentSavedObject) spu
					.getInfo("info_user");
		}
		// params is shared across requests, so it is cleared first to keep keys from a previous
		// call out of this one.
		params.clear();
		params.put("mod", "orderbuy");
		params.put("action", "ZgdzwzCarList");
		params.put("CarType", CarType);
		params.put("ZoneMid", handInfo.getZoneMid());
		params.put("Page", current_page);
		// 30 is the page size that onTaskComplete compares against to decide isLastPage.
		params.put("Records", 30);
		params.put("Mid", permanentSavedObject.getUser().getMid());
		httpRequestHelper.sendHTData2Server(this, token, params,
				"ORDERBY");
	}

	/**
	 * 购物车修改 参数： CarType 车辆类型 ID 车辆ID BuyPrice 采购单价 BuyQuantity
	 * 采购数量 Factory 生产厂商
	 * @throws UnsupportedEncodingException 
	 */
	private void ZgdzwzCarUpdate(Map<String, Object> map) throws UnsupportedEncodingException {
		// Sends one item's edited price, quantity and factory under TOKEN_UPDATE, so success leads
		// to a list reload.
		if (permanentSavedObject == null) {

			permanentSavedObject = (PermanentSavedObject) spu
					.getInfo("info_user");
		}
		params.clear();
		params.put("mod", "orderbuy");
		params.put("action", "ZgdzwzCarUpdate");
		// CarType follows the active tab.
		params.put("CarType", current_type);
		params.put("ID", map.get("ID"));
		params.put("BuyPrice", map.get("BuyPrice"));
		params.put("BuyQuantity", map.get("BuyQuantity"));
		params.put("Factory", map.get("Factory"));
		params.put("Mid", permanentSavedObject.getUser().getMid());
		httpRequestHelper.sendHTData2Server(this, TOKEN_UPDATE, params,
				"ORDERBY");
	}

	/**
	 * 购物车操作，用于删除与转订单 请求参数： CarType 车辆类型 CarIds 车辆Id，多个Id用","隔开
	 * action 动作，ZgdzwzCarDelete：删除，ZgdzwzCarToOrderAndBuyJJ：转订单 Mid 用户ID
	 * @param action 
	 * @param ids 
	 */
	private void ZgdzwzDelOrCarToOrder(String action,String ids) {
		if (permanentSavedObject == null) {

			permanentSavedObject = (PermanentSavedObject) spu
					.getInfo("info_user");
		}
		params.clear();
		params.put("mod", "orderbuy");
		params.put("action", action);
		// CarType follows the active tab here too.
		params.put("CarType", current_type);
		params.put("CarIds", ids);
		params.put("Mid", permanentSavedObject.getUser().getMid());
		// The action string doubles as the response token, which onTaskComplete matches against
		// ACTION_DEL and ACTION_CREATE.
		httpRequestHelper.sendHTData2Server(this, action, params,
				"ORDERBY");
	}

	  @Override  
	    public void onStart() {  
	        super.onStart();  
	  
	    }
	  
	  
	    /**
	     * 重写 onStop
	     */
	    @Override  
	    public void onStop() {  
	        super.onStop();  

	    }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 跳转到竞价修改页面
			if (current_type.equals(CARTYPE_JINGJIACAIGOU)||current_type.equals(CARTYPE_JINGJIAGOUHUO)) {
				// Only the bidding tabs open the editor, so taps on spot rows do nothing.
				Intent intent = new Intent();
				intent.setClass(getActivity(), JingJiaUpdateActivity.class);
				try {
					// The clicked position is one above the adapter index, so one is subtracted.
					// The row's SID is passed with Type 1.
					intent.putExtra("sid", adapter.getItem(position-1).getString("SID"));
					intent.putExtra("Type", 1);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
}
