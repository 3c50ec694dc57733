/*
 * Shows a JSONArray as spot_commodity_city_item rows. The constructor is private, so newInstance
 * is the only way to obtain the adapter. setList supplies the data, and getView fills each row
 * through SpotHolderView.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.SpotHolderView;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for spot commodity rows by city; a shared instance, made again for a different
 * Context, is exposed through newInstance.
 */
public class SpotInfoAdapter extends ParentAdpater {

	private JSONArray list;
	private Context cxt;
	private int layoutID;
	private DecodeAndEncodeUtil wu;

	private static SpotInfoAdapter adapter;

	public static SpotInfoAdapter newInstance(Context cxt) {
		// A call with a different Context replaces the shared adapter, dropping the list set for
		// the old one.
		if (adapter == null || adapter.cxt != cxt) {
			adapter = new SpotInfoAdapter(cxt);
		}
		return adapter;
	}

	private SpotInfoAdapter(Context cxt) {
		super(cxt);

		this.cxt = cxt;

		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}

	@Override
	public JSONArray getList() {
		return list;
	}

	@Override
	public int getCount() {
		// list stays null until setList, so setList must precede the first getCount.
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			// Returns the raw element, or null when the position is out of range and JSONException
			// is caught.
			return list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.spot_commodity_city_item, null);
			// The holder is made once per inflated row and kept as its tag; initWeight and
			// setValue then run for every row shown, recycled or new.
			holder = SpotHolderView.getInstance(wu);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		try {
			JSONObject map = (JSONObject) list.get(position);
			holder.initWeight(convertView);
			holder.setValue(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void setList(JSONArray list) {
		this.list = list;
	}

	@Override
	public void setLayout(int layoutID) {
		this.layoutID = layoutID;
	}

}
