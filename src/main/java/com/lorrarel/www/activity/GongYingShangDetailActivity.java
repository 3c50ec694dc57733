/*
 * Edits one supplier's settings: it shows the ID and name passed in the intent extras, preselects
 * the two radio groups and the checkbox, and submits the chosen values to the server. The
 * listeners are attached in init before initvalue checks buttons, so those checks run
 * onCheckedChanged and fill CompanyType, MajorType and IsLiShiChengJiao. The submit handler sends
 * whatever those fields hold. The server reply's message is shown as a toast.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GongYingShangDetailActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskCompleteListener<JSONObject>,RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAKEN_UPDATE="update";
	private Bundle bundle;
	private TextView tv_gysID;
	private TextView tv_gysname;
	private RadioGroup rg_gysleixing;
	private RadioGroup rg_zhongyaochengdu;
	private CheckBox cb_lishi;
	private Button btn_submit;
	private String Mid; // 供应商ID
	private String CompanyType;// 供应商类型
	private String MajorType;// 重要程度
	/**
	 * Starts at "0" and changes only when the checkbox changes, so an unchecked box submits "0".
	 */
	private String IsLiShiChengJiao= "0"; // 历史成交
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gongyingshang_update);
		super.onCreate(savedInstanceState);
		bundle = new Bundle();
		// The extras bundle replaces the new empty one; initvalue reads Mid, Name and three int
		// flags from it.
		bundle = getIntent().getExtras();
		init();
		initvalue();
	}

	private void init() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText("供应商信息修改");
		tv_gysID = (TextView) findViewById(R.id.gysid);
		tv_gysname = (TextView) findViewById(R.id.gysname);
		rg_gysleixing = (RadioGroup) findViewById(R.id.gysleixing);
		rg_zhongyaochengdu = (RadioGroup) findViewById(R.id.zhongyaochengdu);
		cb_lishi = (CheckBox) findViewById(R.id.lishichengjiao);
		btn_submit = (Button) findViewById(R.id.btn_setshenhe);
		btn_submit.setOnClickListener(this);
		rg_gysleixing.setOnCheckedChangeListener(this);
		rg_zhongyaochengdu.setOnCheckedChangeListener(this);
		cb_lishi.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void initvalue() {
		Mid = bundle.getString("Mid");
		tv_gysID.setText(Mid);
		tv_gysname.setText(bundle.getString("Name"));
		// A missing key reads as 0, so any value other than 1 selects the second button; for
		// example, CompanyType 2 and CompanyType 0 both check child 1.
		if (bundle.getInt("CompanyType") == 1) {
			((RadioButton) rg_gysleixing.getChildAt(0)).setChecked(true);
		} else{
			((RadioButton) rg_gysleixing.getChildAt(1)).setChecked(true);
		}
		if (bundle.getInt("MajorType") == 1) {
			((RadioButton) rg_zhongyaochengdu.getChildAt(0)).setChecked(true);
		} else{
			((RadioButton) rg_zhongyaochengdu.getChildAt(1)).setChecked(true);
		}
		// Only a value of 1 checks the box; otherwise it keeps its layout default and
		// IsLiShiChengJiao stays "0".
		if (bundle.getInt("IsLiShiChengJiao") == 1) {
			cb_lishi.setChecked(true);
		}
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result != null) {
			try {
				// The decoded message is shown whether or not Success is 1.
				ToastUtil.showMsg_By_String(this, wu
						.decode2String(result.getString("Message")),
						Toast.LENGTH_SHORT);
				if (result.getInt("Success") == 1) {
					token.equals(TAKEN_UPDATE);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showMsg_By_String(this,
					this.getResources().getString(R.string.jiekouchuwenti),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_setshenhe:
				OperateMyGongYingShang();
				break;
		}
	}
	/**
	 * 提交供应商信息修改
	 */
	private void OperateMyGongYingShang(){
		params.clear();
		params.put("action", "OperateMyGongYingShang");
		// Operator 2 is sent with every submit; the request uses the token "update", which comes
		// back in onTaskComplete.
		params.put("Operator", 2);
		params.put("Mid", Mid);
		params.put("CompanyType", CompanyType);
		params.put("MajorType", MajorType);
		params.put("IsLiShiChengJiao", IsLiShiChengJiao);
		httpRequestHelper.sendHTData2Server(this, TAKEN_UPDATE, params, "ORDERBY");
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int rid = group.getId();
		if(rid==R.id.gysleixing){
			// Child 0 maps to "1" and child 1 to "2"; a checkedId matching neither leaves the
			// field unchanged, and if no listener ran, the field is still null at submit.
			if(checkedId==rg_gysleixing.getChildAt(0).getId()){
				CompanyType="1";
			}else if(checkedId==rg_gysleixing.getChildAt(1).getId()){
				CompanyType="2";
			}
		}
		if(rid==R.id.zhongyaochengdu){
			if(checkedId==rg_zhongyaochengdu.getChildAt(0).getId()){
				MajorType="1";
			}else if(checkedId==rg_zhongyaochengdu.getChildAt(1).getId()){
				MajorType="2";
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 if(buttonView.getId()==cb_lishi.getId()){
				if(isChecked == true){
					IsLiShiChengJiao = "1";
				}else{
					IsLiShiChengJiao = "0";
				}
				
			}
	}	
	
}
