/*
 * Shows one JSON value in a single TextView, choosing the value by a key set through setKey. The
 * shared instance keeps that key between calls, so setKey and initWeight must come before setValue
 * or setValueWithoutEncode.
 */
package com.lorrarel.www.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Spinner_HolderView extends HolderView {
	private Context cxt;
	private static Spinner_HolderView tf_hv;
	private DecodeAndEncodeUtil wu = DecodeAndEncodeUtil.getInstanceWieght();
	private String key;
	
	private  Spinner_HolderView(Context cxt) {
		this.cxt = cxt;
	}
	/**
	 * Later calls return the first instance and ignore their Context.
	 */
	public static Spinner_HolderView getInstance(Context cxt){
		if(tf_hv==null){
			tf_hv = new Spinner_HolderView(cxt);
		}
		return tf_hv;
	}

	@Override
	public Spinner_HolderView setValue(JSONObject json) {
		try {
			// A null key is only logged and the method does not return, so the lookup below still
			// runs.
			if(key==null){
				Log.e("Spinner_HolderView", "请甚至key值");
			}
			
			// Unlike setValueWithoutEncode, this passes the value through wu.decode2String before
			// showing it.
			tv_spinner.setText(wu.decode2String(json.getString(key)));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	@Override
	public HolderView setValueWithoutEncode(JSONObject json) {
		try {
			if(key==null){
				Log.e("Spinner_HolderView", "请甚至key值");
			}
			
			tv_spinner.setText(json.getString(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return this;
	}

	/**
	 * View.setBackground needs API level 16, and the annotation only silences lint.
	 */
	@SuppressLint("NewApi")
	@Override
	public Spinner_HolderView setBackGroud(int drawableID) {
		jiesuan_jiage.setBackground(cxt.getResources().getDrawable(drawableID));
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	public Spinner_HolderView setEnable(boolean b) {
		return this;
	}

	@Override
	public Spinner_HolderView initWeight(View view) {
		tv_spinner = (TextView) view.findViewById(R.id.textView);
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
	 * Stores the JSON key that both value setters read, and returns this so calls can be chained.
	 */
	@Override
	public HolderView setKey(String key) {
		this.key = key;
		return this;
	}
	
}
