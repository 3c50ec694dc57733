/*
 * Shows one payment record. The face and type codes become names through static lookup maps in
 * ValueGetByKeyUtil and are joined as "face/type", and the status code is mapped the same way. The
 * amount and post date are shown as received. A JSONException is printed and leaves the row as it
 * was.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;
import com.lorrarel.www.util.ValueGetByKeyUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMent_HolderView extends HolderView {
	private static PayMent_HolderView pm_hv;
	private DecodeAndEncodeUtil wu;
	private ValueGetByKeyUtil vu;
	private PayMent_HolderView(DecodeAndEncodeUtil wu) {
		this.wu=wu;
	}

	/**
	 * The util is kept from the first call only; later arguments are ignored.
	 */
	public static PayMent_HolderView getInstance(DecodeAndEncodeUtil wu) {
		if (pm_hv == null) {
			pm_hv = new PayMent_HolderView(wu);
		}
		return pm_hv;
	}

	@Override
	public PayMent_HolderView setValue(JSONObject json) {
		try {
			// PayField04 supplies the text of the amount view.
			String info=json.getString("PayField04");
			String pay_type=json.getString("PayType");
			String PayFace=json.getString("PayFace");
			// A code absent from a map yields null. String.valueOf and append both render null as
			// the text "null", so an unknown face with type name "X" shows "null/X".
			String PayFace_name=ValueGetByKeyUtil.map_PayFaceName.get(PayFace);
			String pay_type_name=ValueGetByKeyUtil.map_Pay_Type.get(pay_type);
			String statusname=json.getString("PayStatus");
			statusname=ValueGetByKeyUtil.map_OPRName.get(statusname);
			String info3=json.getString("PayPostDate");
			String info4=new StringBuilder(String.valueOf(PayFace_name))
				.append("/")
				.append(pay_type_name)
				.toString();
			// Views are written only after every key has been read, so a missing key leaves the
			// whole row unchanged.
			zf_type.setText(info4);
			jine.setText(info);
			status.setText(statusname);
			paydate.setText(info3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public PayMent_HolderView setBackGroud(int drawableID) {
		return this;
	}

	@Override
	public PayMent_HolderView setEnable(boolean b) {
		return this;
	}

	@Override
	public PayMent_HolderView initWeight(View view) {
		zf_type=(TextView) view.findViewById(R.id.fukuan_type);
		jine=(TextView) view.findViewById(R.id.jine);
		status=(TextView) view.findViewById(R.id.status);
		paydate=(TextView) view.findViewById(R.id.fukuandtime);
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
