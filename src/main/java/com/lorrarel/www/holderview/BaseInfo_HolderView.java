/*
 * Shows one item's detail row. initWeight binds eight widgets from a layout, and setValue fills
 * them from a JSON record: the text fields go through decodeUtil, while the count and price values
 * are shown exactly as received. setEnable then switches between the editable count/price boxes
 * and the plain count2/price2 labels. A single instance keeps both the bound widgets and the last
 * record, so initWeight must run before setValue, and setValue must run before setEnable, which
 * reads the stored record again.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo_HolderView extends HolderView {

	/**
	 * There is one instance for the whole process, so the decodeUtil passed to getInstance is kept
	 * only on the first call and later arguments are ignored.
	 */
	private static BaseInfo_HolderView bi_hv;
	private  DecodeAndEncodeUtil decodeUtil ;
	private JSONObject json;
	private BaseInfo_HolderView(DecodeAndEncodeUtil decodeUtil){
		this.decodeUtil=decodeUtil;
	}
	public static BaseInfo_HolderView getInstance(DecodeAndEncodeUtil decodeUtil) {
		if (bi_hv == null) {
			bi_hv = new BaseInfo_HolderView(decodeUtil);
		}
		return bi_hv;
	}

	@Override
	public BaseInfo_HolderView setValue(JSONObject json) {
		// The record is stored for setEnable, and it is stored before the try, so it is kept even
		// when a key below is missing.
		this.json=json;
		// Keys are read in order and the first missing one throws, which stops the rest. For
		// example, a record lacking "guige" updates pinming and caizhi but leaves gangchang and
		// the four count/price views showing the previous record's text.
		try {
			pinming.setText(decodeUtil.decode2String(json.getString("pinming")));
			caizhi.setText(decodeUtil.decode2String(json.getString("caizhi")));
			guige.setText(decodeUtil.decode2String(json.getString("guige")));
			gangchang.setText(decodeUtil.decode2String(json.getString("Factory")));
			mingxi_shuliang2.setText(json.getString("ShuLiang2"));
			mingxi_jiage2.setText(json.getString("JiaGe2"));
			mingxi_shuliang .setText( json.getString("ShuLiang1"));
			mingxi_jiage.setText( json.getString("JiaGe1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public BaseInfo_HolderView setBackGroud(int drawableID) {
		return this;
	}

	@Override
	public BaseInfo_HolderView setEnable(boolean b) {
		try {
			// true shows the editable boxes and refills them from the "1" keys. false hides them,
			// which collapses their space because of GONE.
			if(b){
				mingxi_jiage.setVisibility(View.VISIBLE);
				mingxi_shuliang.setVisibility(View.VISIBLE);
				mingxi_shuliang.setText( json.getString("ShuLiang1"));
				mingxi_jiage.setText( json.getString("JiaGe1"));
			}else{
				mingxi_jiage.setVisibility(View.GONE);
				mingxi_shuliang.setVisibility(View.GONE);
				// This branch also reads the "1" keys, so disabling overwrites the
				// ShuLiang2/JiaGe2 values that setValue put into count2/price2.
				mingxi_shuliang2.setText(json.getString("ShuLiang1"));
				mingxi_jiage2.setText( json.getString("JiaGe1"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public BaseInfo_HolderView initWeight(View view) {
			pinming = (TextView) view.findViewById(R.id.pinming);
			caizhi = (TextView) view.findViewById(R.id.caizhi);
			guige = (TextView) view.findViewById(R.id.guige);
			gangchang = (TextView) view.findViewById(R.id.gangchang);
			mingxi_shuliang2 = (TextView) view.findViewById(R.id.count2);
			mingxi_jiage2=(TextView) view.findViewById(R.id.price2);
			mingxi_shuliang = (EditText) view.findViewById(R.id.count);
			mingxi_jiage = (EditText) view.findViewById(R.id.price);
		return this;
	}

	@Override
	public HolderView setValueByMap(Map<String, Object> map) {
		return null;
	}

	@Override
	public HolderView setFontColor(int colorID) {
		return null;
	}

}
