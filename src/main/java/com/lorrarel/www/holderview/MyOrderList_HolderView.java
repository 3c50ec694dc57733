/*
 * Binds one order record from a JSONObject into six TextViews of a list row. initWeight looks up
 * the row's views, then setValue fills them, running the company and item names through the
 * DecodeAndEncodeUtil given at creation and adding unit suffixes to weight and amount. The other
 * HolderView methods only return a value.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderList_HolderView extends HolderView {
	private static MyOrderList_HolderView myorderlist_hv;
	private DecodeAndEncodeUtil wu;
	private MyOrderList_HolderView(DecodeAndEncodeUtil wu) {
		this.wu=wu;
	}
	/**
	 * Each call builds a new instance around the given util and overwrites the static field, so
	 * callers do not share one instance.
	 */
	public static MyOrderList_HolderView getInstance(DecodeAndEncodeUtil wu){
		myorderlist_hv=new MyOrderList_HolderView(wu);
		return myorderlist_hv;
	}
	/**
	 * A missing key makes getString throw JSONException, which is printed and ends the fill. Views
	 * before that key hold new text and those after keep their old text.
	 */
	public MyOrderList_HolderView setValue(JSONObject json) {
		try {
			order_no.setText(json.getString("OrderNo"));
			order_comname.setText(wu.decode2String(json.getString("ComName")));
			order_date.setText(json.getString("CreateDate"));
			pinming.setText(wu.decode2String(json.getString("pinming")));
			// Weight and amount are shown as raw strings with a unit appended, e.g. Tweight "12.5"
			// becomes "12.5吨".
			order_count.setText(json.getString("Tweight")+"吨");
			order_money.setText(json.getString("Tmoney")+"元");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}
	public MyOrderList_HolderView setBackGroud(int drawableID) {
		return this;
	}
	public MyOrderList_HolderView setEnable(boolean b) {
		return this;
	}
	public MyOrderList_HolderView initWeight(View view) {
		order_no=(TextView) view.findViewById(R.id.order_no);
		order_comname=(TextView) view.findViewById(R.id.order_comname);
		order_date=(TextView) view.findViewById(R.id.order_date);
		pinming=(TextView) view.findViewById(R.id.pinming);
		order_count=(TextView) view.findViewById(R.id.order_count);
		order_money=(TextView) view.findViewById(R.id.order_money);
		return this;
	}
	@Override
	public HolderView setFontColor(int colorID) {
		return null;
	}
	@Override
	public HolderView setValueByMap(Map<String, Object> infoItem) {
		return this;
	}

}
