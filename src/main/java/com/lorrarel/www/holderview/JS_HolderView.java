/*
 * Binds a settlement row. initWeight finds five TextViews and one EditText for the price, and
 * setValue fills them from a JSON record, decoding the name-like fields with wu and showing
 * quantity and price as sent. setBackGroud and setEnable restyle only the price EditText, using
 * drawables loaded through the stored Context. One instance is cached statically, so the Context
 * from the first getInstance call is kept for all later ones and every caller shares the same
 * bound views.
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

public class JS_HolderView extends HolderView{
	
	private Context cxt;
	private static JS_HolderView js_hv;
	private DecodeAndEncodeUtil wu;
	
	/**
	 * Takes its decoder from DecodeAndEncodeUtil.getInstanceWieght rather than from the caller.
	 */
	private JS_HolderView(Context cxt) {
		wu=DecodeAndEncodeUtil.getInstanceWieght();
        this.cxt = cxt;
    }
	public static JS_HolderView getInstance(Context cxt) {
        if (js_hv == null) {
        	js_hv = new JS_HolderView(cxt);
        }
        return js_hv;
    }

	@Override
	public JS_HolderView setValue(JSONObject json) {
		// A missing key or a failed decode stops filling at that field. Earlier fields are
		// updated, and later ones keep their old text.
		try {
			pinming.setText(wu.decode2String(json.getString("PinMing")));
			caizhi.setText( wu.decode2String( json.getString("CaiZhi")));
			guige.setText( wu.decode2String( json.getString("GuiGe")));
			gangchang.setText(  wu.decode2String( json.getString("GangChang")));
			jiesuan_shuliang.setText( json.getString("ShuLiang"));
			jiesuan_jiage.setText( json.getString("JiaGe"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	public JS_HolderView setBackGroud(int drawableID) {
		jiesuan_jiage.setBackground(cxt.getResources().getDrawable(drawableID));
		return this;
	}

	/**
	 * When enabled, the price field gets the gray-white corner drawable. When disabled, its
	 * current background is kept but set to alpha 0, so it looks borderless. The disabled branch
	 * calls getBackground, so the EditText must already have a background, from the layout or an
	 * earlier setBackGroud.
	 */
	@SuppressLint("NewApi")
	@Override
	public JS_HolderView setEnable(boolean b) {
		jiesuan_jiage.setEnabled(b);
		if(b){
			jiesuan_jiage.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_gray_white));
		}else{
			jiesuan_jiage.getBackground().setAlpha(0);
		}
		return this;
	}
	
	@Override
    public JS_HolderView initWeight(View view) {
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

}
