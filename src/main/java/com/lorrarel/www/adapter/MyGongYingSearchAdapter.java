/*
 * Lists supplier search results from a JSONArray given to setValue, one item_gongyingshang_search
 * row per element, each with a join button. getView inflates or recycles a row and its
 * GongYingShangHolder. initValue writes the Mid, the decoded name and short name, and a
 * member-type label looked up in Constant.huiyuanleixing. Pressing a row's button passes that
 * row's Mid to the listener given to the constructor, which handles the business logic.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索供应商
 */
public class MyGongYingSearchAdapter extends BaseAdapter{
	
	private Context mCxt;//上下文环境
	private JSONArray jsonarr;//解析数据
	private DecodeAndEncodeUtil wu;//解码用实体类
	/**
	 * Set once in the constructor and invoked from every row's button; it is not null-checked
	 * before use.
	 */
	private ICustomCallBack.onListViewItemClickListener callback;//自定义Adapter中的Button点击事件回调接口，用于处理业务逻辑

	public MyGongYingSearchAdapter(Context mCxt,ICustomCallBack.onListViewItemClickListener listener) {
		this.mCxt = mCxt;
		this.callback = listener;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}

	@Override
	public int getCount() {
		int count = 0;
		if(jsonarr != null){
			count = jsonarr.length();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		JSONObject json = null;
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
			// Inflated with no parent, so the root layout params from the XML are not applied.
			convertView = LayoutInflater.from(mCxt).inflate(R.layout.item_gongyingshang_search, null);
			hodler = new GongYingShangHolder();
			convertView.setTag(hodler);
			initView(hodler, convertView);
		}else{
			hodler = (GongYingShangHolder) convertView.getTag();
		}
		
		try {
			// Reached only for positions below getCount, which is 0 while no array is set.
			JSONObject json = jsonarr.getJSONObject(position);
			initValue(hodler,json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/*
	 * 设置解析好的数据
	 */
	public void setValue(JSONArray jsonarr){
		this.jsonarr = jsonarr;
	}
	
	/*
	 * 初始化控件
	 */
	private void initView(GongYingShangHolder hodler,View view){
		hodler.tv_ID = (TextView) view.findViewById(R.id.gysID);
		hodler.tv_name = (TextView) view.findViewById(R.id.gongsimingcheng);
		hodler.tv_leixing = (TextView) view.findViewById(R.id.gongsijianjie);
		hodler.tv_important = (TextView) view.findViewById(R.id.huiyuanleixing);
		hodler.btn_jiaru = (Button) view.findViewById(R.id.jiaru);
	}
	
	/*
	 * 初始化数据
	 */
	private void initValue(GongYingShangHolder holder,final JSONObject json) throws JSONException, UnsupportedEncodingException{
		holder.tv_ID.setText(json.getString("Mid"));
		holder.tv_name.setText(wu.decode2String(json.getString("Name")));
		holder.tv_leixing.setText(wu.decode2String(json.getString("ShortName")));
		// The label comes from Constant.huiyuanleixing keyed by the MemberType string, not from
		// the raw value.
		holder.tv_important.setText(Constant.huiyuanleixing.get(json.getString("MemberType")));
		//加入按钮点击事件
		holder.btn_jiaru.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The Mid is read at click time from the captured final JSONObject. The
					// callback gets null for the view and 0 for the position, so only the Mid
					// identifies the row.
					callback.onListViewItemClick(null, json.getString("Mid"), 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	final class GongYingShangHolder{
		TextView tv_ID;
		TextView tv_name;
		TextView tv_leixing;
		TextView tv_important;
		Button btn_jiaru;
	}
}
