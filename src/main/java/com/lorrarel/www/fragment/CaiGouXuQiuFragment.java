/*
 * Shows a paged and sortable pull-to-refresh list of resources of type "11". The user can filter
 * the list in a search screen, open an item's details, and add checked items to the car.
 * onCreateView wires the views, then requests page 1 sorted by time. Every list request goes
 * through getData, which records the page and sort type in current_page and current_sortType and
 * sends the filters held in map. Replies come back in onTaskComplete and are routed by token. The
 * pull handlers and onTaskComplete share current_page and isLastPage, and a full page is 30 rows,
 * so any shorter page marks the end.
 */
package com.lorrarel.www.fragment;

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
import com.lorrarel.www.adapter.CaiGouXuQiuAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaiGouXuQiuFragment extends BaseFragment implements View.OnClickListener,
		 AdapterView.OnItemClickListener,
		AsyncTaskCompleteListener<JSONObject> {
	private static final String TAG = "CaiGouXuQiuFragment";
	public static final String TAG_FRAGMENT = "caigouxuqiuList";
	public static final String FLAG_MID = "flag_mid";
	private ListView listView;
	private Button btn_refrash;
	private Button btn_other;
	@SuppressWarnings("unused")
	private BaseFragment fragment;
	/**
	 * Hides the inherited ParentAdpater field. The code in this class uses only this field.
	 */
	private CaiGouXuQiuAdapter adapter;
	/**
	 * Filter values returned by the search screen. It stays empty until a search is made or is
	 * cleared by btn1, and missing keys are sent as null.
	 */
	private HashMap<String, Object> map;
	private int current_page = 1;
	private boolean isLastPage = false;
	private String current_type = "11";
	private String current_sortType;
	private static final String TOKEN_DATA = "getdata";
	private static final String TOKEN_SEARCH = "search";
	private static final String ADD_CAR = "addcar";
	private static final String SORTTYPE_COMNANE = "1";// 供应商名称
	private static final String SORTTYPE_PM = "2";// 品名
	private static final String SORTTYPE_CAIZHI = "3";// 材质
	private static final String SORTTYPE_GUIGE = "4";// 规格
	private static final String SORTTYPE_JIAGE = "5";// 价格
	private static final String SORTTYPE_TIME = "0";//时间
	private CheckBox tv_com_name;
	private CheckBox tv_pinming;
	private CheckBox tv_guige;;
	private CheckBox tv_caizhi;
	private CheckBox tv_jiage;
	/**
	 * The sort header used most recently, so that its arrow and checked state can be reset when
	 * another header or a refresh takes over.
	 */
	private CheckBox rg_last;
	private Button addcar;
	private CheckBox cb_selectAll;// 全选

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.caigouxuqiu_list_layout, null);
		init(view);
		return view;
	}

	private void init(View view) {
		initView(view);
		initValue();
	}

	private void initView(View view) {	
		addcar = (Button) view.findViewById(R.id.addcar);
		cb_selectAll = (CheckBox) view.findViewById(R.id.select_all);
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.caigouxuqiu_listview);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(this);
		listView = pullToRefresh.getRefreshableView();
		listView.setOnItemClickListener(this);
		adapter = CaiGouXuQiuAdapter.newInstance(getActivity());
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
		
		// These buttons are looked up in the activity rather than the inflated view, so the host
		// layout must already contain btn1 and btn2 when onCreateView runs.
		btn_other = (Button) getActivity().findViewById(R.id.btn2);
		btn_refrash = (Button) getActivity().findViewById(R.id.btn1);
		// Hands the select-all box to the adapter.
		adapter.setSelectCb(cb_selectAll);
		btn_refrash.setOnClickListener(this);
		btn_other.setOnClickListener(this);
		addcar.setOnClickListener(this);
	}

	public void onResume() {
		super.onResume();
		// Shows the refresh and search buttons and hides the third one each time the fragment
		// returns to the front.
		setBtn(View.VISIBLE, View.VISIBLE, View.GONE);
	}
	
	private void initValue() {
		map = new HashMap<String, Object>();
		getData(1, current_type, TOKEN_DATA,SORTTYPE_TIME);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// Pulling down goes back one page. On page 3 it requests page 2, while on page 1 it shows
		// the top-of-list message and reloads page 1 with the current sort.
		if(current_page ==1){
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_top,Toast.LENGTH_SHORT);
		}else{
			current_page --;
		}
		getData(current_page, current_type, TOKEN_DATA,current_sortType);
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e(TAG, "上拉");
		// Pulling up goes forward only while the last reply was a full page. If page 2 returned 30
		// rows, isLastPage is false and page 3 is requested.
		if(isLastPage){
			ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom,Toast.LENGTH_SHORT);
		}else{
			current_page ++;
			getData(current_page, current_type, TOKEN_DATA,current_sortType);
		}
		super.onPullUpToRefresh(refreshView);
	}
	
	@Override
	public void onTaskComplete(JSONObject json, String token) {
		if (json != null) {
			try {
				if (json.getString("Success").equals("1")) {
					if (token.equals(TOKEN_DATA)) {
						JSONArray arr = json.getJSONArray("Results");
						
						// Each page replaces the list shown instead of adding to it.
						adapter.setLayout(R.layout.caigouxuqiu_item_layout);
						if(arr.length()==0){
							isLastPage = true;
							// An empty page after page 1 leaves the previous rows on screen, but
							// current_page already holds the empty page's number from getData, so
							// the next pull-down requests the page before it.
							if(current_page==1){
								adapter.setList(arr);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}else{
							// The limit of 30 matches the Records value sent in getData. For
							// example, 12 rows marks the last page and 30 rows allows another
							// pull-up. With more than 30 rows isLastPage is left as it was.
							if(arr.length()<30){
								isLastPage = true;
							}else if(arr.length()==30){
								isLastPage = false;
							}
							adapter.setList(arr);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else if (token.equals(TOKEN_SEARCH)) {
						// Search results replace the list but leave isLastPage and current_page
						// unchanged.
						JSONArray arr = json.getJSONArray("Results");
						adapter.setList(arr);
						adapter.setLayout(R.layout.caigouxuqiu_item_layout);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else if(token.equals(ADD_CAR)){//返回加入货车
						// After a successful add, the selected ids are cleared and the list is
						// redrawn, so the check marks disappear.
						solveOrderOptSuccess();
						ToastUtil.showMsg_By_String(handInfo, wu.decode2String(json.getString("Message")),Toast.LENGTH_SHORT);
						adapter.notifyDataSetChanged();
					}
				} else {
					// 提示错误信息
					ToastUtil.showMsg_By_String(handInfo, wu.decode2String(json.getString("Message")),Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				// A reply with a missing field or bad encoding is only printed, and the list stays
				// as it was.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// A null reply means the request produced no JSON and shows the interface-error
			// message.
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti,Toast.LENGTH_SHORT);
		}

	}

	
	/**
	 * 取消全选
	 */
	private void solveOrderOptSuccess(){
		adapter.getIds().clear();
		adapter.getSids().clear();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn2:
			// 跳转到查询
			Intent intent = new Intent();
			Bundle b = new Bundle();
			// The search screen is told the current type. Its result comes back in
			// onActivityResult with request code 1.
			b.putString("topfragment", current_type);
			intent.putExtras(b);
			intent.setClass(getActivity(), ResSearchActvity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn1:
			// 清空查询条件
			map.clear();
			// 重新获取条目数据
			getData(1, current_type, TOKEN_DATA,SORTTYPE_TIME);
			if (rg_last != null) {
				// Only the arrow is reset here; the header's checked state is left as it is.
				setDrawable(rg_last, R.color.white);
			}
			break;
		case R.id.addcar:
			if (adapter.getIds().size() == 0) {
				ToastUtil.showMsg_By_String(handInfo, getResources().getString(
						R.string.qingxuanze, ""),Toast.LENGTH_SHORT);
			} else {
				// Sends the selected Sid values joined with commas, for example "7,9,12".
				ALLADDCAR(cu.list2String(adapter.getSids(), ","));
			}
			break;
		case R.id.com_name://供应商名称
			setClick(tv_com_name, SORTTYPE_COMNANE);
			Log.e(TAG, "com_name");
			break;
		case R.id.pinming://品名
			setClick(tv_pinming, SORTTYPE_PM);
			Log.e(TAG, "pinming");
			break;
		case R.id.caizhi://材质
			setClick(tv_caizhi, SORTTYPE_CAIZHI);
			Log.e(TAG, "caizhi");
			break;
		case R.id.guige://规格
			setClick(tv_guige, SORTTYPE_GUIGE);
			Log.e(TAG, "guige");
			break;
		case R.id.jiage://价格
			setClick(tv_jiage, SORTTYPE_JIAGE);
			Log.e(TAG, "jiage");
			break;
		default:
			break;
		}
	}

	// 选中为正序排序，取消选中时排序类型加 10
	private void setClick(CheckBox view, String sortType) {
		// When a different header is tapped, the old header's arrow is cleared and the header is
		// unchecked, so only one sort is active at a time. Tapping the same header again keeps
		// rg_last and only flips the direction.
		if (rg_last != view) {
			if (rg_last != null) {
				setDrawable(rg_last, R.color.white);
				rg_last.setChecked(false);
			}
			rg_last = view;
		}
		if (view.isChecked()) {
			setDrawable(view, R.drawable.arrow_on);
			getData(1, current_type, TOKEN_DATA, sortType);
		} else {
			setDrawable(view, R.drawable.arrow_on2);
			// Unchecked headers send the code plus 10. Price "5" is sent as "5" when checked and
			// as "15" after a second tap unchecks it.
			getData(1, current_type, TOKEN_DATA, (Integer.parseInt(sortType)+10)+"");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen returns the custom code 1 rather than RESULT_OK. The request code is
		// not checked.
		if (resultCode == 1)
		{
			if (data != null) {
				// The returned filters replace the whole filter map and are then sent with page 1
				// and time order.
				map = (HashMap<String, Object>) data.getExtras()
						.getSerializable("key_map");
				// 重新获取条目数据
				if (rg_last != null) {
					setDrawable(rg_last, R.color.white);
				}
				getData(1, current_type, TOKEN_SEARCH, SORTTYPE_TIME);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Log.e(TAG, "点击的是==="+position);
		try {
			Bundle bundle = new Bundle();
			// Row positions are one ahead of the adapter array, because row 0 is treated as a
			// header. A position outside the array makes getJSONObject throw, which is only
			// printed, so nothing opens.
			JSONObject json = adapter.getList().getJSONObject(position - 1);
			Log.e(TAG, "json==="+json.toString());
			Intent intent = new Intent();
			String sid = json.getString("Sid");
			String salesType = json.getString("SalesType");
			bundle.putString("flag", "res");
			bundle.putString("ID", sid);
			bundle.putString("salesflag", salesType);
			bundle.putBoolean("home", true);
			bundle.putString(FLAG_MID, json.getString("Mid"));
			intent.putExtras(bundle);
			intent.setClass(getActivity(), ResDetailActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getData(int page, String type, String token, String SortType) {
		// The page and sort type are stored before sending, so the pull handlers carry on from
		// this request even while its reply is still pending.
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
		// An empty zone id is sent as memberid "-1".
		if(handInfo.getZoneMid().equals("")){
			params.put("memberid", "-1");
		}else{
			params.put("memberid", handInfo.getZoneMid());
		}
		
		params.put("Ware", map.get("Ware"));
		params.put("JiaGe1", map.get("JiaGe1"));
		params.put("JiaGe2", map.get("JiaGe2"));
		// The filter key "Company" is sent under the server name CompanyName.
		params.put("CompanyName", map.get("Company"));
		params.put("SortType", SortType);
		params.put("Page", page + "");
		params.put("Records", "30");
		// The token decides which branch of onTaskComplete handles the reply: TOKEN_DATA updates
		// the paging state and TOKEN_SEARCH does not.
		httpRequestHelper.sendHTData2Server(this, token, params,"ORDERBY");
	}

	/**
	 * 加入货车
	 * 
	 * @param ids 以逗号分隔的资源ID
	 */
	private void ALLADDCAR(String ids) {
		params.clear();
		params.put("action", "ZgdzwzCarAdd");
		// CarType is sent as an Integer, while the other values in this request are strings.
		params.put("CarType", 2);
		params.put("SalesID", ids);
		httpRequestHelper.sendHTData2Server(this, ADD_CAR, params,"ORDERBY");
	}

	/**
	 * 更改item 选中
	 */
	private void setDrawable(CheckBox view, int id) {
		Drawable img_off = getResources().getDrawable(id);
		// setCompoundDrawables draws with the bounds set here, and without them the icon would
		// have no size. A color resource gives a drawable whose minimum size is zero, so passing
		// R.color.white in effect hides the arrow.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());
		view.setCompoundDrawables(null, null, img_off, null);

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
