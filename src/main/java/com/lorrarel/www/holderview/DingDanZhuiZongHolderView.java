/*
 * Fills one order-tracking entry. setValue copies the date as received and decodes the operation
 * text and the operator name through decodeUtil into three TextViews that initWeight bound.
 * Because the static instance is shared, initWeight must bind the entry's view before each
 * setValue writes to it.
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

public class DingDanZhuiZongHolderView extends HolderView {
	private static DingDanZhuiZongHolderView rhv;
	private DecodeAndEncodeUtil decodeUtil;

	private DingDanZhuiZongHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	/**
	 * The instance and its decodeUtil are fixed by the first call.
	 */
	public static DingDanZhuiZongHolderView getInstance(
			DecodeAndEncodeUtil decodeUtil) {
		if (rhv == null) {
			rhv = new DingDanZhuiZongHolderView(decodeUtil);
		}
		return rhv;
	}

	@Override
	public HolderView setValue(JSONObject map) {
		// On either exception the stack trace is printed and the method still returns this, so
		// callers get no signal that only part of the entry was filled.
		try {
			// Date is shown without decoding, unlike the two text fields below it.
			Date.setText(map.getString("Date"));
			OperateInfo.setText(decodeUtil
					.decode2String(map.getString("OperateInfo")));
			Man.setText(decodeUtil.decode2String(map.getString("Man")));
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
		Date = (TextView) view.findViewById(R.id.Date);
		OperateInfo = (TextView) view.findViewById(R.id.OperateInfo);
		Man = (TextView) view.findViewById(R.id.Man);
		return this;
	}

}
