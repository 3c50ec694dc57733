/*
 * Shows a shipping-item row with four read-only TextViews (pinming, caizhi, guige, gangchang)
 * filled with decoded text, and four EditTexts (jianzhong, jianshu, shuliang, huohao) filled with
 * raw values from the "2" keys and HuoHao. setBackGroud and setEnable change only those four
 * EditTexts. setEnable either makes them editable with a corners_bg_gray_white background, or
 * disables them and hides their current background. The Context given to the first getInstance
 * call loads every drawable, and one static instance is reused, so initWeight must bind each row
 * before the other calls.
 */
package com.lorrarel.www.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FH_HolderView extends HolderView {

	private static FH_HolderView fh_hv;
	private DecodeAndEncodeUtil decodeUtil = DecodeAndEncodeUtil.getInstanceWieght() ;
	private Context cxt;
	private FH_HolderView(Context cxt){
		this.cxt=cxt;
	}
	public static FH_HolderView getInstance(Context cxt) {
		if (fh_hv == null) {
			fh_hv = new FH_HolderView(cxt);
		}
		return fh_hv;
	}

	@Override
	public FH_HolderView setValue(JSONObject json) {
		// Logs pinming's view id on each call. Because it reads pinming outside the try,
		// initWeight must have run first or this line throws before anything is filled.
		Log.e("此时的tv:",String.valueOf(pinming.getId()));
		try {
			pinming.setText( decodeUtil.decode2String( json.getString("PinMing") ));
			caizhi.setText( decodeUtil.decode2String( json.getString("CaiZhi") ));
			guige.setText( decodeUtil.decode2String(json.getString("GuiGe") ));
			gangchang.setText( decodeUtil.decode2String( json.getString("GangChang") ));
			// The editable fields take the "2" keys without decoding. HuoHao is the only one read
			// without a suffix.
			jianzhong.setText(json.getString("JianZhong2") );
			jianshu.setText( json.getString("JianShu2") );
			shuliang.setText( json.getString("ShuLiang2"));
			huohao.setText(json.getString("HuoHao"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	public FH_HolderView setBackGroud(int drawableID) {
		// drawableID is a drawable resource, and a separate Drawable is fetched for each of the
		// four fields.
		jianzhong.setBackground(cxt.getResources().getDrawable( drawableID ));
		jianshu.setBackground(cxt.getResources().getDrawable( drawableID ));
		shuliang.setBackground(cxt.getResources().getDrawable( drawableID ));
		huohao.setBackground(cxt.getResources().getDrawable( drawableID ));
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	public FH_HolderView setEnable(boolean b) {
		// true installs a new corners_bg_gray_white background on each field. false sets the
		// current background's alpha to 0, making it invisible without removing it, so a later
		// setEnable(true) replaces it with a fresh drawable.
		if(b){
			jianzhong.setBackground(cxt.getResources().getDrawable( R.drawable.corners_bg_gray_white ));
			jianshu.setBackground(cxt.getResources().getDrawable( R.drawable.corners_bg_gray_white ));
			shuliang.setBackground(cxt.getResources().getDrawable( R.drawable.corners_bg_gray_white ));
			huohao.setBackground(cxt.getResources().getDrawable( R.drawable.corners_bg_gray_white ));
		}else{
			jianzhong.getBackground().setAlpha(0);
			jianshu.getBackground().setAlpha(0);
			shuliang.getBackground().setAlpha(0);
			huohao.getBackground().setAlpha(0);
		}
		// Both branches finish here, so the enabled state always matches b whichever background
		// path ran.
		jianzhong.setEnabled(b);
		jianshu.setEnabled(b);
		shuliang.setEnabled(b);
		huohao.setEnabled(b);
		return this;
	}

	@Override
	public FH_HolderView initWeight(View view) {
			pinming = (TextView) view.findViewById(R.id.pinming);
			caizhi = (TextView) view.findViewById(R.id.caizhi);
			guige = (TextView) view.findViewById(R.id.guige);
			gangchang = (TextView) view.findViewById(R.id.gangchang);
			jianzhong = (EditText) view.findViewById(R.id.jianzhong);
			jianshu = (EditText) view.findViewById(R.id.jianshu);
			shuliang = (EditText) view.findViewById(R.id.shuliang);
			huohao = (EditText) view.findViewById(R.id.huohao);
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
