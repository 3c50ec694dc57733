/*
 * Fills one row with company contact details from JSON: name, province, city, address, contact
 * person and phone. The single shared instance keeps the decoder passed on the first getInstance
 * call. initWeight must bind the six TextViews before setValue runs.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WuLiuGongSiHolderdetailView extends HolderView {
	private DecodeAndEncodeUtil wu;
	private static WuLiuGongSiHolderdetailView rhv;
	private RadioButton radioButton;

	private WuLiuGongSiHolderdetailView(DecodeAndEncodeUtil wu) {
		this.wu = wu;
	}

	public static WuLiuGongSiHolderdetailView getInstance(DecodeAndEncodeUtil wu) {
		// Created once, so a different decoder passed later is ignored.
		if (rhv == null) {
			rhv = new WuLiuGongSiHolderdetailView(wu);
		}
		return rhv;
	}

	@Override
	public HolderView setValue(JSONObject map) {
		try {
			com_name.setText(wu.decode2String(map.getString("CompanyName")));
			// The province value is not decoded. The raw string is used as a key into
			// Constant.province_map, and the mapped value is shown.
			Province.setText(Constant.province_map.get(map.getString("Province")));
			City.setText(wu.decode2String(map.getString("City")));
			Address.setText(wu.decode2String(map.getString("Address")));
			tv_linker.setText(wu.decode2String(map.getString("LinkMan")));
			// Tel is shown as received. A missing key or decode error stops at that field, and the
			// widgets after it keep their previous text.
			Phone.setText((map.getString("Tel")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public HolderView setValueByMap(Map<String, Object> map) {
		return null;
	}

	@Override
	public HolderView setBackGroud(int drawableID) {
		return this;
	}

	@Override
	public HolderView setEnable(boolean b) {
		return this;
	}

	@Override
	public HolderView setFontColor(int colorID) {
		return this;
	}

	@Override
	public HolderView initWeight(View view) {
		com_name = (TextView) view.findViewById(R.id.CompanyName);
		Province = (TextView) view.findViewById(R.id.Province);
		City = (TextView) view.findViewById(R.id.City);
		Address = (TextView) view.findViewById(R.id.wl_address);
		Phone = (TextView) view.findViewById(R.id.Tel);
		tv_linker=(TextView) view.findViewById(R.id.LinkMan);
		return this;
	}
	
}
