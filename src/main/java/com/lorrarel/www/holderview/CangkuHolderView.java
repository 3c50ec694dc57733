/*
 * Fills a short warehouse row with name, city and address. Each value is read from the JSON record
 * and decoded through decodeUtil before it is shown. initWeight binds the three TextViews and must
 * run before setValue. One static instance is reused and writes to whichever row was bound last.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CangkuHolderView extends HolderView {
	private static CangkuHolderView rhv;
	private RadioButton radioButton;
	private DecodeAndEncodeUtil decodeUtil;

	private CangkuHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	/**
	 * Only the first call's decodeUtil is kept, because later calls return the existing instance.
	 */
	public static CangkuHolderView getInstance(DecodeAndEncodeUtil decodeUtil) {
		if (rhv == null) {
			rhv = new CangkuHolderView(decodeUtil);
		}
		return rhv;
	}

	@Override
	public HolderView setValue(JSONObject map) {
		// A record without "City" throws after WarehouseName is already updated, leaving City and
		// Address with their old text.
		try {
			// The JSON key and the view id are both "WareName", but the value is stored in the
			// WarehouseName field.
			WarehouseName.setText(
					decodeUtil.decode2String(map.getString("WareName")));
			City.setText((decodeUtil.decode2String(map
					.getString("City"))));
			Address.setText(decodeUtil.decode2String(map.getString("Address")));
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
		WarehouseName = (TextView) view.findViewById(R.id.WareName);
 City = (TextView) view.findViewById(R.id.City);
		Address = (TextView) view.findViewById(R.id.Address);
		return this;
	}

	public RadioButton getRB() {
		return radioButton;
	}
	
}
