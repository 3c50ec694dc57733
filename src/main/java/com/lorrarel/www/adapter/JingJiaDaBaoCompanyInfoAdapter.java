/*
 * Shows company rows with a RadioButton each and enforces a single selection across the list, like
 * the company adapter above. rb_pos tracks each button's current row and rb_list each distinct
 * button seen. rb_map holds the chosen button with its row, or nothing. A button tagged "0" is
 * refused with a toast. This adapter never changes the buttons' enabled state, and setList resets
 * all selection bookkeeping.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.JingJiaCompanyHolderView;
import com.lorrarel.www.util.DecodeAndEncodeUtil;
import com.lorrarel.www.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingJiaDaBaoCompanyInfoAdapter extends ParentAdpater implements CompoundButton.OnCheckedChangeListener {
	private Context cxt;
	private JSONArray list;
	private int layoutID;
	private static JingJiaDaBaoCompanyInfoAdapter adapter;
	private DecodeAndEncodeUtil wu;
	private HashMap<CompoundButton,Integer> rb_map;
	private ArrayList<CompoundButton> rb_list;
	private HashMap<CompoundButton,Integer> rb_pos;
	
	/**
	 * Each call replaces the static adapter with a new one that has empty selection maps.
	 */
	public static JingJiaDaBaoCompanyInfoAdapter newInstance(Context cxt){
		adapter = new JingJiaDaBaoCompanyInfoAdapter(cxt);
		return adapter;
	}
	
	private  JingJiaDaBaoCompanyInfoAdapter(Context cxt){
		super(cxt);
		this.cxt = cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		rb_map = new HashMap<CompoundButton,Integer>();
		rb_list = new ArrayList<CompoundButton>();
		rb_pos = new HashMap<CompoundButton,Integer>();
	}
	
	@Override
	public JSONArray getList() {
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
		JingJiaCompanyHolderView holder = null;
		if(convertView == null){
			// Requires setLayout beforehand; the holder is kept in the view's tag for reuse.
			convertView = LayoutInflater.from(cxt).inflate(layoutID, null);
			holder = JingJiaCompanyHolderView.getInstance();
			convertView.setTag(holder);
		}else{
			holder = (JingJiaCompanyHolderView) convertView.getTag();
		}
		
		try {
			JSONObject map =(JSONObject) list.get(position);
			holder.initWeight(convertView);
			holder.setValue(map);
			RadioButton rb =holder.getRB();
			// The listener is set again on each bind, and rb_pos is updated so a recycled button
			// reports the row it now shows.
			rb.setOnCheckedChangeListener(this);
			rb_pos.put(rb, position);
			// contains() stops a recycled button from being listed twice.
			if(!rb_list.contains(rb)){
				rb_list.add(rb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public void setList(JSONArray list) {
		this.list = list;
		rb_list.clear();
		rb_map.clear();
		rb_pos.clear();
	}

	@Override
	public void setLayout(int id) {
		this.layoutID = id;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			Log.e("JingJiaCompanyInfoAdapter", "此时的值"+buttonView.getTag());	
			// Clears the previous choice; the nested callback it triggers has isChecked false and
			// returns at once.
			Set<Map.Entry<CompoundButton,Integer>> eset = rb_map.entrySet();
			for (Map.Entry<CompoundButton,Integer> entry : eset) {
				entry.getKey().setChecked(false);
			}
			// For a tag of "0", a toast is shown and the button is unchecked, leaving no
			// selection; any other tag makes this button the only entry.
			if(buttonView.getTag().toString().equals("0")){
				ToastUtil.showMsg_By_ID(cxt, R.string.bunengxuanze,Toast.LENGTH_SHORT);
				buttonView.setChecked(false);
				rb_map.clear();
			}else{
				rb_map.clear();
				// The stored value is the row from rb_pos, for example 4 for the fifth row.
				rb_map.put(buttonView, rb_pos.get(buttonView));
			}
		}
	}

	public ArrayList<CompoundButton> getRBList() {
		return rb_list;
	}
	
	/**
	 * Callers read the chosen row from this live map; it is empty when nothing is chosen.
	 */
	public HashMap<CompoundButton, Integer> getRBMap(){
		return rb_map;
	}

}
