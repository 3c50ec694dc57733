/*
 * Shows one transport entry from the "json" string extra, built by YunShuGongsiActivity from a
 * list row. onCreate parses that string, then initView finds the text views and initValue fills
 * them. If the JSON cannot be parsed, neither step runs and the screen stays empty.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class YS_DatailActivity extends BaseActivity {

	/**
	 * The parsed row; it must contain every key initValue reads.
	 */
	private JSONObject json;

	private TextView TransportCompanName;
	private TextView ContactMember;
	private TextView Phone;
	private TextView StartCity;
	private TextView ReachCity;
	private TextView FrightCharges;
	private TextView Address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		setContentView(R.layout.ys_detail_info);
		try {
			json = new JSONObject(bundle.getString("json"));
			// initView has to run first because initValue writes into the views it assigns.
			initView();
			initValue();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		TransportCompanName = (TextView) findViewById(R.id.TransportCompanName);
		ContactMember = (TextView) findViewById(R.id.ContactMember);
		Phone = (TextView) findViewById(R.id.Phone);
		StartCity = (TextView) findViewById(R.id.StartCity);
		ReachCity = (TextView) findViewById(R.id.ReachCity);
		FrightCharges = (TextView) findViewById(R.id.FrightCharges);
		Address = (TextView) findViewById(R.id.Address);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	/**
	 * Most fields are passed through wu.decode2String before display; Phone is shown as stored. A
	 * missing key throws JSONException, and the views after it stay blank.
	 */
	private void initValue() throws UnsupportedEncodingException, JSONException {
		tv_titleaname.setText(getResources().getString(R.string.yunshuxiangxixinxi));
		TransportCompanName.setText(wu.decode2String(json.getString("TransportCompanName")));
		ContactMember.setText(wu.decode2String(json.getString("ContactMember")));
		Phone.setText(json.getString("Phone"));
		StartCity.setText(wu.decode2String(json.getString("StartCity")));
		ReachCity.setText(wu.decode2String(json.getString("ReachCity")));
		FrightCharges.setText(wu.decode2String(json.getString("FrightCharges")));
		Address.setText(wu.decode2String(json.getString("Address")));
	}

}
