/*
 * Binds a JSONArray of order rows to list items drawn by a holder from
 * MyOrderList_HolderView.getInstance. The constructor is private: newInstance builds a new adapter
 * on every call and also keeps it in a static field. getView creates the holder, inflates the
 * layout and runs initWeight only when convertView is null, storing the holder in the tag;
 * recycled views just get setValue with the row's JSONObject. setList must come before display,
 * since getCount calls list.length() without a null check.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.MyOrderList_HolderView;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的订单数据适配器 <br>
 */
public class OrderInfoAdapter extends ParentAdpater {
	private static OrderInfoAdapter adapter;
	private Context cxt;
	private JSONArray list;
	private DecodeAndEncodeUtil wu;
	private OrderInfoAdapter(Context cxt){
		super(cxt);
		this.cxt = cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}
	public static OrderInfoAdapter newInstance(Context cxt){
		adapter = new OrderInfoAdapter(cxt);
		return adapter;
	}
	@Override
	public void setLayout(int layoutID) {
		
	}

	@Override
	public JSONArray getList() {
		return list;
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
		Object o= null;
		try {
			o= list.get(position);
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
		HolderView holder ;
		if(convertView==null){
			holder = MyOrderList_HolderView.getInstance(wu);
			convertView = LayoutInflater.from(cxt).inflate(R.layout.order_list_item,null);
			holder.initWeight(convertView);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		try {
			// Each element must be a JSONObject; only JSONException is caught here.
			JSONObject map = (JSONObject)list.get(position);
			holder.setValue(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
