/*
 * Binds a row in the resource management list. Item, material and spec are decoded, while
 * quantity, id and end date are shown as received. Pickup date and city fall back to a placeholder
 * when absent. Status and quote-type codes become labels through two static maps filled once, when
 * the first instance is created. setFontColor resolves a colour resource id through the stored
 * Context for all ten labels.
 */
package com.lorrarel.www.holderview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResMangerHolderView extends HolderView {
	private static ResMangerHolderView rhv;
	/**
	 * Holds labels for status codes "1" to "3"; filled by initMap.
	 */
	private static HashMap<String,String> status_value2;
	/**
	 * Holds labels for TradeType codes "1" to "3".
	 */
	private static HashMap<String,String> baojia_value;
	private Context cxt;
	private DecodeAndEncodeUtil wu;

	private ResMangerHolderView(Context cxt) {
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		this.cxt = cxt;
	}

	/**
	 * The maps are created before initMap fills them, and both happen only on the first call, so
	 * the maps are filled whenever an instance exists.
	 */
	public static ResMangerHolderView getInstance(Context cxt) {
		if (rhv == null) {
			rhv = new ResMangerHolderView(cxt);
			baojia_value=new HashMap<String,String>();
			status_value2=new HashMap<String,String>();
			initMap();
		}
		return rhv;
	}

	/**
	 * Keys are strings to match what getString returns, so a numeric JSON status 2 is looked up as
	 * "2".
	 */
	private static void initMap() {
		baojia_value.put("1", "锁定价格");
		baojia_value.put("2", "竞价");
		baojia_value.put("3", "协议价");
		status_value2.put("1", "未上架");
		status_value2.put("2", "已上架");
		status_value2.put("3", "已下架");
	}

	public HolderView setValue(JSONObject map) {
		try {
			// Any of the unguarded keys missing throws JSONException, which ends the fill with
			// earlier views already updated.
			pinming.setText(wu.decode2String(map.getString("PinMing")));
			caizhi.setText(wu.decode2String(map.getString("CaiZhi")));
			guige.setText(wu.decode2String(map.getString("GuiGe")));
			res_shuliang.setText(map.getString("ShuLiang"));
			ziyuanid.setText(map.getString("SalesID"));
			endtime.setText(map.getString("EndDate"));
			// isNull covers both a missing key and JSON null, so either case shows the placeholder
			// instead of throwing.
			if(map.isNull("PickUpDate")){
				jiaogetime.setText("暂无");
			}else{
				jiaogetime.setText(map.getString("PickUpDate"));
			}
			
			if(map.isNull("PickUpCity")){
				jiaogecity.setText("暂无");
			}else{
				jiaogecity.setText(wu.decode2String(map
						.getString("PickUpCity")));
			}
			// A code outside "1" to "3" gives null from the map, which the TextView shows as empty
			// text.
			status.setText(status_value2.get(map.getString("Status")));
			baojiafangshi.setText(baojia_value.get(map.getString("TradeType")));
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
		// Here colorID is a colour resource id, resolved through the Context once per label,
		// unlike the holders that take a ready colour value.
		pinming.setTextColor(cxt.getResources().getColor(colorID));
		caizhi.setTextColor(cxt.getResources().getColor(colorID));
		guige.setTextColor(cxt.getResources().getColor(colorID));
		res_shuliang.setTextColor(cxt.getResources().getColor(colorID));
		ziyuanid.setTextColor(cxt.getResources().getColor(colorID));
		endtime.setTextColor(cxt.getResources().getColor(colorID));
		jiaogetime.setTextColor(cxt.getResources().getColor(colorID));
		jiaogecity.setTextColor(cxt.getResources().getColor(colorID));
		status.setTextColor(cxt.getResources().getColor(colorID));
		baojiafangshi.setTextColor(cxt.getResources().getColor(colorID));
		return this;
	}

	@Override
	public HolderView initWeight(View view) {
		pinming = (TextView) view.findViewById(R.id.pinming);
		caizhi = (TextView) view.findViewById(R.id.caizhi);
		guige = (TextView) view.findViewById(R.id.guige);
		res_shuliang = (TextView) view.findViewById(R.id.shuliang);
		ziyuanid = (TextView) view.findViewById(R.id.ziyuanid);
		endtime = (TextView) view.findViewById(R.id.endtime);
		jiaogetime = (TextView) view.findViewById(R.id.jiaogetime);
		jiaogecity = (TextView) view.findViewById(R.id.jiaogecity);
		status = (TextView) view.findViewById(R.id.status);
		baojiafangshi = (TextView) view.findViewById(R.id.baojiafangshi);
		return this;
	}

}
