/*
 * Fills one row with a city name, its current and previous price, and the signed change between
 * them. The change is colored red for a rise and green for a fall. getInstance returns one shared
 * object, so initWeight must bind the row's four TextViews before setValue writes to them.
 */
package com.lorrarel.www.holderview;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现货详情表布局
 */
public class SpotHolderView extends HolderView{
	private DecodeAndEncodeUtil wu;
	private static SpotHolderView rhv;
	private RadioButton radioButton;
	private SpotHolderView(DecodeAndEncodeUtil wu) {
		this.wu = wu;
	}
	public static SpotHolderView getInstance(DecodeAndEncodeUtil wu) {
		if(rhv==null){
			rhv = new SpotHolderView(wu);
		}
		// Later calls return the first instance and ignore the decoder they pass.
		return rhv;
	}
	@Override
	public HolderView setValue(JSONObject map) {
		try{
			city_name.setText(map.getString("cityName"));
			city_price.setText(map.getString("price"));
			city_oldprice.setText(map.getString("oldprice"));
			initChangePrice(map.getString("price"),map.getString("oldprice"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	

	/**
	 * Example: price "120" and oldprice "100" give a change of 20, shown as "+20" in red. "95"
	 * against "100" gives "-5" in green. If either string is not an integer, the exception is
	 * caught, change stays 0, and "-" is shown in black.
	 */
	private void initChangePrice(String price, String oldPrice) {
		int change = 0;
		try{
			change = Integer.parseInt(price)-Integer.parseInt(oldPrice);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		int textColor = Color.BLACK;
		if(change>0){
			textColor = Color.RED;
			city_price_change.setText(String.format("%+d", change));
		}
		else if(change<0){
			textColor = Color.GREEN;
			city_price_change.setText(String.format("%+d", change));
		}
		else if(change==0){
			city_price_change.setText("-");
		}
		// Every column except the change is reset to black on each call, whatever the sign of the
		// change.
		city_name.setTextColor(Color.BLACK);
		city_price.setTextColor(Color.BLACK);
		city_oldprice.setTextColor(Color.BLACK);
		city_price_change.setTextColor(textColor);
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
		city_name = (TextView) view.findViewById(R.id.city_name);
		city_price = (TextView) view.findViewById(R.id.city_price);
		city_oldprice = (TextView) view.findViewById(R.id.city_oldprice);
		city_price_change = (TextView) view.findViewById(R.id.city_price_change);
		return this;
	}

	public RadioButton getRB() {
		return radioButton;
	}

}
