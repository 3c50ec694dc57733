/*
 * Fills a spinner pop-up list from a JSONArray, using one of two row layouts chosen by setLayout
 * and a key naming the field to show. getView picks the holder from the layout, then chains
 * initWeight, setKey and setValue on it for each row. getItem returns the element with that field
 * decoded. The key defaults to "value", which is treated as plain text and passed on without
 * decoding.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.CangkuHolderView;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.Spinner_HolderView;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinerPopSingleAdpater extends SpinerPopBaseAdpater {
	public static final int LAYOUT_SINGLE=R.layout.spiner_item_layout;
	public static final int RESGISE=0;
	public static final int WRAE=1;
	public static final String TAG="SpinerPopSingleAdpater";
	public static final int LAYOUT_CANGKYU=R.layout.spiner_cangku_item_layout;
	
	private DecodeAndEncodeUtil wu;
	private LayoutInflater mInflater;
	private JSONArray list;
	private int layoutID;
	private String key;
	private Context cxt;
	private int positon=-1;
	
	public SpinerPopSingleAdpater(Context cxt) {
		super(cxt);
		this.cxt=cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		mInflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list == null ? 0: list.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject object=null;
		try {
			if(list!=null){
				object=list.getJSONObject(position);
				 //把object中key字段的值替换为解密后的值
				if(!key.equals("value")){
					object=new JSONObject(object.toString());
					object.put(key, wu.decode2String(object.getString(key)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder=null;
		if(convertView==null){
			try {
				// A layoutID that was never set makes inflate throw; the exception is only logged.
				convertView = mInflater.inflate(layoutID, null);
			} catch (Exception e) {
				Log.e("SpinerPopSingleAdpater", "没有设置layoutID值");
			}
			// Only the two layout constants select a holder; any other layout leaves holder null.
			if(layoutID==LAYOUT_SINGLE){
				holder = Spinner_HolderView.getInstance(cxt);
			}else if(layoutID==LAYOUT_CANGKYU){
				holder =CangkuHolderView.getInstance(wu);
			}
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		try {
			// Defaulting here and in getKey makes a null key behave as "value". For example, key
			// "Name" decodes that field via setValue, while "value" goes through
			// setValueWithoutEncode.
			if(key==null) key="value";
			if(key.equals("value")){
				holder.initWeight(convertView).setKey(key).setValueWithoutEncode(list.getJSONObject(position));
			}else{
				holder.initWeight(convertView).setKey(key).setValue(list.getJSONObject(position));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	@Override
	public void setList(JSONArray list) {
		this.list=list;
	}
	
	@Override
	public void setArrayList(ArrayList<Object> arraylist) {
	}
	@Override
	public ArrayList<Object> getArrayList() {
		return null;
	}
	
	public void getTargetView(TextView tv){
	}
	@Override
	public void setLayout(int layoutID) {
		this.layoutID=layoutID;
	}
	@Override
	public void setKey(String key) {
		this.key=key;
	}
	@Override
	public String getKey() {
		if(key==null) key="value";
		return key;
	}
	
}
