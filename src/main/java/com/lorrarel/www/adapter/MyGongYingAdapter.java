/*
 * Shows the user's suppliers from a JSONArray given to setValue, one item_gongyingshang row per
 * element. getView inflates a row only when no recycled view is passed, binds its widgets into a
 * GongYingShangHolder once through initView and stores it in the view's tag. initValue then writes
 * each element's fields into that holder. JSON and decoding errors are caught in getView and
 * printed.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的供应商
 */
public class MyGongYingAdapter extends BaseAdapter{
	
	private Context mCxt;//上下文环境
	private JSONArray jsonarr;//解析数据
	private DecodeAndEncodeUtil wu;//实体类，用于解码

	public MyGongYingAdapter(Context mCxt) {
		this.mCxt = mCxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}

	@Override
	public int getCount() {
		int size = 0;
		if(jsonarr != null){
			size = jsonarr.length();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		JSONObject json = null;
		// Null when no array is set, or when getJSONObject throws for a bad position or a
		// non-object element.
		if(jsonarr != null){
			try {
				json = jsonarr.getJSONObject(position);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GongYingShangHolder hodler = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mCxt).inflate(R.layout.item_gongyingshang, null);
			hodler = new GongYingShangHolder();
			convertView.setTag(hodler);
			// Runs only for a newly inflated row; recycled rows reuse the widget references
			// already stored in their tag.
			initView(hodler, convertView);
		}else{
			hodler = (GongYingShangHolder) convertView.getTag();
		}
		
		try {
			JSONObject json = jsonarr.getJSONObject(position);
			initValue(hodler,json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * @param jsonarr
	 * 设置解析好的数据
	 */
	public void setValue(JSONArray jsonarr){
		this.jsonarr = jsonarr;
	}
	
	/*
	 * 初始化控件
	 */
	private void initView(GongYingShangHolder hodler,View view){
		hodler.tv_id = (TextView) view.findViewById(R.id.gysid);
		hodler.tv_name = (TextView) view.findViewById(R.id.gysname);
		hodler.tv_leixing = (TextView) view.findViewById(R.id.gysleixing);
		hodler.tv_important = (TextView) view.findViewById(R.id.gysimportant);
		hodler.cb_history = (CheckBox) view.findViewById(R.id.lishijiaoyi);
	}
	
	/*
	 * 初始化数据
	 */
	private void initValue(GongYingShangHolder holder,JSONObject json) throws JSONException, UnsupportedEncodingException{
		// Fields are set in order and an exception stops the rest. For example, a missing
		// "MajorType" leaves that TextView and the CheckBox showing the recycled row's values.
		holder.tv_id.setText(json.getString("Mid"));
		holder.tv_name.setText(wu.decode2String(json.getString("Name")));
		// Only the value 1 maps to 钢厂; any other value, such as 2 or 0, shows 贸易商.
		holder.tv_leixing.setText(json.getInt("CompanyType") == 1 ? "钢厂":"贸易商");
		holder.tv_important.setText(json.getInt("MajorType") == 1 ? "重点关注":"一般关注");
		//是否有历史成交
		if(json.getInt("IsLiShiChengJiao") == 1){
			holder.cb_history.setChecked(true);
		}else{
			holder.cb_history.setChecked(false);
		}
	}
	
	/**
	 * Caches the row's widgets so findViewById runs once per inflated view.
	 */
	final class GongYingShangHolder{
		TextView tv_id;
		TextView tv_name;
		TextView tv_leixing;
		TextView tv_important;
		CheckBox cb_history;
	}
}
