/*
 * Binds a received-bid row. initWeight finds eight TextViews by id, and setValue fills them from a
 * JSON record. Product name, material, spec and origin are decoded with wu, while price, quantity
 * and times are shown as sent. setFontColor recolors all eight views with one color value. The
 * first getInstance call creates the shared instance and also builds the static status_map, so the
 * map exists only after that call.
 */
package com.lorrarel.www.holderview;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JieShouJingJiaHolderView extends HolderView{
	private static JieShouJingJiaHolderView rhv;
	private DecodeAndEncodeUtil wu;
	/**
	 * Maps bid status codes 1, 2 and 3 to the labels for bidding in progress, bid succeeded and
	 * bid failed.
	 */
	private static HashMap<Integer,String> status_map;
	private JieShouJingJiaHolderView(DecodeAndEncodeUtil wu) {
        this.wu = wu;
    }
	/**
	 * The annotation silences the lint suggestion to use SparseArray for this Integer-keyed map.
	 */
	@SuppressLint("UseSparseArrays")
	public static JieShouJingJiaHolderView getInstance(DecodeAndEncodeUtil wu) {
        if (rhv == null) {
            rhv = new JieShouJingJiaHolderView(wu);
            status_map=new HashMap<Integer,String>();
            status_map.put(1, "竞价中");
            status_map.put(2, "竞价成功");
            status_map.put(3, "竞价失败");
        }
        return rhv;
    }
	@Override
	public HolderView setValue(JSONObject map) {
		
		// The gangchang view shows the decoded OriginCode value. As in the other holders, an
		// exception stops filling at the failing key, leaving later views with their old text.
		try {
			pinming.setText(wu.decode2String( map.getString("PinMing")));
			caizhi.setText(wu.decode2String( map.getString("CaiZhi")));
			guige.setText(wu.decode2String( map.getString("GuiGe")));
			jiage.setText(map.getString("JiaGe"));
			gangchang.setText(wu.decode2String( map.getString("OriginCode")));
			res_shuliang.setText(map.getString("ShuLiang"));
			strattime.setText(map.getString("StartTime"));
			endtime.setText(map.getString("EndTime"));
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

	/**
	 * colorID is passed straight to setTextColor, so it must be a color value, not a resource id.
	 * All eight views must be bound by initWeight first.
	 */
	@Override
    public HolderView setFontColor(int colorID) {
		gangchang.setTextColor(colorID);
		pinming.setTextColor(colorID);
		caizhi.setTextColor(colorID);
		guige.setTextColor(colorID);
		res_shuliang.setTextColor(colorID);
		jiage.setTextColor(colorID);
		strattime.setTextColor(colorID);
		endtime.setTextColor(colorID);
        return this;
    }

    /**
     * Binds the same ids as the other bid rows: shuliang feeds res_shuliang, and startdate and
     * enddate feed strattime and endtime.
     */
    @Override
    public HolderView initWeight(View view) {
        gangchang=(TextView) view.findViewById(R.id.gangchang);
        pinming=(TextView) view.findViewById(R.id.pinming);
        caizhi=(TextView) view.findViewById(R.id.caizhi);
        guige=(TextView) view.findViewById(R.id.guige);
        res_shuliang=(TextView) view.findViewById(R.id.shuliang);
        jiage=(TextView) view.findViewById(R.id.jiage);
        strattime=(TextView) view.findViewById(R.id.startdate);
        endtime=(TextView) view.findViewById(R.id.enddate);
        return this;
    }

}
