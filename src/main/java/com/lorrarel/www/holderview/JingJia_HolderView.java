/*
 * Binds an editable bid row. initWeight finds four TextViews and a price EditText, setValue fills
 * them from a JSON record, and setEnable switches the price and gangchang views between editable
 * and read-only looks. getET_JiaGe and getGangChange expose those two views so callers can read
 * the entered price or attach listeners. One static instance keeps the first Context it was given
 * and uses it to load drawables.
 */
package com.lorrarel.www.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JingJia_HolderView extends HolderView{
	
	private Context cxt;
	private static JingJia_HolderView js_hv;
	private DecodeAndEncodeUtil wu;
	
	private JingJia_HolderView(Context cxt) {
		wu=DecodeAndEncodeUtil.getInstanceWieght();
        this.cxt = cxt;
    }
	public static JingJia_HolderView getInstance(Context cxt) {
        if (js_hv == null) {
        	js_hv = new JingJia_HolderView(cxt);
        }
        return js_hv;
    }

	@Override
	public JingJia_HolderView setValue(JSONObject json) {
		try {
			// Variety, material, spec and origin pass through wu.decode2String, while quantity and
			// contention price are shown as sent. A failure on any key stops filling there, and
			// the exception is only printed.
			pinming.setText(wu.decode2String(json.getString("VarietyName")));
			caizhi.setText( wu.decode2String( json.getString("MaterialCode")));
			guige.setText( wu.decode2String( json.getString("SpecCode")));
			gangchang.setText(  wu.decode2String( json.getString("OriginCode")));
			jiesuan_shuliang.setText( json.getString("BuyQuantity"));
			jiesuan_jiage.setText( json.getString("PriceContention"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	public JingJia_HolderView setBackGroud(int drawableID) {
		jiesuan_jiage.setBackground(cxt.getResources().getDrawable(drawableID));
		return this;
	}

	/**
	 * Both views always get the same state. Enabled uses the gray-white corner drawable and
	 * disabled uses the white-white one, so one call toggles the pair together.
	 */
	@SuppressLint("NewApi")
	@Override
	public JingJia_HolderView setEnable(boolean b) {
		jiesuan_jiage.setEnabled(b);
		gangchang.setEnabled(b);
		if(b){
			jiesuan_jiage.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_gray_white));
			gangchang.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_gray_white));
		}else{
			jiesuan_jiage.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_white_white));
			gangchang.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_white_white));
		}
		return this;
	}
	
	@Override
    public JingJia_HolderView initWeight(View view) {
        pinming=(TextView) view.findViewById(R.id.pinming);
        caizhi=(TextView) view.findViewById(R.id.caizhi);
        guige=(TextView) view.findViewById(R.id.guige);
        gangchang=(TextView) view.findViewById(R.id.gangchang);
        jiesuan_shuliang=(TextView) view.findViewById(R.id.jieshuanshuliang);
        jiesuan_jiage=(EditText) view.findViewById(R.id.jiashujiege);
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
	
	/**
	 * Gives callers the bound EditText so they can read the entered price. It is null until
	 * initWeight has run.
	 */
	public EditText getET_JiaGe(){
		return jiesuan_jiage;
	}
	
	/**
	 * Exposes the gangchang view, which setEnable toggles together with the price field.
	 */
	public TextView getGangChange(){
		return gangchang;
	}

}
