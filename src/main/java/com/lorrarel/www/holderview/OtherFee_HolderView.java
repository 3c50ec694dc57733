/*
 * Shows one extra-fee line. The fee name and logistics company name are decoded, and the quantity
 * is shown as text. The price goes into an EditText whose editability and background setEnable
 * switches. A single instance, created with the first Context given, serves every caller, so its
 * view fields refer to the row last bound by initWeight.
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

public class OtherFee_HolderView extends HolderView {
	private static OtherFee_HolderView tf_hv;

	public static OtherFee_HolderView getInstance(Context cxt) {
		if (tf_hv == null) {
			tf_hv = new OtherFee_HolderView(cxt);
		}
		return tf_hv;
	}

	private DecodeAndEncodeUtil wu;
	private Context cxt;

	private OtherFee_HolderView(Context cxt) {
		// The decoder comes from the util's own shared instance rather than from the caller.
		this.wu = DecodeAndEncodeUtil.getInstanceWieght();
		this.cxt = cxt;
	}

	public OtherFee_HolderView setValue(JSONObject json) {
		try {
			this.tv_feeName.setText(wu.decode2String(json.getString("FeeName")));
			this.tv_wuLiuCompanyName.setText(wu.decode2String(json
					.getString("WuLiuCompanyName")));
			this.tv_shuLiang.setText(json.getString("ShuLiang"));
			// The price is placed in the EditText so it can be changed after setEnable(true).
			this.et_jiage.setText(json.getString("JiaGe"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * setBackground requires API level 16, hence the lint suppression; the drawable is resolved
	 * through the stored Context.
	 */
	@SuppressLint("NewApi")
	@Override
	public OtherFee_HolderView setBackGroud(int drawableID) {
		this.jiesuan_jiage.setBackground(cxt.getResources().getDrawable(
				drawableID));
		return this;
	}

	@SuppressLint("NewApi")
	@Override
	public OtherFee_HolderView setEnable(boolean b) {
		// Enabling applies the rounded grey-white drawable. Disabling sets the current background
		// drawable's alpha to 0, so the field keeps its text but shows no box.
		this.et_jiage.setEnabled(b);
		if (b) {
			this.et_jiage.setBackground(cxt.getResources().getDrawable(
					R.drawable.corners_bg_gray_white));
		} else
			this.et_jiage.getBackground().setAlpha(0);
		return this;
	}

	@Override
	public OtherFee_HolderView initWeight(View view) {
		this.tv_feeName = (TextView) view.findViewById(R.id.feiyongming);
		this.tv_wuLiuCompanyName = (TextView) view
				.findViewById(R.id.wuliugongsi);
		this.tv_shuLiang = (TextView) view.findViewById(R.id.shuliang);
		this.et_jiage = (EditText) view.findViewById(R.id.jiage);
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
