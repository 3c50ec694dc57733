/*
 * Backs a list of processors held as a JSONArray. getView inflates or recycles an
 * item_mygongyingshang row and keeps a GongYiShangHolderView in its tag. initValue then fills that
 * holder's single TextView with the decoded "Name" of the row's JSONObject. The array is supplied
 * through setList and read by getCount, getItem and getView.
 */
package com.lorrarel.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGongYiShangAdpater extends BaseAdapter {

	private Context cxt;//上下文环境
	/**
	 * Null until setList is called; getCount then reports 0 rows.
	 */
	private JSONArray list;//查询出的所有加工商数据
	private DecodeAndEncodeUtil dae;//实体类，目的是解码中文字符串

	public MyGongYiShangAdpater(Context cxt) {
		this.cxt = cxt;
		dae = DecodeAndEncodeUtil.getInstanceWieght();
	}

	public JSONArray getList() {
		return list;
	}

	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for a shown list to
	 * redraw.
	 */
	public void setList(JSONArray list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		int size = 0;
		if(list != null){
			size = list.length();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		JSONObject data = null;
		try {
			// Returns null when no array is set or when get throws for a position outside the
			// array.
			if(list != null){
				data = (JSONObject) list.get(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GongYiShangHolderView holderView = null;
		if(convertView == null){
			convertView = LayoutInflater.from(cxt).inflate(R.layout.item_mygongyingshang, null);
			holderView = new GongYiShangHolderView();
			convertView.setTag(holderView);
		}else{
			holderView = (GongYiShangHolderView) convertView.getTag();
		}
		try {
			// There is no null check on list here because getView is only reached for positions
			// below getCount, which is 0 while list is null.
			JSONObject json = (JSONObject) list.get(position);
			initValue(holderView, convertView, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/*
	 * 初始化控件
	 */
	private void initView(GongYiShangHolderView holder,View v){
		holder.tv_gongyishangname = (TextView) v.findViewById(R.id.gongyishangname);
	}
	
	/*
	 * 初始化数据
	 */
	private void initValue(GongYiShangHolderView holder,View v,JSONObject json){
		// The TextView is looked up again on each bind, recycled rows included, so the holder
		// field is refreshed here every time.
		initView(holder,v);
		try {
			// A missing "Name" key or a decoding failure is caught and printed, and the TextView
			// keeps whatever text the recycled row last had.
			holder.tv_gongyishangname.setText(dae.decode2String(json.getString("Name")));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
