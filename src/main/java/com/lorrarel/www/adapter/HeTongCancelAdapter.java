/*
 * Shows a JSONArray of contract records. Each row is inflated once and then recycled, with its
 * view holder stored in the view's tag. A row shows DdNo directly, maps ContractType and Status to
 * text through Constant lookup maps, and decodes ApplyName and OtherName with DecodeAndEncodeUtil.
 * Until setData is called the list reports no rows.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeTongCancelAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private DecodeAndEncodeUtil wu;
	private JSONArray datas;
	private Context cxt;
	
	public HeTongCancelAdapter(Context cxt){ 
		mLayoutInflater = LayoutInflater.from(cxt);
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		this.cxt = cxt;
	}
	
	public void setData(JSONArray datas){
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		// A null datas yields 0 rows, so the list can be shown before setData.
		int count = 0;
		if(datas != null){
			count = datas.length();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		JSONObject json = null;
		if(datas != null){
			try {
				json = datas.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		return json;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HeTongCancelHolderView holderView = null;
		try {
			// Views are looked up only on first inflation; recycled views get their holder back
			// from the tag.
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.hetong_cancel_item,null);
				holderView = new HeTongCancelHolderView();
				initHolderView(convertView,holderView);
				convertView.setTag(holderView);
			}else{
				holderView = (HeTongCancelHolderView)convertView.getTag();
			}
			// A missing key or a failed decode is only printed, and the row is returned with
			// whatever text it already held.
			JSONObject data = datas.getJSONObject(position);
			initHolderViewValue(holderView,data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private void initHolderView(View v,HeTongCancelHolderView holderView){
		holderView.dd_no = (TextView)v.findViewById(R.id.dd_bianhao);
		holderView.hetong_type = (TextView)v.findViewById(R.id.hetong_type);
		holderView.shenqingfang = (TextView)v.findViewById(R.id.shenqingfang);
		holderView.lingyifang = (TextView)v.findViewById(R.id.lingyifang);
		holderView.status = (TextView)v.findViewById(R.id.status);
	}
	
	private void initHolderViewValue(HeTongCancelHolderView holderView,JSONObject data) throws JSONException, UnsupportedEncodingException{
		holderView.dd_no.setText(data.getString("DdNo"));
		// A ContractType code absent from the map gives null here.
		holderView.hetong_type.setText(Constant.fabuleixing_map.get(data.getString("ContractType")));
		holderView.shenqingfang.setText(wu.decode2String(data.getString("ApplyName")));
		holderView.lingyifang.setText(wu.decode2String(data.getString("OtherName")));
		holderView.status.setText(Constant.cancel_type_map.get(data.getString("Status")));
	}
	
	/**
	 * Caches the five TextViews of one row.
	 */
	final class HeTongCancelHolderView{
		TextView dd_no;
		TextView hetong_type;
		TextView shenqingfang;
		TextView lingyifang;
		TextView status;
	}

}
