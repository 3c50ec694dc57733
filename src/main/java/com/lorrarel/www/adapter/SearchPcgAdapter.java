/*
 * Shows a list of names from JSON records, each row a single TextView filled from the decoded
 * "kname" value. newInstance reuses one static adapter while the Context is the same object, and
 * setList replaces the backing array. getView inflates search_pcg_item_layout once per row and
 * rebinds the text on each call.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPcgAdapter extends ParentAdpater {
	private JSONArray arr;
	private Context mContext;
	private CommonUtils cu;
	/**
	 * Shared instance returned by newInstance, made again for a different Context; the
	 * constructor is public too and makes separate ones.
	 */
	private static SearchPcgAdapter adapter;
	private static final String TAG = "SearchWareAdapter";
	private String type = null;
	public SearchPcgAdapter(Context cxt) {
		super(cxt);
		this.mContext=cxt;
		// wu is not declared in this class, so it is inherited; it decodes the kname text.
		this.wu=DecodeAndEncodeUtil.getInstanceWieght();
		this.cu=CommonUtils.newInstance(cxt);
		// Starts with an empty array, so getCount returns 0 before setList is called.
		this.arr=new JSONArray();
	}
	public static SearchPcgAdapter newInstance(Context cxt){
		if(adapter==null || adapter.mContext!=cxt){
			adapter=new SearchPcgAdapter(cxt);
		}
		return adapter;
	}
	public void setList(JSONArray list, String type) {
		this.arr=list;
		this.type = type;
	}
	
	@Override
	public void setList(JSONArray list) {
		this.arr=list;
	}
    
	
	@Override
	public void setLayout(int layoutID) {
		
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchPcgHolderView holderView = null;
		if(convertView==null){
			// The layout is fixed here, independent of setLayout.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.search_pcg_item_layout, null);
			holderView=new SearchPcgHolderView();
			initItemView(holderView,convertView,position);
			convertView.setTag(holderView);
		}else{
			holderView=(SearchPcgHolderView) convertView.getTag();
		}
		try {
			JSONObject json=arr.getJSONObject(position);
			// Binding runs on every call; a JSON or decoding exception is printed and the row is
			// returned without new text.
			initItemValue(holderView,json,position);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private void initItemView(SearchPcgHolderView holder,View view,int position){
		holder.Pcg=(TextView)view.findViewById(R.id.tv_pcg);
	}

	private void initItemValue(SearchPcgHolderView holder,JSONObject json,int position) throws UnsupportedEncodingException, JSONException{
		// kname must be present, because getString throws JSONException when it is missing.
		holder.Pcg.setText(wu.decode2String(json.getString("kname")));
	}
	
	final class SearchPcgHolderView{
		TextView Pcg;
	}


	
}
