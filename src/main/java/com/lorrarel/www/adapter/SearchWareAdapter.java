/*
 * Backs a list of warehouse search results: each element of a JSONArray becomes one row showing
 * three decoded strings, WareName, City and Address. newInstance hands out one shared adapter per
 * Context, and setList swaps the array in. getView inflates or recycles a row, finds its three
 * TextViews once through a holder stored as the view's tag, then fills them from the element at
 * that position.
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

public class SearchWareAdapter extends ParentAdpater{

	private static final String TAG="SearchWareAdapter";
	private JSONArray arr ;
	private CommonUtils cu;
	private Context mContext;
	private int layoutID;
	
	/**
	 * Shared instance, made again when newInstance is given a different Context, so each screen
	 * inflates rows with its own Context.
	 */
	private static SearchWareAdapter adapter;
	
	public SearchWareAdapter(Context cxt) {
		super(cxt);
		this.mContext=cxt;
		// wu is set here to the DecodeAndEncodeUtil instance that initItemValue uses to decode
		// every displayed field.
		wu=DecodeAndEncodeUtil.getInstanceWieght();
		cu=CommonUtils.newInstance(cxt);
		// Starts with an empty array so getCount returns 0 before setList is called.
		arr=new JSONArray();
	}
	public static SearchWareAdapter newInstance(Context cxt){
		// Context is compared by identity: newInstance(a) twice returns the same adapter, but
		// newInstance(b) replaces it, and a later newInstance(a) gets a fresh adapter with an
		// empty list.
		if(adapter==null || adapter.mContext!=cxt){
			adapter= new SearchWareAdapter(cxt);
		}
		return adapter;
	}
	@Override
	public void setList(JSONArray list) {
		this.arr=list;
	}

	@Override
	public int getCount() {
		return arr.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject object = null;
		try {
			// An out-of-range position throws JSONException, which is logged, and null is
			// returned.
			object = (JSONObject) arr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public JSONArray getList() {
		return arr;
	}
	@Override
	public void setLayout(int layoutID) {
		this.layoutID=layoutID;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchShouAndFaUserHolderView holder = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// taken from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_ware_item_layout, null);
			holder = new SearchShouAndFaUserHolderView();
			initItemView(holder,convertView,position);
			convertView.setTag(holder);
		}else{
			holder = (SearchShouAndFaUserHolderView) convertView.getTag();
		}
		try {
			JSONObject json = arr.getJSONObject(position);
			initItemValue(holder,json,position);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	final class SearchShouAndFaUserHolderView{	
		TextView WareName;
		TextView City;
		TextView Address;			
	}

	private void initItemView(SearchShouAndFaUserHolderView holder, View view,final int position){
		holder.WareName =(TextView) view.findViewById(R.id.cangkuming);
		holder.City =(TextView) view.findViewById(R.id.chengshi);
		holder.Address =(TextView) view.findViewById(R.id.dizhi);
	}
	private void initItemValue(SearchShouAndFaUserHolderView holder,JSONObject json,final int position) throws UnsupportedEncodingException, JSONException{
		holder.WareName.setText(wu.decode2String(json.getString("WareName")));
		holder.City.setText(wu.decode2String(json.getString("City")));
		holder.Address.setText(wu.decode2String(json.getString("Address")));
	}

}
