/*
 * Binds one row of a layout: four read-only TextViews and four EditTexts are filled from a JSON
 * object, and the EditTexts can be switched between editable and transparent, disabled states.
 * getInstance hands out one shared object, so initWeight must run on a row's view before setValue,
 * setBackGroud or setEnable. Those three act on whatever widgets were bound last.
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

public class SH_HolderView extends HolderView {
	private Context cxt;
	private static SH_HolderView sfh_hv;
	private DecodeAndEncodeUtil wu = DecodeAndEncodeUtil.getInstanceWieght();
	
	private  SH_HolderView(Context cxt) {
		this.cxt = cxt;
	}
	/**
	 * Only the first call's Context is kept. Later calls return the same object and ignore their
	 * argument.
	 */
	public static  SH_HolderView getInstance(Context cxt){
		if(sfh_hv==null){
			sfh_hv = new SH_HolderView(cxt);
		}
		return sfh_hv;
	}

	@Override
	public SH_HolderView setValue(JSONObject json) {
		Log.e("此时的tv:", pinming.getId()+"");
		// The four descriptive fields pass through wu.decode2String. A missing key or decode
		// failure ends the block at that field, so the widgets after it keep the text from the
		// previous row.
		try {
			pinming.setText(wu.decode2String(json.getString("PinMing")));
			caizhi.setText(wu.decode2String(json.getString("CaiZhi")));
			guige.setText(wu.decode2String(json.getString("GuiGe")));
			gangchang.setText(wu.decode2String(json.getString("GangChang")));
			
			//以下字段不解码
			jianzhong.setText(json.getString("JianZhong1"));
			jianshu.setText(json.getString("JianShu1"));
			shuliang.setText(json.getString("ShuLiang1"));
			huohao.setText(json.getString("HuoHao"));
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return this;
	}

	/**
	 * View.setBackground needs API level 16, and the annotation only silences lint. The same
	 * resource is loaded once for each of the four editable widgets.
	 */
	@SuppressLint("NewApi")
	@Override
	public SH_HolderView setBackGroud(int drawableID) {
		jianzhong.setBackground(cxt.getResources().getDrawable(drawableID));
		jianshu.setBackground(cxt.getResources().getDrawable(drawableID));
		shuliang.setBackground(cxt.getResources().getDrawable(drawableID));
		huohao.setBackground(cxt.getResources().getDrawable(drawableID));
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	public SH_HolderView setEnable(boolean b) {
		// Enabling restores the gray-and-white rounded background. Disabling keeps the current
		// background drawable but sets its alpha to 0, so it draws nothing.
		if(b){
			jianzhong.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_gray_white));
			jianshu.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_gray_white));
			shuliang.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_gray_white));
			huohao.setBackground(cxt.getResources().getDrawable(R.drawable.corners_bg_gray_white));
		}else {//设置背景透明
			jianzhong.getBackground().setAlpha(0);
			jianshu.getBackground().setAlpha(0);
			shuliang.getBackground().setAlpha(0);
			huohao.getBackground().setAlpha(0);
		}
		jianzhong.setEnabled(b);
		jianshu.setEnabled(b);
		shuliang.setEnabled(b);
		huohao.setEnabled(b);
		return this;
	}

	@Override
	public SH_HolderView initWeight(View view) {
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
