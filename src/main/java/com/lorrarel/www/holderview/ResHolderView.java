/*
 * Binds a resource listing row: eight TextViews for company, item, material, spec, quantity,
 * minimum price, origin and pickup city, most of them decoded through the shared util. After
 * filling them it picks the text colour from the IsExpired flag: the black2 colour when the flag
 * is 1, the main font colour otherwise. One instance, built with the first Context, serves all
 * rows.
 */
package com.lorrarel.www.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResHolderView extends HolderView {
	private static ResHolderView rhv;
	private Context cxt;
	private DecodeAndEncodeUtil wu;

	private ResHolderView(Context cxt) {
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		this.cxt = cxt;
	}

	public static ResHolderView getInstance(Context cxt) {
		if (rhv == null) {
			rhv = new ResHolderView(cxt);
		}
		return rhv;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public HolderView setValue(JSONObject map) {
		try {
			com_name
					.setText(wu.decode2String(map.getString("ComNameShort")));
			pinming.setText(wu.decode2String(map.getString("VarietyName")));
			caizhi.setText(wu.decode2String(map.getString("MaterialCode")));
			guige.setText(wu.decode2String(map.getString("SpecCode")));
			res_shuliang.setText(map.getString("QuantitySales"));
			jiage.setText(map.getString("SalesMinPrice"));
			changjia.setText(wu.decode2String(map.getString("OriginCode")));
			jiaogechengshi.setText(wu.decode2String(map
					.getString("PickUpCity")));
			// getInt also accepts a numeric string, and any value other than 1, such as 0 or 2,
			// takes the main font colour. A missing or non-numeric IsExpired throws JSONException
			// after the texts are set, so the colour from the previous binding stays.
			if(map.getInt("IsExpired")==1){
				// Colours are resolved from resources here, so setFontColor receives final colour
				// values.
				this.setFontColor(cxt.getResources().getColor(R.color.black2));
			}else{
				this.setFontColor(cxt.getResources().getColor(R.color.main_font_color));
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

	/**
	 * Applies one colour value, not a resource id, to all eight labels.
	 */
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
