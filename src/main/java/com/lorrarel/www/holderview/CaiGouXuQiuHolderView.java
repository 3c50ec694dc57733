/*
 * Fills one list row of a purchase record. initWeight binds nine widgets, including a CheckBox,
 * from the row layout. setValue writes the JSON fields into eight text views: names and codes are
 * decoded through decodeUtil, while quantity and price are shown raw. After filling, the record's
 * IsExpired flag picks the text color, and setFontColor applies that color to all eight text
 * views. The CheckBox is bound but neither filled nor recolored here. One static instance is
 * shared, so each initWeight call re-points it at a new row and the next setValue writes into that
 * row.
 */
package com.lorrarel.www.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaiGouXuQiuHolderView extends HolderView {
	/**
	 * Created once by getInstance, so the Context from the first call is used for every later
	 * color lookup.
	 */
	private static CaiGouXuQiuHolderView rhv ;
	/**
	 * Obtained when the single instance is built rather than passed in by callers.
	 */
	private DecodeAndEncodeUtil decodeUtil =DecodeAndEncodeUtil. getInstanceWieght();
	private Context cxt;
	private CaiGouXuQiuHolderView(Context cxt){
		this.cxt=cxt;
	}
	public static CaiGouXuQiuHolderView getInstance(Context cxt){
		if(rhv==null){
			rhv=new CaiGouXuQiuHolderView(cxt);
		}
		return rhv;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public HolderView setValue(JSONObject map) {
		// A missing key throws JSONException and skips every later line, including the color
		// choice. In that case the row keeps whatever color it had before.
		try {
			com_name.setText( decodeUtil.decode2String( map.getString("ComNameShort") ));
			pinming.setText( decodeUtil.decode2String( map.getString("VarietyName") ));
			caizhi.setText( decodeUtil.decode2String( map.getString("MaterialCode") ));
			guige.setText( decodeUtil.decode2String( map.getString("SpecCode") ));
			res_shuliang.setText( map.getString("QuantitySales") );
			jiage.setText( map.getString("SalesMinPrice"));
			changjia.setText( decodeUtil.decode2String (map.getString("OriginCode")  ));
			jiaogechengshi.setText( decodeUtil.decode2String (map.getString("PickUpCity")  ));
			// Only the value 1 selects black2. A 0, or any other number, uses main_font_color.
			if(map.getInt("IsExpired")==1){
				setFontColor(cxt.getResources().getColor(R.color.black2));
			}else{
				setFontColor(cxt.getResources().getColor(R.color.main_font_color));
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
			com_name=(TextView) view.findViewById(R.id.com_name);
			pinming=(TextView)view.findViewById(R.id.pinming);
			caizhi=(TextView)view.findViewById(R.id.caizhi);
			guige=(TextView)view.findViewById(R.id.guige);
			res_shuliang=(TextView)view.findViewById(R.id.shuliang);
			jiage=(TextView)view.findViewById(R.id.jiage);
			changjia=(TextView)view.findViewById(R.id.changjia);
			jiaogechengshi=(TextView)view.findViewById(R.id.jiaogechengshi);
			check_button=(CheckBox)view.findViewById(R.id.choose);
		return this;
	}

}
