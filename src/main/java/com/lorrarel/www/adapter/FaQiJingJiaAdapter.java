/*
 * Shows bidding rows from a JSONArray and collects the prices the user types into them. Each
 * position gets a freshly inflated row that a JingJia_HolderView fills, and the row's price field
 * and its second field are tagged with the row index. When either field loses focus, submit reads
 * both texts and stores them under the row's ID in values. It then puts values and the row JSON
 * into map, and hands map to the DialogCallBack. setList and setListener must be called before
 * rows are shown or edited, and cleraMap resets what was collected.
 */
package com.lorrarel.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.JingJia_HolderView;
import com.lorrarel.www.interfaces.DialogCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起竞价Adapter ;
 *
 */
public class FaQiJingJiaAdapter extends ParentAdpater {

	private Context cxt;
	private JSONArray list;//首要不可为空值
	private int layoutID;
	private HashMap<String,Object> map;//设置所有出价map
	private DialogCallBack dcb;
	/**
	 * Keyed by the row's "ID" string, with the value "price|second field text"; a later edit of
	 * the same row overwrites its entry.
	 */
	private Map<String,String> values;
	private  static FaQiJingJiaAdapter adapter;
	/**
	 * Applied to every row's holder in getView through setEnable, so call setIsEdit before the
	 * list draws.
	 */
	private boolean isEdit;
	/**
	 * Returns one shared adapter for the process; a new adapter is made when a different Context
	 * is passed, so rows are inflated with the current caller's Context.
	 */
	public static FaQiJingJiaAdapter newInstance(Context cxt){
		if(adapter == null || adapter.cxt != cxt){
			adapter = new FaQiJingJiaAdapter(cxt);
		}
		return adapter; 
	}
	
	private FaQiJingJiaAdapter(Context cxt){
		super(cxt);
		this.cxt = cxt;
		map = new HashMap<>();	
		values = new HashMap<>();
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
	public JSONObject getItem(int position) {
		JSONObject object = null;
		try {
		 object = (JSONObject) list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view = LayoutInflater.from(cxt).inflate(R.layout.item_wofaqijingjia_view, null);

		// The holder field is reassigned on every call; the focus listeners capture the two
		// TextViews themselves, not this field.
		holder =  JingJia_HolderView.getInstance(cxt);
		try{
			JSONObject json = (JSONObject) list.get(position);
			holder.initWeight(view);
			holder.setValue(json);
			// submit turns this tag back into an index with Integer.parseInt to find the row JSON,
			// so both fields must carry the position.
			holder.getET_JiaGe().setTag(position);
			holder.getGangChange().setTag(position);
			holder.setEnable(isEdit);

			if(json.getString("SalesType").equals("5")){
				holder.getGangChange().setEnabled(false);
				holder.getGangChange().setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_white_white));
			}

			initJingJiaAndGangChangView(holder.getET_JiaGe(),holder.getGangChange());
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		return view;
	}
	JingJia_HolderView holder =null;

	/**
	 *
	 * @param isedit
	 * 设置是否可编辑
	 */
	public void setIsEdit(boolean isedit){
		this.isEdit = isedit;
	}

	/**
	 * 提交输入文本框内容
	 * @param et_price
	 * @throws JSONException
	 */
	private void canPass(TextView et_price,TextView e_jiage) throws JSONException{
		submit(et_price,e_jiage);
	}

	/**加入到map<json,value>
	 * @param et_price 出价文本框
	 * @throws JSONException
	 */
	private void submit(TextView et_price,TextView tv_gangchang) throws JSONException{
		String et_value = et_price.getText()+"";
		// For example, tag 2 reads list.getJSONObject(2).
		int position = Integer.parseInt(et_price.getTag()+"");
		JSONObject json = list.getJSONObject(position);
		// For example, a price of "120" with "3" in the second field stores "120|3".
		values.put(json.getString("ID"), et_value+"|"+tv_gangchang.getText());
		map.put("value", values);
		map.put("json", json);
		// With a single row, the price goes to the "now_price" key of map; with two or more rows,
		// it is written into the row as CurrentTopestPrice instead.
		if(list.length()<2){
			map.put("now_price", et_value);
		}else{
			json.put("CurrentTopestPrice", et_value);
		}

		// Writes the same object back at the same index, so later getItem calls see the updated
		// price.
		list.put(position, json);
		Log.e("此时修改的map",map.toString());
		// dcb must be set by setListener first; map is the same instance on every call, so the
		// callback sees all rows edited so far.
		dcb.callback(map, null);
	}

	/**
	 *
	 *  初始化JingJiaAndGangChangView焦点事件
	 * @param et_price 出价
	 * @param tv_gangchang 杠场
	 */
	private void initJingJiaAndGangChangView(TextView et_price,final TextView tv_gangchang){
		// Both listeners submit the same pair of fields, so leaving either one sends both current
		// values.
		et_price.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(!hasFocus){
						try {
							canPass((TextView)v,tv_gangchang);
						} catch (JSONException e) {
							e.printStackTrace();
						};
					}
				}
			}
		});

		tv_gangchang.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(!hasFocus){
						try {
							canPass(et_price,(TextView)v);
						} catch (JSONException e) {
							e.printStackTrace();
						};
					}
				}
			}
		});

	}

	@Override
	public void setList(JSONArray list) {
		this.list = list;
	}
	
	@Override
	public void setLayout(int layoutID){
		 this.layoutID = layoutID;
	}

	/**
	 * @param cb
	 * 设置监听 已方便拿到需要一修改的数量
	 */
	public void setListener(DialogCallBack cb){
		dcb = cb;
	}
	
	/**
	 * Empties both maps; values goes back into map on the next submit.
	 */
	public void cleraMap(){
		map.clear();
		values.clear();
	}
	
}
