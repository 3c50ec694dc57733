/*
 * Shows customers as a list of checkboxes labelled with their decoded ComName and records which
 * ones the user picks for sending a text message. Two maps keyed by row position share the
 * selection: state drives the checked look of recycled rows, and array holds the JSON of each
 * customer the user clicked, returned by getMap. setData clears both maps, so a new data set
 * starts with nothing selected.
 */
package com.lorrarel.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户发送短信对应的适配器
 * */
public class SendSmsToMemberAdapter extends BaseAdapter {

	public static List<View> yixuanze_map = new ArrayList<View>();
	private DecodeAndEncodeUtil wu;
	/**
	 * Filled only by user clicks, never by the programmatic setChecked in getView.
	 */
	private Map<Integer,JSONObject> array=new HashMap<Integer, JSONObject>();
	private LayoutInflater mLayoutInflater;
	private JSONArray datas;
	/**
	 * Holds an entry only for checked positions; a missing key means unchecked.
	 */
	private HashMap<Integer , Boolean> state;
	private Context cxt;

	public SendSmsToMemberAdapter(Context cxt) {
		mLayoutInflater = LayoutInflater.from(cxt);
		wu=DecodeAndEncodeUtil.getInstanceWieght();
		state = new HashMap<Integer, Boolean>();
		this.cxt = cxt;
	}

	/**
	 * 设置数据，同时清空选中状态和已选择的会员
	 * */
	public void setData(JSONArray datas) {
		state.clear();
		array.clear();
		this.datas = datas;
	}

	public Map getMap() {
		return array;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (datas != null) {
			count = datas.length();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		JSONObject json = null;
		if (datas != null) {
			try {
				json = datas.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			// datas is read without a null check; while it is null getCount returns 0, so the list
			// asks for no rows then.
			final JSONObject data = datas.getJSONObject(position);
			SendSmsHolderView holderView = null;
			if (convertView == null) {
				convertView = mLayoutInflater
						.inflate(R.layout.sendsms_item, null);
				
				holderView = new SendSmsHolderView();
				
				initHolderView(convertView,holderView,data);
				
				convertView.setTag(holderView);
			} else {
				holderView = (SendSmsHolderView) convertView.getTag();
			}

			// The listeners must be rebound before setChecked. setChecked fires the change
			// listener, and a recycled row would otherwise still carry the listener of its old
			// position and alter state for that row. With the new listener, a checked position
			// puts the same entry back and an unchecked one removes a key that is absent, so state
			// is unchanged.
			initListener(holderView,convertView,position,data);
			// 根据state来设置checkbox的选中状况
			holderView.cb_ComName.setChecked(state.get(position) != null);
			initHolderViewValue(holderView, data);
			return convertView;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;

	}
	
	private void initListener(SendSmsHolderView holderView,final View v,final int position, final JSONObject data){
		
		//为了保存每个会员的选中状态
		holderView.cb_ComName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked){
							state.put(position, isChecked);
						}else{
							state.remove(position);
						}
					}
				});
		
		// 要向其他的地方返回 对应选中的内容 需要采用map来保存对应位置 和位置所对应的数据
		holderView.cb_ComName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						
						// A click fires after the checkbox has toggled, so isChecked is already
						// the new state.
						if( ((CheckBox) v).isChecked() ){
							array.put(Integer.valueOf(position), data);
						}else{
							array.remove(Integer.valueOf(position));
						}
						Log.e("选择的会员", array.toString());
					}
				});
	}

	private void initHolderView(View v, SendSmsHolderView holderView, JSONObject json) {
		holderView.cb_ComName = (CheckBox) v.findViewById(R.id.memberLab);
		holderView.object=json;
	}

	private void initHolderViewValue(SendSmsHolderView holderView,JSONObject data) throws JSONException, UnsupportedEncodingException {
		holderView.cb_ComName.setText(wu.decode2String(data.getString("ComName")));
	}

	final class SendSmsHolderView {  
        CheckBox cb_ComName; 
        JSONObject object;
	}

}
