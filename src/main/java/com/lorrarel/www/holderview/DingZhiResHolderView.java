/*
 * Fills one row of a customized-resource result. initWeight binds eight TextViews, and setValue
 * writes company, variety, material, spec, origin and pick-up city through decodeUtil, with
 * quantity and minimum price written raw. The IsExpired flag then chooses a color, and
 * setFontColor paints every text view with it. Because one static instance holds the bound widgets
 * and the Context, each row must be bound with initWeight before setValue.
 */
package com.lorrarel.www.holderview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiResHolderView extends HolderView {
	private static DingZhiResHolderView rhv;
	private Context cxt;
	private DecodeAndEncodeUtil decodeUtil;
	/**
	 * Unlike the holders that take a decodeUtil argument, this one fetches its decoder itself
	 * through getInstanceWieght when the single instance is built.
	 */
	private DingZhiResHolderView(Context cxt) {
		this.cxt = cxt;
		this.decodeUtil=DecodeAndEncodeUtil.getInstanceWieght();
	}

	public static DingZhiResHolderView getInstance(Context cxt) {
		if (rhv == null) {
			rhv = new DingZhiResHolderView(cxt);
		}
		return rhv;
	}

	@Override
	public HolderView setValue(JSONObject map) {
		// The first missing key throws and skips the rest. For example, a record without
		// "SalesMinPrice" fills the first five views but leaves price, origin, city and the color
		// from the previous row.
		try {
			com_name.setText(decodeUtil.decode2String(map.getString("ComNameShort")));
			pinming.setText(decodeUtil.decode2String(map.getString("VarietyName")));
			caizhi.setText(decodeUtil.decode2String(map.getString("MaterialCode")));
			guige.setText(decodeUtil.decode2String(map.getString("SpecCode")));
			res_shuliang.setText(
					map.getString("QuantitySales"));
			jiage.setText(map.getString("SalesMinPrice"));
			changjia.setText(decodeUtil.decode2String(map.getString("OriginCode")));
			jiaogechengshi.setText(decodeUtil.decode2String(map.getString("PickUpCity")));
			// IsExpired equal to 1 gives black2, and any other number gives main_font_color.
			if (map.getInt("IsExpired") == 1) {
				setFontColor(cxt.getResources().getColor(R.color.black2));
			} else {
				setFontColor(cxt.getResources()
						.getColor(R.color.main_font_color));
			}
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
		com_name.setTextColor(colorID);
		pinming.setTextColor(colorID);
		caizhi.setTextColor(colorID);
		guige.setTextColor(colorID);
		res_shuliang.setTextColor(colorID);
		jiage.setTextColor(colorID);
		changjia.setTextColor(colorID);
		jiaogechengshi.setTextColor(colorID);
		return this;
	}

	@Override
	public HolderView initWeight(View view) {
		com_name = (TextView) view.findViewById(R.id.com_name);
		pinming = (TextView) view.findViewById(R.id.pinming);
		caizhi = (TextView) view.findViewById(R.id.caizhi);
		guige = (TextView) view.findViewById(R.id.guige);
		res_shuliang = (TextView) view.findViewById(R.id.shuliang);
		jiage = (TextView) view.findViewById(R.id.jiage);
		changjia = (TextView) view.findViewById(R.id.changjia);
		jiaogechengshi = (TextView) view.findViewById(R.id.jiaogechengshi);
		return this;
	}

}
