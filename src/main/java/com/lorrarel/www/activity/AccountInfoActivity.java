/*
 * Shows the logged-in user's account details and lets the user call the administrator or log out.
 * init loads the object saved under "info_user", binds the views, then fills them from its User.
 * Logging out sends a "LoginOut" request; when the reply has Success equal to 1, onTaskComplete
 * deletes the saved login, clears the launcher badge count, stops BadgeService and closes the
 * screen.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.model.User;
import com.lorrarel.www.service.BadgeService;

import java.io.UnsupportedEncodingException;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject> {
	private TextView memberName;
	private TextView userName;
	private TextView realName;
	private TextView registerMobileView;
	private TextView expireDateView;
	private TextView administratorView;
	private TextView adminPhoneView;
	private TextView adminMobileView;
	/**
	 * Hides BaseActivity's protected field of the same name, so BaseActivity methods such as
	 * NeedLogin and onExit work on their own field, not this one.
	 */
	private PermanentSavedObject permanentSavedObject;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_information_page);

		init();
	}

	private void init() {
		// The screen expects a saved login: setValue calls getUser on this object with no null
		// check.
		permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
		initView();
		try {
			setValue();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.zhanghaoxinxi));

		registerMobileView = (TextView) findViewById(R.id.register_mobile);
		expireDateView = (TextView) findViewById(R.id.expire_date);
		administratorView = (TextView) findViewById(R.id.administrator);
		adminPhoneView = (TextView) findViewById(R.id.admin_phone);
		adminMobileView = (TextView) findViewById(R.id.admin_mobile);
		memberName = (TextView) findViewById(R.id.member_name);
		userName = (TextView) findViewById(R.id.user_name);
		realName = (TextView) findViewById(R.id.real_name);
	}

	private void setValue() throws UnsupportedEncodingException {
		user = permanentSavedObject.getUser();
		registerMobileView.setText(user.getMobileNumber());
		expireDateView.setText(user.getExpireDate());
		administratorView.setText(user.getAdminName());
		adminPhoneView.setText(user.getAdminPhone());
		adminMobileView.setText(user.getAdminMobile());
		memberName.setText(user.getComName());
		// Only the user name goes through wu.decode2String; its UnsupportedEncodingException is
		// why setValue declares throws, and when init catches it, realName and the call-button
		// check below are skipped.
		userName.setText(wu.decode2String(user.getUserName()));
		realName.setText(user.getTrueName());

		// Null, empty or whitespace-only numbers such as "  " hide the call button, so no call
		// starts with an empty number.
		if (user.getAdminPhone() == null
				|| user.getAdminPhone().trim().length() == 0) {
			findViewById(R.id.contact_admin_button).setVisibility(View.GONE);
		}
	}

	public void doContactAdmin(View view) {
		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
		// permission; user is set by setValue, which must have run first.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ user.getAdminPhone()));
		startActivity(intent);
	}

	public void doLogout(View v) {
		Logout();
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		try {
			// Only Success equal to 1 logs out locally; any other value keeps the saved login and
			// the screen open. BaseActivity.onTaskComplete is not called, so a null reply shows no
			// toast here.
			if (result != null && result.getInt("Success") == 1) {
				clearLoginInfo();
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the login in both memory and storage, then clears the badge and stops BadgeService
	 * so nothing keeps showing counts for the logged-out user.
	 */
	private void clearLoginInfo() {
		permanentSavedObject = null;
		spu.deleteInfo("info_user");
		ShortcutBadger.removeCount(this);
		Intent intent = new Intent(this,BadgeService.class);
		stopService(intent);
	}

	private void Logout() {
		params.clear();
		params.put("action", "LoginOut");
		params.put("SystemType", pu.getProperty("SystemType"));
		// The empty token is fine because onTaskComplete here treats every reply as a logout
		// result.
		httpRequestHelper.sendHTData2Server(this, "", params, "data");
	}
}
