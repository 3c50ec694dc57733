/*
 * Lists contact records from a JSONArray, each row of search_shoufahuo_item_layout showing a name,
 * phone numbers, fax, email, QQ, province and city. newInstance keeps one static adapter per
 * Context object, and setList swaps the array. getView inflates a row and caches its eight
 * TextViews once, then fills them from the record at that position on every bind.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShouAndFaUserAdapter extends ParentAdpater {
	private JSONArray arr;
	private Context mContext;
	private CommonUtils cu;
	private static SearchShouAndFaUserAdapter adapter;
	private static final String TAG = "SearchShouAndFaUserAdapter";
	/**
	 * Stored by setLayout, but getView always inflates search_shoufahuo_item_layout.
	 */
	private int layoutID;
	public SearchShouAndFaUserAdapter(Context cxt) {
		super(cxt);
		this.mContext=cxt;
		this.wu=DecodeAndEncodeUtil.getInstanceWieght();
		this.cu=CommonUtils.newInstance(cxt);
		// Empty array, so getCount is 0 until setList is called.
		this.arr=new JSONArray();
	}
	public static SearchShouAndFaUserAdapter newInstance(Context cxt){
		// Contexts are compared by identity, so a different Activity replaces the shared adapter.
		if(adapter==null || adapter.mContext!=cxt){
			adapter=new SearchShouAndFaUserAdapter(cxt);
		}
		return adapter;
	}
	
	@Override
	public void setList(JSONArray list) {
		this.arr=list;
	}

	@Override
	public int getCount() {
		
		return this.arr.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject object=null;
		try {
			object=(JSONObject) arr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public JSONArray getList() {
		
		return this.arr;
	}

	
	@Override
	public void setLayout(int layoutID) {
		this.layoutID=layoutID;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchWareHolderView holderView = null;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.search_shoufahuo_item_layout, null);
			holderView=new SearchWareHolderView();
			initItemView(holderView,convertView,position);
			convertView.setTag(holderView);
		}else{
			holderView=(SearchWareHolderView) convertView.getTag();
		}
		try {
			JSONObject json=arr.getJSONObject(position);
			// Exceptions from reading or decoding are printed, and the row is returned filled only
			// as far as binding got.
			initItemValue(holderView,json,position);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private void initItemView(SearchWareHolderView holder,View view,int position){
		holder.realname=(TextView)view.findViewById(R.id.tv_realname);
		holder.mobile=(TextView)view.findViewById(R.id.tv_mobile);
		holder.tel=(TextView)view.findViewById(R.id.tv_tel);
		holder.fax=(TextView)view.findViewById(R.id.tv_fax);
		holder.email=(TextView)view.findViewById(R.id.tv_email);
		holder.qq=(TextView)view.findViewById(R.id.tv_qq);
		holder.province=(TextView)view.findViewById(R.id.tv_province);
		holder.city=(TextView)view.findViewById(R.id.tv_city);
	}

	private void initItemValue(SearchWareHolderView holder,JSONObject json,int position) throws UnsupportedEncodingException, JSONException{
		// realname, Province and City are decoded with wu, while mobile, Tel, FAX, Email and QQ
		// are shown as received. Fields are set in order and getString throws on a missing key, so
		// a record without FAX updates realname, mobile and tel but leaves fax and the later
		// fields unchanged.
		holder.realname.setText(wu.decode2String(json.getString("realname")));
		holder.mobile.setText(json.getString("mobile"));
		holder.tel.setText(json.getString("Tel"));
		holder.fax.setText(json.getString("FAX"));
		holder.email.setText(json.getString("Email"));
		holder.qq.setText(json.getString("QQ"));
		// The decoded Province value is used as a key into Constant.province_map, and the mapped
		// value is what the row shows.
		holder.province.setText(Constant.province_map.get(wu.decode2String(json.getString("Province"))));
		holder.city.setText(wu.decode2String(json.getString("City")));
	}
	
	/**
	 * Holds the eight TextViews of one row so that rebinding skips findViewById.
	 */
	final class SearchWareHolderView{
		TextView realname;
		TextView mobile;
		TextView tel;
		TextView fax;
		TextView email;
		TextView qq;
		TextView province;
		TextView city;
	}
}
