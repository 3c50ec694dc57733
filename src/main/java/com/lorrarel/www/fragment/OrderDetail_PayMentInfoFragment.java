/*
 * Lists an order's payment records. onCreate keeps the arguments, onCreateView requests the payout
 * details for the order, and onTaskComplete inflates one row per entry of the response's
 * ResultsPay array into the payment container.
 */
package com.lorrarel.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.PayMent_HolderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail_PayMentInfoFragment extends BaseFragment{
	private LinearLayout ll_payment;
	private Bundle bundle;
	private HolderView holder ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.orderdetail_paymentinfo_part_layout, null);
		if (isAdded()) {
			ll_payment = (LinearLayout) rootView.findViewById(R.id.fukuanmingxi);
			getData(bundle, "ZgdzwzOrderPayoutDetailDatas");
		}
		return rootView;
	}

	@Override
	public void onTaskComplete(JSONObject json, String result_flag) {
		try {
			// A response without ResultsPay throws JSONException, which is only printed, leaving
			// the list unchanged.
			if (json != null)
				initPayMent(json.getJSONArray("ResultsPay"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initPayMent(JSONArray arrs) throws JSONException{
		// Clearing first keeps a repeated response from duplicating rows.
		ll_payment.removeAllViews();
		for(int i = 0; i < arrs.length(); i ++){
			JSONObject results = arrs.getJSONObject(i);
			LinearLayout tmp = (LinearLayout) cu.CreateViewByInflater(R.layout.orderdetail_paymentinfo_item, null);
			// A holder is fetched per row and must bind the row with initWeight before setValue
			// fills it.
			holder = PayMent_HolderView.getInstance(wu);
			holder.initWeight(tmp).setValue(results);
			ll_payment.addView(tmp);
		}
	}
	
	private void getData(Bundle bundle, String operate){
		params.put("action", operate);
		params.put("OrderId", bundle.getString("OrderNo"));
		params.put("DdId", bundle.getString("ddid"));
		httpRequestHelper.sendHTData2Server(this, operate, params, "ORDERBY");
	}
}
