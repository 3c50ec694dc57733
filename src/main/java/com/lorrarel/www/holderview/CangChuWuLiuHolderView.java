/*
 * Fills one warehouse row. initWeight binds nine TextViews from the row layout, and setValue
 * copies the matching JSON keys into them. Name, region and address pass through decodeUtil, while
 * capacity, area, fees and phone numbers are shown as received. The single static instance holds
 * the widgets from the latest initWeight call, so binding must come before setValue, and each
 * rebinding moves later writes to the new row.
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

public class CangChuWuLiuHolderView extends HolderView {
	private static CangChuWuLiuHolderView rhv;
	private RadioButton radioButton;
	private DecodeAndEncodeUtil decodeUtil;

	private CangChuWuLiuHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	/**
	 * The decodeUtil argument is stored only when the instance is first created. Every later call
	 * returns that same object.
	 */
	public static CangChuWuLiuHolderView getInstance(
			DecodeAndEncodeUtil decodeUtil) {
		if (rhv == null) {
			rhv = new CangChuWuLiuHolderView(decodeUtil);
		}
		return rhv;
	}

	@Override
	public HolderView setValue(JSONObject map) {
		// Keys are read in the order written and the first missing one throws. For example, a
		// record without "WarehouseArea" still updates name, region and capacity but leaves area,
		// both fees, both phone fields and the address showing the previous record's values.
		try {
			WarehouseName.setText(decodeUtil.decode2String(map
					.getString("WarehouseName")));
			Region.setText(decodeUtil
					.decode2String((map.getString("Region"))));
			WarehouseCapacity.setText((map.getString("WarehouseCapacity")));
			WarehouseArea.setText((map.getString("WarehouseArea")));
			KaiPingFee.setText((map.getString("KaiPingFee")));
			ZongJianFee.setText((map.getString("ZongJianFee")));
			Phone.setText((map.getString("Phone")));
			Hotline.setText((map.getString("Hotline")));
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
		WarehouseName = (TextView) view.findViewById(R.id.WarehouseName);
		Region = (TextView) view.findViewById(R.id.Region);
		WarehouseCapacity = (TextView) view.findViewById(R.id.WarehouseCapacity);
		WarehouseArea = (TextView) view.findViewById(R.id.WarehouseArea);
		KaiPingFee = (TextView) view.findViewById(R.id.KaiPingFee);
		ZongJianFee = (TextView) view.findViewById(R.id.ZongJianFee);
		Phone = (TextView) view.findViewById(R.id.Phone);
		Hotline = (TextView) view.findViewById(R.id.Hotline);
		Address = (TextView) view.findViewById(R.id.Address);
		return this;
	}

	public RadioButton getRB() {
		return radioButton;
	}
	
}
