/*
 * Shows an order's settlement lines and other-fee lines, then reads the edited prices back.
 * onCreateView reads the arguments and init sends the request. The response arrives in
 * onTaskComplete, which picks editability from the caller's role and confirmation flag and fills
 * both lists through initLayout. Each row is kept in a map keyed by its id, so getFragmentValue
 * and getOtherFeeTotal can later read its price and quantity fields. The two summing helpers
 * rewrite the shared fields otherfee_total and jsfee_total, so they must run before those totals
 * are read.
 */
package com.lorrarel.www.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.JS_HolderView;
import com.lorrarel.www.holderview.OtherFee_HolderView;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail_JieSuanInfoFragment extends BaseFragment{
	/**
	 * Settlement rows keyed by their OrderDetailId, filled by initLayout and read back by
	 * map2JsonString2.
	 */
	private Map<String, LinearLayout> orderjs_map ;
	private Map<String, LinearLayout> orderother_map ;
	private LinearLayout linearLayout_otherFee, linearLayout_jiesuan;
	private boolean isOtherFees ;
	private int isSeller;
	private Bundle bundle;
	/**
	 * Sum of price times quantity over other-fee rows, or -1 when a row could not be read; it is
	 * rewritten on every map2JsonString call.
	 */
	private double otherfee_total = 0.0d ;
	private LinearLayout ll_jiesuanmingxi,ll_qitafeemingxi;
	/**
	 * Sum of price times quantity over settlement rows; it is reset to 0 when any row is invalid,
	 * which getOtherFeeTotal treats as "no total".
	 */
	private double jsfee_total = 0.0d;
	private DecimalFormat df ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate( R.layout.orderdetail_jiesuaninfo_part_layout, null);
		// Arguments are read only while the fragment is attached; Bundle.getInt returns 0 for a
		// missing key, so a missing isSeller is treated as buyer.
		if(isAdded()){
			bundle = getArguments(); //获取传递过来的参数
			isSeller = bundle.getInt("isSeller");
			df = new DecimalFormat("#0.00");
			init(rootView);
		}
		return rootView;
	}

	private void init(View view) {
		orderjs_map = new HashMap<String,LinearLayout>();
		orderother_map = new HashMap<String, LinearLayout>();
		linearLayout_jiesuan = (LinearLayout) view.findViewById(R.id.jiesuan);
		linearLayout_otherFee = (LinearLayout) view.findViewById(R.id.qitafee);
		ll_jiesuanmingxi = (LinearLayout) view.findViewById(R.id.jiesuanmingxi);
		ll_qitafeemingxi = (LinearLayout) view.findViewById(R.id.qitafeemingxi);
		// The response is handled asynchronously in onTaskComplete; the maps and layouts above
		// must exist before it arrives.
		getData(bundle, "ZgdzwzGetOrderJsData");
	}
	
	/**
	 * Rows are editable only while the caller's own confirmation flag is 0; an isSeller value
	 * other than 0 or 1 renders nothing.
	 */
	private void isEdit(JSONObject json) throws UnsupportedEncodingException, JSONException{
		if(isSeller == 1){//卖家
			if(bundle.getInt("IsConfirmSj") == 0){
				initJsinfo(json, true);
			}else{
				initJsinfo(json, false);
			}
		}else if(isSeller == 0){//买家
			if(bundle.getInt("IsConfirmBj") == 0){
				initJsinfo(json, true);
			}else{
				initJsinfo(json, false);
			}
		}
	}

	@Override
	public void onTaskComplete(JSONObject json, String result_flag) {
		try {
			if (json != null)
				isEdit(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initJsinfo(JSONObject json, boolean isEdit) throws UnsupportedEncodingException, JSONException{
		// Editing also reveals the activity's submit button, so this view must exist in the host
		// activity.
		if(isEdit)
			getActivity().findViewById(R.id.submitorder).setVisibility(View.VISIBLE);
		if(!json.isNull("SalesDetail")){
			initLayout(linearLayout_jiesuan, ll_jiesuanmingxi, R.layout.orderdetail_jiesuaninfo_item, json.getJSONArray("SalesDetail"), isEdit, orderjs_map, "OrderDetailId",JS_HolderView.getInstance(getActivity()));
		}
		if(!json.isNull("OtherFees")){
			// Other fees are shown only when the list is non-empty and ysfy is 2; if OtherFees is
			// null, isOtherFees keeps its previous value.
			if(json.getJSONArray("OtherFees").length() > 0 && bundle.getInt("ysfy") == 2){
				isOtherFees = true ;
				initLayout(linearLayout_otherFee, ll_qitafeemingxi, R.layout.orderdetail_qitafeeinfo_item, json.getJSONArray("OtherFees"), isEdit, orderother_map, "Id",OtherFee_HolderView.getInstance(getActivity()));
			}else{
				isOtherFees = false ;
			}
		}
	}

	/**
	 * Inflates one row per array element into ll_mingxi, fills it through the holder and records
	 * it in maps under the element's id field.
	 */
	private void initLayout(LinearLayout parentView,LinearLayout ll_mingxi, int childView, JSONArray arrs,
			boolean isEdit,Map<String, LinearLayout> maps, String id,HolderView hv) throws JSONException {
		parentView.setVisibility(View.VISIBLE);
		ll_mingxi.removeAllViews();
		for (int i = 0; i < arrs.length(); i++) {
			LinearLayout tmp = (LinearLayout) cu.CreateViewByInflater(childView, null);
			JSONObject json = arrs.getJSONObject(i);
			// Odd rows (1, 3, 5, ...) get the alternate background, giving a striped list.
			if(i%2 == 1)
				tmp.setBackgroundColor(handInfo.getResources().getColor(
						R.color.bgsekuai));

			// The holder must bind the row's views with initWeight before setValue and setEnable;
			// a null pointer here is only logged and the row is still added.
			try {
				hv.initWeight(tmp);
				hv.setValue(json);
				hv.setEnable(isEdit);
			}catch(NullPointerException e){
				Log.e("空指针错误", "请最先调用initWeight");
			}
			
			// A duplicate id replaces the earlier map entry, so only the last such row is read
			// back, though both stay on screen.
			maps.put(json.getString(id), tmp);
			ll_mingxi.addView(tmp);
		}
	}

	@Override
	public HashMap<String, Object> getFragmentValue() {
		// params is shared with getData, so it is cleared before holding only the two JSON
		// strings; either value is "-1" when a row's price is empty or unparsable.
		params.clear();
		params.put("OtherFees", map2JsonString(orderother_map));
		params.put("SalesDetail", map2JsonString2(orderjs_map));
		return params;
	}
	
	@Override
	public double getOtherFeeTotal() {
		double total = 0.0d;
		// Both calls run only to refresh otherfee_total and jsfee_total; their returned strings
		// are discarded.
		map2JsonString(orderother_map);
		map2JsonString2(orderjs_map);
		if(bundle.getInt("ysfy") == 2){//应收费用
			// Example: settlement rows 12.5 x 2 and 4 x 1 give 29.0; one other fee 3 x 1 gives
			// 32.0. An invalid other fee while fees are shown, or a settlement total of 0, yields
			// 0.
			if((otherfee_total == -1 && isOtherFees) || jsfee_total == 0.0d){
				total = 0;
			}else{
				total = otherfee_total+jsfee_total ;
			}
		}else{
			total = jsfee_total ;
		}
		return total;
	}
	
	/**
	 * Writes into the shared params map and sends it; the reply comes back through onTaskComplete.
	 */
	private void getData(Bundle bundle, String operate){
		params.put("action", operate);
		params.put("OrderId", bundle.getString("OrderNo"));
		params.put("DdId", bundle.getString("ddid"));
		httpRequestHelper.sendHTData2Server(this, operate, params, "ORDERBY");
	}
	
	private String map2JsonString(Map<String, LinearLayout> map){
		JSONArray arrs = new JSONArray();
		otherfee_total = 0.0 ;
		// HashMap iteration order is unspecified, so the array need not follow the on-screen row
		// order.
		for (Map.Entry<String, LinearLayout> entry : map.entrySet()) { 
			JSONObject json = new JSONObject();
			LinearLayout tmp = entry.getValue();
			EditText jiage = (EditText)tmp.findViewById(R.id.jiage);
			TextView shuliang = (TextView) tmp.findViewById(R.id.shuliang);
			try {
				json.put("Id", entry.getKey());
				json.put("JiaGe", jiage.getText());
				// An empty price stops the loop at the first such row and shows a prompt; rows
				// after it are not summed.
				if(jiage.getText().toString().length() == 0){
					ToastUtil.showMsg_By_String(getActivity(), "请输入其他费用价格", Toast.LENGTH_SHORT);
					jiage.setFocusable(true);
					arrs = null ;
					break;
				}else{
					// Both fields are parsed as doubles; non-numeric text is handled like an
					// empty price.
					otherfee_total+=Double.parseDouble(jiage.getText().toString())*Double.parseDouble(shuliang.getText().toString());
				}
			} catch (NumberFormatException e) {
				ToastUtil.showMsg_By_String(getActivity(), "请输入其他费用价格", Toast.LENGTH_SHORT);
				jiage.setFocusable(true);
				arrs = null ;
				break;
			} catch (JSONException e) {
				e.printStackTrace();
				arrs = null ;
				otherfee_total = -1 ;
			}
			arrs.put(json);
		}
		if(arrs == null){
			// -1 marks an invalid other-fee total
			otherfee_total = -1 ;
			return "-1";
		}
		return arrs.toString();
	}
	
	/**
	 * Same as map2JsonString but for settlement rows, which also send ShuLiang and read the
	 * settlement price and quantity field ids.
	 */
	private String map2JsonString2(Map<String, LinearLayout> map){
		JSONArray arrs = new JSONArray();
		jsfee_total = 0 ;
		for (Map.Entry<String, LinearLayout> entry : map.entrySet()) {  
			JSONObject json = new JSONObject();
			LinearLayout tmp = entry.getValue();
			EditText jiage = (EditText) tmp.findViewById(R.id.jiashujiege);
			TextView shuliang = (TextView) tmp.findViewById(R.id.jieshuanshuliang);
			try {
				json.put("OrderDetailId", entry.getKey());
				json.put("JiaGe", jiage.getText());
				json.put("ShuLiang", shuliang.getText());
				// Like the other-fee loop, the first empty or unparsable price aborts with a
				// prompt.
				if(jiage.getText().length() == 0){
					ToastUtil.showMsg_By_String(getActivity(), "请输入结算价格", Toast.LENGTH_SHORT);
					jiage.setFocusable(true);
					arrs = null ;
					break;
				}else{
					jsfee_total+=Double.parseDouble(jiage.getText().toString())*Double.parseDouble(shuliang.getText().toString());
				}
			}
			catch (NumberFormatException e) {
				ToastUtil.showMsg_By_String(getActivity(), "请输入结算价格", Toast.LENGTH_SHORT);
				jiage.setFocusable(true);
				arrs = null ;
				break;
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			arrs.put(json);
		}
		if(arrs == null){
			// Unlike other fees, failure leaves 0 rather than -1, which getOtherFeeTotal already
			// maps to a total of 0.
			jsfee_total = 0 ;
			return "-1";
		}
		return arrs.toString();
	}

}
