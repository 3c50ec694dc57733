/*
 * Shows a prompt that offers login or registration. It forwards the extras it was started with to
 * whichever screen is picked, then finishes. Its back handler goes to MainActivity when the extras
 * carry ac_flag 1, and otherwise defers to the base class.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;

public class LoginTipsActvity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_AC_FLAG = "ac_flag";

	private TextView tv_login, tv_regist;
	private Intent intent;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_tishi_layout);
		init();
	}	

	private void init() {
		intent = getIntent();
		// These extras are forwarded unchanged to the login screen and, with "keyflag" added, to
		// registration.
		bundle = intent.getExtras();
		initView();
		tv_login.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
	}

	private void initView() {
		tv_login = (TextView) findViewById(R.id.login);
		tv_regist = (TextView) findViewById(R.id.regist);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the login one is treated as registration.
		if (v.getId() == tv_login.getId()) {
			intent.putExtras(bundle);
			intent.setClass(LoginTipsActvity.this, LoginActvity.class);
			startActivity(intent);
		} else {
			bundle.putString("keyflag", "registe");
			intent.putExtras(bundle);
			intent.setClass(this, RegistActvity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void doback(View view) {
		// getInt yields 0 when the key is absent, so only an explicit 1 opens MainActivity.
		int ac_flag=bundle.getInt(KEY_AC_FLAG);
		if(ac_flag==1){
			Intent intent=new Intent();
			intent.setClass(LoginTipsActvity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}else {
			super.doback(view);
		}		
	}
}
