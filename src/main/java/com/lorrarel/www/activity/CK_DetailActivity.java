/*
 * Shows one warehouse record passed in by the list screen. onCreate parses the "json" string
 * extra, initView binds the text views, and initValue copies the fields into them. The launching
 * intent must carry that extra, as CCWLActivity.onItemClick supplies. Name, region and address go
 * through wu.decode2String, while capacity, area, fees and phone numbers are shown as received. A
 * JSONException or decoding error is only printed, so any field not yet filled keeps its layout
 * text.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓库详情
 */
public class CK_DetailActivity extends BaseActivity {
private JSONObject json;
protected void onResume() {
	super.onResume();
	setBtn(View.GONE, View.GONE, View.VISIBLE);
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_detail_info);
		Bundle bundle = getIntent().getExtras();
		try {
			// Parsing comes before view binding, so malformed JSON skips both initView and
			// initValue.
			json = new JSONObject(bundle.getString("json"));
			initView(bundle);
			initValue();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private TextView WarehouseName;
	private TextView Region;
	private TextView WarehouseCapacity;
	private TextView WarehouseArea;
	private TextView KaiPingFee;
	private TextView ZongJianFee;
	private TextView Phone;
	private TextView Hotline;
	private TextView Address;

	private void initView(Bundle bundle) {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		WarehouseName = (TextView) findViewById(R.id.WarehouseName);
		Region = (TextView) findViewById(R.id.Region);
		WarehouseCapacity = (TextView) findViewById(R.id.WarehouseCapacity);
		WarehouseArea = (TextView) findViewById(R.id.WarehouseArea);
		KaiPingFee = (TextView) findViewById(R.id.KaiPingFee);
		ZongJianFee = (TextView) findViewById(R.id.ZongJianFee);
		Phone = (TextView) findViewById(R.id.Phone);
		Hotline = (TextView) findViewById(R.id.Hotline);
		Address = (TextView) findViewById(R.id.Address);

	}

	private void initValue() throws UnsupportedEncodingException, JSONException {
		tv_titleaname
				.setText(getResources().getString(R.string.cangkuxiangxixinxi));
		// getString throws on a missing key, which stops filling at that field while earlier
		// fields keep their new text.
		WarehouseName.setText(wu.decode2String(json.getString("WarehouseName")));
		Region.setText(wu.decode2String(json.getString("Region")));
		WarehouseCapacity.setText(json.getString("WarehouseCapacity"));
		WarehouseArea.setText(json.getString("WarehouseArea"));
		KaiPingFee.setText(json.getString("KaiPingFee"));
		ZongJianFee.setText(json.getString("ZongJianFee"));
		Phone.setText(json.getString("Phone"));
		Hotline.setText(json.getString("Hotline"));
		Address.setText(wu.decode2String(json.getString("Address")));
	}
}
