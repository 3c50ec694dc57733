/*
 * Fills a spinner pop-up list from a JSONArray, one yunshugongsi_info_item row per element,
 * populated by WuliuInfoHolderView, which is given the DecodeAndEncodeUtil instance. The layout
 * and holder are fixed, so the key and ArrayList accessors from the base class are left as no-ops.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.WuliuInfoHolderView;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinerPopWuLiuAdpater extends SpinerPopBaseAdpater {
	public SpinerPopWuLiuAdpater(Context cxt) {
		super(cxt);
		this.cxt=cxt;
	}
	public static final int RESGISE=0;
	public static final int WRAE=1;
	
	private DecodeAndEncodeUtil wu;
	private JSONArray list;
	private Context cxt;

	{
		// The initializer runs before the constructor body, so wu is ready before cxt is set.
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}

	@Override
	public int getCount() {
		// A null list, as before setList, gives zero rows.
		return list == null ? 0: list.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject object=null;
		if(list!=null){
			try {
				object=list.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WuliuInfoHolderView viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(cxt).inflate(R.layout.yunshugongsi_info_item, null,false);
			viewHolder = WuliuInfoHolderView.getInstance(wu);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(WuliuInfoHolderView) convertView.getTag();
		}
		try {
			// initWeight(convertView) is called for every row, not just at inflation, before
			// setValue receives this position's element.
			viewHolder.initWeight(convertView).setValue(list.getJSONObject(position));
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return convertView;
	}
	@Override
	public void setArrayList(ArrayList<Object> arraylist) {
		
	};
	@Override
	public ArrayList<Object> getArrayList() {
		return null;
	}
	@Override
	public void setList(JSONArray list) {
		this.list=list;
	}
	@Override
	public void setKey(String key) {
	}
	@Override
	public String getKey() {
		return null;
	}
	
}
