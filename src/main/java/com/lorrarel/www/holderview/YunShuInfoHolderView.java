/*
 * Fills one row of transport details from JSON into eight TextViews: company, contact, start and
 * destination cities, freight charge, phone, hotline and address. The shared instance keeps the
 * decoder from its first creation. initWeight must run on the row's view before setValue.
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

public class YunShuInfoHolderView extends HolderView {
	private DecodeAndEncodeUtil wu;
	private static YunShuInfoHolderView rhv;
	private RadioButton radioButton;

	private YunShuInfoHolderView(DecodeAndEncodeUtil wu) {
		this.wu = wu;
	}

	public static YunShuInfoHolderView getInstance(DecodeAndEncodeUtil wu) {
		// Only the first call creates the instance, and later decoder arguments are ignored.
		if (rhv == null) {
			rhv = new YunShuInfoHolderView(wu);
		}
		return rhv;
	}

	@Override
	public HolderView setValue(JSONObject map) {
		try {
			// Keys are read exactly as spelled here, including TransportCompanName and
			// FrightCharges, so the incoming JSON must use the same names.
			TransportCompanName.setText(wu.decode2String(map
					.getString("TransportCompanName")));
			ContactMember.setText(wu.decode2String(map
					.getString("ContactMember")));// 收/发货人
			StartCity.setText(wu.decode2String(map.getString("StartCity")));
			ReachCity.setText(wu.decode2String(map.getString("ReachCity")));
			FrightCharges.setText(wu.decode2String(map
					.getString("FrightCharges")));
			// Phone and Hotline are shown as received, and the other six values pass through
			// wu.decode2String. A missing key or decode failure stops at that field. For example,
			// a failure at StartCity leaves ReachCity through Address showing an earlier row's
			// text.
			Phone.setText((map.getString("Phone")));
		
			Hotline.setText((map.getString("Hotline")));
			Address.setText(wu.decode2String(map.getString("Address")));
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
		TransportCompanName = (TextView) view
				.findViewById(R.id.TransportCompanName);
		ContactMember = (TextView) view.findViewById(R.id.ContactMember);
		StartCity = (TextView) view.findViewById(R.id.StartCity);
		ReachCity = (TextView) view.findViewById(R.id.ReachCity);
		FrightCharges = (TextView) view.findViewById(R.id.FrightCharges);
		Phone = (TextView) view.findViewById(R.id.Phone);
		Hotline = (TextView)view.findViewById(R.id.Hotline);
		Address = (TextView) view.findViewById(R.id.Address);
		return this;
	}

	public RadioButton getRB() {
		return radioButton;
	}
	

}
