/*
 * Fills one row of a bidding list from a JSON record. initWeight looks up eight TextViews in the
 * row layout and stores them in inherited fields. setValue then copies JSON values into them:
 * name-like fields pass through wu.decode2String, while price, quantity and dates are shown as
 * sent. initWeight must run before setValue or setFontColor, because both use those fields. A
 * single instance lives in a static field, so every caller shares the same view references, and
 * the latest initWeight call decides which row gets written.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaQiJingJiaHolderView extends HolderView{
	private static FaQiJingJiaHolderView rhv;
	private DecodeAndEncodeUtil wu;

	private FaQiJingJiaHolderView(DecodeAndEncodeUtil wu) {
        this.wu = wu;
    }
	/**
	 * Creates the shared instance on first use. The wu argument only matters on that first call;
	 * later calls return the existing object unchanged.
	 */
	public static FaQiJingJiaHolderView getInstance(DecodeAndEncodeUtil wu) {
        if (rhv == null) {
            rhv = new FaQiJingJiaHolderView(wu);
        }
        return rhv;
    }

	@Override
	public HolderView setValue(JSONObject map) {
		
		// Keys are read in order, and a missing key or a failed decode stops the sequence at that
		// point. The earlier TextViews show new values, the later ones keep whatever text they
		// had, and the exception is only printed.
		try {
			pinming.setText(wu.decode2String(map.getString("VarietyName")));
			caizhi.setText(wu.decode2String(map.getString("MaterialCode")));
			guige.setText(wu.decode2String(map.getString("SpecCode")));
			jiage.setText(map.getString("PriceContention"));
			gangchang.setText(wu.decode2String(map.getString("ComName")));
			res_shuliang.setText(map.getString("BuyQuantity"));
			strattime.setText(map.getString("SalesStartDate"));
			endtime.setText(map.getString("SalesEndDate"));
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
		jiage.setEnabled(false);
		return this;
	}

	/**
	 * colorID goes straight to TextView.setTextColor, so it must be a resolved color value, not a
	 * resource id.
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
     * Binds the fields to children of view by id. res_shuliang is bound to R.id.shuliang, and
     * strattime and endtime are bound to startdate and enddate.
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
