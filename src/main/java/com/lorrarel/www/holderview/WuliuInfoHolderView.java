/*
 * Shows a company name, contact person and phone number from JSON in three TextViews bound by
 * initWeight. Unlike the sibling holders, getInstance builds a new object on every call and
 * replaces the static reference. A holder from an earlier call is therefore unaffected.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WuliuInfoHolderView extends HolderView {
	private DecodeAndEncodeUtil wu;
	private static WuliuInfoHolderView rhv;

	private WuliuInfoHolderView(DecodeAndEncodeUtil wu) {
		this.wu = wu;
	}

	public static WuliuInfoHolderView getInstance(DecodeAndEncodeUtil wu) {
		rhv = new WuliuInfoHolderView(wu);
		return rhv;
	}

	@Override
	public HolderView setValue(JSONObject map) {
		try {
			// The company name and contact are decoded through wu. The contact name goes into the
			// inherited pinming widget, and the undecoded phone goes into caizhi. initWeight binds
			// those two to the lianxiren and lianxidianhua views. A failure stops the remaining
			// assignments.
			com_name.setText(wu.decode2String(map.getString("CompanyName")));
			pinming.setText(wu.decode2String(map.getString("LinkMan")));
			caizhi.setText(map.getString("Tel"));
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
		return this;
	}

	@Override
	public HolderView initWeight(View view) {
		ViewGroup group = (ViewGroup) view;
		com_name = (TextView) view.findViewById(R.id.yunshugongsi);
		pinming = (TextView) view.findViewById(R.id.lianxiren);
		caizhi = (TextView) view.findViewById(R.id.lianxidianhua);
		return this;
	}
	
}
