/*
 * Lets a user unbind a device by entering username, password, phone and verification code. One
 * button asks for a code by phone number through getCheckCode; the other sends an UnbindDevice
 * request with the "jiebang" token. onTaskComplete shows the server message on failure, and closes
 * the screen after a successful reply to the unbind token.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZiZhuJieBangActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>,
		View.OnClickListener {

	private EditText et_username;
	private EditText et_password;
	private EditText et_phonenum;
	private EditText et_cod;
	private TextView jiebang;
	private Button btn_code;

	/**
	 * Token that marks the unbind reply, so onTaskComplete can tell it apart from other replies.
	 */
	private static final String TOKEN_JIEBANG = "jiebang";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiebang_layout);
		init();
	}

	private void init() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.jiebang));

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_psw);
		et_phonenum = (EditText) findViewById(R.id.et_phone);
		et_cod = (EditText) findViewById(R.id.et_yzm);
		btn_code = (Button) findViewById(R.id.btn_code);
		jiebang = (TextView) findViewById(R.id.tv_jiebang);
		setBtn(View.GONE, View.GONE, View.VISIBLE);

		initlistener();
	}

	private void initlistener() {
		btn_code.setOnClickListener(this);
		jiebang.setOnClickListener(this);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null reply only gets the generic error message.
		if (result == null) {
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				if (result.getInt("Success") == 1) {
					// The base class handles every successful reply first; only the unbind token
					// then adds the success message and closes the screen.
					super.onTaskComplete(result, token);
					if (token.equals(TOKEN_JIEBANG)) {
						ToastUtil.showMsg_By_String(this, "解绑成功！", Toast.LENGTH_SHORT);
						this.finish();
					}
				} else {
					// On failure the server's Message is passed through wu.decode2String and
					// shown.
					ToastUtil.showMsg_By_String(this,
							wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btn_code.getId()) {
			getCode();
		} else if (id == jiebang.getId()) {
			UnbindDevice();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The phone field is passed to getCheckCode with the button, which is handed over with it.
		getCheckCode(et_phonenum.getText().toString(), btn_code);
	}

	private void UnbindDevice() {
		params.clear();
		params.put("action", "UnbindDevice");
		params.put("UserName", et_username.getText().toString());
		// The password is sent only after EncryptionUtil.md5, never as typed.
		params.put("Password", EncryptionUtil.md5(et_password.getText().toString()));
		params.put("CheckCode", et_cod.getText().toString());
		params.put("MobileNum", et_phonenum.getText().toString());
		httpRequestHelper.sendHTData2Server(this, TOKEN_JIEBANG, params, "data");
	}
}
