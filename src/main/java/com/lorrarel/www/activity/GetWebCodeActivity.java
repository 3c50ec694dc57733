/*
 * Shows the saved user's mobile number and, on a button press, requests a web-login check code
 * from the server, displays it and starts a 20-second timer on the button. init reads the saved
 * user object first, then finds the views, then builds the timer around the button, so initValue
 * and the timer have what they need. onTaskComplete handles the reply, and onDestroy stops the
 * timer.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.LoginInfoEntity;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.TimerUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWebCodeActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject> {
	private TextView login_mobile, login_mobile_code;
	private Button btn_getCode;
	private TimerUtils tu;
	private LoginInfoEntity entityInfo;
	private PermanentSavedObject permanentSavedObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_web_code_layout);
		init();
	}

	private void init() {
		permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
		initView();
		// The timer is built after initView because it needs btn_getCode.
		tu = new TimerUtils(btn_getCode);
		initValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		login_mobile = (TextView) findViewById(R.id.login_phone);
		login_mobile_code = (TextView) findViewById(R.id.yanzhema);
		btn_getCode = (Button) findViewById(R.id.get_code_button);
	}

	private void initValue() {
		tv_titleaname.setText(getString(R.string.huoquyanzhengma));
		// Assumes the saved object and its user are present; their stored mobile number fills the
		// phone field.
		login_mobile.setText(permanentSavedObject.getUser().getMobileNumber());
	}

	// 由布局中的按钮点击调用
	public void doGetCode(View v) {
		getCode();
	}

	private void getCode() {
		// No phone number is added; the request carries only the action name.
		params.clear();
		params.put("action", "ZgdzwzWebLoginCheckCode");
		httpRequestHelper.sendHTData2Server(this, "", params, "data");
	}

	@Override
	public void onTaskComplete(JSONObject json, String Token) {
		String success;
		if (json != null) {
			try {
				success = json.getString("Success");
				if ("1".equals(success)) {
					login_mobile_code.setText(json.getString("Result"));
					// The timer restarts at 20 seconds each time a code arrives.
					tu.setSec(20);
					tu.start();
				} else {
					String message = null;
					try {
						// Failure messages are Base64 text decoded as GB2312; if that charset is
						// unsupported, the value under "unknow_error" is decoded with wu instead,
						// and message can stay null if that also fails.
						message = new String(Base64.decode(
								json.getString("Message"), Base64.DEFAULT),
								"GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						try {
							message = wu.decode2String(json
									.getString("unknow_error"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tu != null) {
			tu.stop();
		}
	}
}
