/*
 * Binds a member account to a mobile number, reusing the login layout with its login section and
 * second button hidden. The code button checks the phone field and calls
 * BaseActivity.getCheckCode, which chains the token and check-code requests. The bind button sends
 * "ZgdzwzBindUserAndMobile" with member name, processed password, phone and code. Replies reach
 * onTaskComplete, which hands successes to BaseActivity and, for the bind token, shows a success
 * toast and closes; failures show the server's message.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BanddingActvity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_login;
	private Button btn_code;
	private TextView tv_username, tv_psw, tv_yzm, tv_phone;
	private TextView tv_login;
	private TextView tv_login2;
	private final static String TOKEN_BANDING = "banding";
	private static final String IS_NULL = "null";
	public static final String KEY_AC_FLAG="ac_flag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		init();
	}

	private void init() {
		initView();
		tv_login.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		// INVISIBLE hides the login section but keeps its space in the layout, unlike GONE.
		ll_login.setVisibility(View.INVISIBLE);
		initValue();
	}

	private void initView() {
		ll_login = (LinearLayout) findViewById(R.id.login_ll);
		tv_username = (TextView) findViewById(R.id.username);
		tv_psw = (TextView) findViewById(R.id.psw);
		tv_yzm = (TextView) findViewById(R.id.yzm);
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_phone = (TextView) findViewById(R.id.phone);
		btn_code = (Button) findViewById(R.id.code);
		tv_login = (TextView) findViewById(R.id.login);
		tv_login2 = (TextView) findViewById(R.id.login2);
		// Hides the second button so tv_login is the only one that binds.
		tv_login2.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void initValue() {
		// Relabels the reused login button for binding.
		tv_login.setText("立即绑定");
		tv_titleaname.setText(getString(R.string.zhanghaobanding));
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result == null)
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		else {
			try {
				if (result.getInt("Success") == 1) {
					// Every success goes to BaseActivity first so the getToken and getcode replies
					// started by getCheckCode can continue their chain; BaseActivity has no branch
					// for the banding token, so it is handled only below.
					super.onTaskComplete(result, token);

					if (token.equals(TOKEN_BANDING)) {
						ToastUtil.showMsg_By_ID(this, R.string.bangdingchenggong, Toast.LENGTH_SHORT);
						finish();
					}
				} else {
					// Any Success other than 1, for any token, shows the server's Message text.
					ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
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
		if (tv_login.getId() == id) {
			doBanding();
		} else if (id == btn_code.getId()) {
			getCode();
		}
	}

	private void getCode() {
		String phone = tv_phone.getText().toString();
		// Only an empty field is rejected; any non-empty text, even "12", is passed on as the
		// phone number.
		if (phone.length() < 1) {
			ToastUtil.showMsg_By_ID(this, R.string.phoneinfotips, Toast.LENGTH_SHORT);
		}else{
			getCheckCode(tv_phone.getText().toString(), btn_code);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void doBanding() {
		params.clear();
		params.put("action", "ZgdzwzBindUserAndMobile");
		// The password goes through EncryptionUtil.md5 before sending, the same call BaseActivity
		// applies to the IMEI, rather than being sent as typed.
		params.put("PassWord", EncryptionUtil.md5(tv_psw.getText().toString()));
		params.put("MemberName", tv_username.getText().toString());
		// IS_NULL puts the four-letter text "null" into the request instead of reading a view that
		// is absent.
		params.put("MobileNumber", tv_phone == null ? IS_NULL : tv_phone
				.getText().toString() );
		params.put("MobileCheckCode", tv_phone == null ? IS_NULL : tv_yzm
				.getText().toString());
		// TOKEN_BANDING marks the reply so onTaskComplete can tell it from the check-code replies.
		httpRequestHelper.sendHTData2Server(this, TOKEN_BANDING,
				params, "data");
	}
}
