/*
 * Binds one cart entry to a list row. initWeight finds the labels, two EditTexts for price and
 * quantity, a CheckBox and an expiry label. setValue then fills them from a JSONObject, decoding
 * the text fields and flagging the entry once its sales end time has passed. One instance is
 * shared by all callers, so its view fields, and the views the getters return, belong to the row
 * last passed to initWeight.
 */
package com.lorrarel.www.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MyShopCar_HolderView extends HolderView {
	public static final String OVERTIMEMSG = "订单已经过期了";
	public static final String INTIMEMSG = "";
	private static MyShopCar_HolderView shopcar_hv;
	private DecodeAndEncodeUtil wu;
	private Context cxt;
	private CommonUtils cu;
	/**
	 * Parses SalesEndDate strings of the form year-month-day hour:minute:second in the device's
	 * default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private MyShopCar_HolderView(Context cxt) {
		this.cxt = cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		cu = CommonUtils.newInstance(cxt);
	}

	/**
	 * Only the first Context is kept; later arguments are ignored once the instance exists.
	 */
	public static MyShopCar_HolderView getInstance(Context cxt) {
		if (shopcar_hv == null) {
			shopcar_hv = new MyShopCar_HolderView(cxt);
		}
		return shopcar_hv;
	}

	public MyShopCar_HolderView setValue(JSONObject json) {
		try {
			pinming.setText(wu.decode2String(json.getString("VarietyName")));
			caizhi.setText(wu.decode2String(json.getString("MaterialCode")));
			guige.setText(wu.decode2String(json.getString("SpecCode")));
			gangchang.setText(wu.decode2String(json.getString("OriginCode")));
			shop_price.setText(json.getString("BuyPrice"));
			shop_count.setText(json.getString("BuyQuantity"));
			// Compares now and the parsed end time in milliseconds. An end time one second in the
			// past leaves curtime about 1000 larger, so the label is shown. Only the expired case
			// writes outtime; otherwise its text and visibility stay as they were.
			long curtime=new Date().getTime();
			// If SalesEndDate does not match the pattern, ParseException is caught after the six
			// text fields are already set, and the expiry label is untouched.
			if(curtime>=sdf.parse(json.getString("SalesEndDate").toString())
					.getTime()){
				outtime.setText("资源已经过期了");
				outtime.setVisibility(View.VISIBLE);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return this;
	}

	public MyShopCar_HolderView setBackGroud(int drawableID) {
		return this;
	}

	public MyShopCar_HolderView setEnable(boolean b) {
		// Both editable fields get the same flag, so price and quantity are switched together.
		cu.setEidtbleBackGroud(shop_count, b);
		cu.setEidtbleBackGroud(shop_price, b);
		return this;
	}

	public MyShopCar_HolderView initWeight(View view) {
		pinming = (TextView) view.findViewById(R.id.pinming);
		caizhi = (TextView) view.findViewById(R.id.caizhi);
		guige = (TextView) view.findViewById(R.id.guige);
		gangchang = (TextView) view.findViewById(R.id.gangchang);
		shop_count = (EditText) view.findViewById(R.id.shop_count);
		shop_price = (EditText) view.findViewById(R.id.shop_price);
		check_button = (CheckBox) view.findViewById(R.id.cb);
		outtime=(TextView) view.findViewById(R.id.outtime);
		return this;
	}

	/**
	 * colorID goes straight to setTextColor, so it must be a resolved colour value, not a resource
	 * id.
	 */
	public HolderView setFontColor(int colorID) {
		pinming.setTextColor(colorID);
		caizhi.setTextColor(colorID);
		guige.setTextColor(colorID);
		gangchang.setTextColor(colorID);
		shop_count.setTextColor(colorID);
		shop_price.setTextColor(colorID);
		outtime.setTextColor(colorID);
		return this;

	}

	public HolderView setValueByMap(Map<String, Object> map) {
		return this;
	}

	/**
	 * Returns the views of the row last bound by initWeight, for the caller to read or attach
	 * listeners to.
	 */
	public TextView getShop_count() {
		return shop_count;
	}

	public TextView getShop_price() {
		return shop_price;
	}

	public CheckBox getCheck_button() {
		return check_button;
	}
}
