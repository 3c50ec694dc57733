/*
 * Shows a JSONArray of bidding records, choosing the row holder from the layout set through
 * setLayout. The faqijingjia_list_item layout uses FaQiJingJiaHolderView and
 * jieshoujingjia_list_item uses JieShouJingJiaHolderView, both given the shared decoder. The
 * holder is stored in the view's tag for reuse, and rows whose IsMainDaBaoRes is 0 get a gray
 * font.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.FaQiJingJiaHolderView;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.JieShouJingJiaHolderView;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingJiaInfoAdapter extends ParentAdpater {
	private Context cxt;
	private JSONArray list;
	private int layoutID;
	private static JingJiaInfoAdapter adapter;
	private DecodeAndEncodeUtil wu;
	/**
	 * Returns one shared adapter, made again when a different Context is passed.
	 */
	public static JingJiaInfoAdapter newInstance(Context cxt){
		if(adapter == null || adapter.cxt != cxt){
			adapter = new JingJiaInfoAdapter(cxt);
		}
		return adapter;
	}
	
	/**
	 * Takes the decoder once so every holder built here shares it.
	 */
	private JingJiaInfoAdapter(Context cxt){
		super(cxt);
		this.cxt = cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}
	
	@Override
	public JSONArray getList(){
		return list;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int location) {
		Object obj = null;
		try {
			obj = list.get(location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(cxt).inflate(layoutID, null);
			// Only these two layouts get a holder, so setLayout must be given one of them before
			// rows are drawn.
			if(layoutID == R.layout.faqijingjia_list_item)
				holder = FaQiJingJiaHolderView.getInstance(wu);
			else if(layoutID == R.layout.jieshoujingjia_list_item)
				holder = JieShouJingJiaHolderView.getInstance(wu);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		try {
			JSONObject map =(JSONObject) list.get(position);
			// initWeight runs on every bind, even for recycled views.
			holder.initWeight(convertView);
			holder.setValue(map);

			// getInt throws when IsMainDaBaoRes is absent; that is caught below after the row
			// values are already set.
			if(map.getInt("IsMainDaBaoRes")==0){
				holder.setFontColor(cxt.getResources().getColor(R.color.gray));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public void setList(JSONArray list) {
		this.list = list;
	}

	@Override
	public void setLayout(int id) {
		this.layoutID = id;
	}

}
