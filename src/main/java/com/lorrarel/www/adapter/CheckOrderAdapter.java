/*
 * Lists orders from a JSONArray, one row view per element, keeping each row's text views in a
 * CheckOrderHolderView stored as the view's tag. The type set by setType decides, when a row view
 * is first inflated, whether the status line is shown, so it must be set before rows are drawn.
 * setData only swaps the array, so callers refresh the list themselves.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private DecodeAndEncodeUtil wu;
	private JSONArray datas;
	private Context cxt;
	/**
	 * Only type 3 shows the status text view.
	 */
	private int type;

	public CheckOrderAdapter(Context cxt) {
		this.mLayoutInflater = LayoutInflater.from(cxt);
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		this.cxt = cxt;
	}

	public void setData(JSONArray datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (datas != null)
			count = datas.length();
		return count;
	}

	@Override
	public Object getItem(int position) {
		JSONObject json = null;
		if (datas != null)
			try {
				json = datas.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return json;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup pagent) {
		try {
			CheckOrderHolderView holderView;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.checkorder_list_item, null);
				holderView = new CheckOrderHolderView();
				initHolderView(convertView, holderView);
				convertView.setTag(holderView);
			} else
				holderView = (CheckOrderHolderView) convertView.getTag();
			JSONObject data = datas.getJSONObject(position);
			initHolderViewValue(holderView, data);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void setType(int type) {
		this.type = type;
	}

	private void initHolderView(View view, CheckOrderHolderView holder) {
		holder.order_no = (TextView) view.findViewById(R.id.order_no);
		holder.order_comname = (TextView) view.findViewById(R.id.order_comname);
		holder.order_date = (TextView) view.findViewById(R.id.order_date);
		holder.pinming = (TextView) view.findViewById(R.id.pinming);
		holder.order_count = (TextView) view.findViewById(R.id.order_count);
		holder.order_money = (TextView) view.findViewById(R.id.order_money);
		holder.order_caigoufang = (TextView) view.findViewById(R.id.order_caigoufang);
		holder.order_status = (TextView) view.findViewById(R.id.order_status);
		// Visibility is fixed only at inflation, so recycled views keep the type that was in force
		// when they were made.
		if (type == 3)
			holder.order_status.setVisibility(View.VISIBLE);
		else
			holder.order_status.setVisibility(View.GONE);
	}

	private void initHolderViewValue(CheckOrderHolderView holder, JSONObject data) throws JSONException,
			UnsupportedEncodingException {
		// Company and product names go through wu.decode2String; count and money get unit suffixes
		// appended.
		holder.order_no.setText(data.getString("DdNo"));
		holder.order_comname.setText(wu.decode2String(data.getString("CaiGouShortName")));
		holder.order_date.setText(data.getString("TradeTime"));
		holder.pinming.setText(wu.decode2String(data.getString("PinMings")));
		holder.order_count.setText(data.getString("TotalNum") + "吨");
		holder.order_money.setText(data.getString("TotalMoney") + "元");
		holder.order_caigoufang.setText(wu.decode2String(data.getString("GoungHuoShortName")));
		// Status 0 to 3 maps to four fixed labels; a null or other Status leaves the text
		// unchanged, so a recycled view can keep the previous row's label.
		if (!data.isNull("Status"))
			if (data.getInt("Status") == 0)
				holder.order_status.setText("未完成审批");
			else if (data.getInt("Status") == 1)
				holder.order_status.setText("未签署");
			else if (data.getInt("Status") == 2)
				holder.order_status.setText("已签署");
			else if (data.getInt("Status") == 3)
				holder.order_status.setText("已撤销");
	}

	final class CheckOrderHolderView {
		TextView order_no;
		TextView order_comname;
		TextView order_date;
		TextView pinming;
		TextView order_count;
		TextView order_money;
		TextView order_caigoufang;
		TextView order_status;
	}
}
