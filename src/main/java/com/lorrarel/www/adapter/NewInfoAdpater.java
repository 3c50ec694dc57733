/*
 * Binds a JSONArray of row objects to list items drawn by NewInfo_HolderView. getView inflates the
 * layout and creates the holder only when convertView is null, storing the holder in the view's
 * tag, then calls initWeight and setValue on every bind. setList must come before display, since
 * getCount reads list.length() with no null check.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.NewInfo_HolderView;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：最新消息list的适配器 <br>
 */
public class NewInfoAdpater extends ParentAdpater {
	private Context cxt;
	private JSONArray list;
	private DecodeAndEncodeUtil wu;
	public NewInfoAdpater(Context cxt){
		super(cxt);
		this.cxt = cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}

	/**
	 * Ignores the ID; the row layout is fixed to R.layout.newinfo_item.
	 */
	@Override
	public void setLayout(int layoutID) {
		
	}

	@Override
	public JSONArray getList() {
		return this.list;
	}

	@Override
	public void setList(JSONArray list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an out-of-range position, as the JSONException is only logged.
		Object o = null;
		try {
			o =  list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewInfo_HolderView holder ;
		if(convertView==null){
			convertView = LayoutInflater.from(cxt).inflate(R.layout.newinfo_item,null);
			holder = NewInfo_HolderView.getInstance(wu);
			convertView.setTag(holder);
		}else{
			holder = (NewInfo_HolderView)convertView.getTag();
		}
		try {
			JSONObject map = (JSONObject) list.get(position);
			holder.initWeight(convertView);
			holder.setValue(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
