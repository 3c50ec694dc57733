/*
 * Builds the login screen: it collects user name, password and, where the layout has them, a phone
 * number and SMS code, then posts a "Login" request through the inherited HTTP helper. The reply
 * comes back in onTaskComplete. On success it may save the credentials, decodes the user record
 * into a PermanentSavedObject stored under "info_user", returns result 1 to the caller, finishes,
 * and starts BadgeService. The remember checkbox saves or deletes the "info_login" entry as soon
 * as it is toggled, and isRemember refills the fields from that entry at startup. One shared
 * Intent field is reused for every navigation.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.LoginInfoEntity;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.model.User;
import com.lorrarel.www.service.BadgeService;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActvity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject>, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String IS_NULL = "null";
	public static final String KEY_AC_FLAG = "ac_flag";
	private TextView tv_username;
	private TextView tv_psw;
	private TextView tv_yzm;
	private TextView tv_phone;
	private Button btn_code;
	private CheckBox ck_jizhupsw;
	private TextView tv_login;
	private Button btn_zhuce;
	/**
	 * Reused by every navigation in this screen, so extras put on it for registration are still on
	 * it when it later opens the binding screen.
	 */
	private Intent intent;

	private TextView tv_bangding;
	/**
	 * Tag sent with the login request; onTaskComplete compares against it so other replies
	 * reaching this listener skip the login handling.
	 */
	private static final String TOKEN_LOGIN = "login";
	private TextView tv_login2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		init();
	}

	/**
	 * 界面初始化
	 */
	private void init() {
		intent = new Intent();
		// initDefalutValue dereferences the register, login and second-login views found here, so
		// it cannot run before them.
		initView();
		// 该方法一定要写在initView()之后
		initDefalutValue();
		
	}

	/** 当界面定义数据需要初始化时 */
	private void initDefalutValue() {
		btn_zhuce.setTextColor(Color.BLUE);// 设置注册按钮的字体颜色
		btn_zhuce.setOnClickListener(this);
		// The phone field decides whether the checkbox listener and code button are wired, so
		// getCode is only reachable when tv_phone exists. The listener is attached before
		// isRemember runs; restoring a saved login therefore fires onCheckedChanged, which
		// re-saves the values just loaded.
		if (tv_phone != null && ck_jizhupsw != null) {
			ck_jizhupsw.setOnCheckedChangeListener(this);
			btn_code.setOnClickListener(this);
		}
		tv_login.setOnClickListener(this);
		tv_login2.setOnClickListener(this);
		isRemember();
		init_Spannable();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_username = (TextView) findViewById(R.id.username);
		tv_psw = (TextView) findViewById(R.id.psw);
		tv_yzm = (TextView) findViewById(R.id.yzm);
		tv_phone = (TextView) findViewById(R.id.phone);
		btn_code = (Button) findViewById(R.id.code);
		ck_jizhupsw = (CheckBox) findViewById(R.id.jizhupsw);
		tv_login = (TextView) findViewById(R.id.login);
		tv_login2=(TextView)findViewById(R.id.login2);
		// Modes "1" and "3" hide the second login entry, which leads to CrmLogin.
		if(handInfo.getMode().equals("1") || handInfo.getMode().equals("3")){
			tv_login2.setVisibility(View.GONE);
		}
		tv_bangding = (TextView) findViewById(R.id.tv_bangding);
		btn_zhuce = (Button) findViewById(R.id.zhuce);
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText("用户登录");
	}

	/** 是否保存密码当数据库中为空时 */
	private void isRemember() {
		// With nothing saved, unchecking an already unchecked box changes no state, so the
		// listener is not called and nothing is deleted.
		if (spu.getInfo("info_login") == null) {
			ck_jizhupsw.setChecked(false);// 设置从未保存密码
		} else {
			LoginInfoEntity infoEntity = (LoginInfoEntity) spu
					.getInfo("info_login");
			tv_psw.setText(infoEntity.getPsd());// 设置密码
			tv_username.setText(infoEntity.getUserName());// 设置用户名
			// Name and password are restored in every layout; phone and the checked state are
			// restored only when both views exist.
			if (tv_phone != null && ck_jizhupsw != null) {
				tv_phone.setText(infoEntity.getPhone());
				ck_jizhupsw.setChecked(true);// 设置勾选
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 应该设置界面的底部按钮不显示
		setBtn(8, 8, View.VISIBLE);
	}

	/** 初始化比的值 */
	private void init_Spannable() {
		// The text is 11 characters, and the span from 6 to 11 covers "现在去绑定" after the question
		// mark. Changing the text means recomputing these offsets.
		SpannableString sp_str = new SpannableString("未绑定手机?现在去绑定");
		sp_str.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);// 设置文字颜色
				ds.setUnderlineText(true);// 设置是否有下划线
			}

			@Override
			public void onClick(View widget) {
				intent.setClass(LoginActvity.this, BanddingActvity.class);
				startActivity(intent);
			}
		}, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_bangding.setText(sp_str);
		// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		tv_bangding.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result means no usable reply, so only a generic error resource is shown.
		if (result == null) {
			ToastUtil.showMsg_By_ID(this,
					R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				// A missing "Success" key throws JSONException, which is caught and only printed,
				// so nothing is shown to the user.
				if (result.getInt("Success") == 1) {
					// The base handler runs for every successful token; the login steps below run
					// only for TOKEN_LOGIN.
					super.onTaskComplete(result, token);
					if (token.equals(TOKEN_LOGIN)) {
						// The credentials saved are whatever the fields hold now, not what the
						// server returned.
						if (ck_jizhupsw.isChecked()) {
							remeberPsd();// 是否保存密码
						}
						// 初始化登录后的用户信息
						initUserInfo(result);
						// ac跳转的位置
						ac2Where();
						// finish() in ac2Where only schedules teardown, so the service can still
						// be started from here.
						initService();
					}
				} else {
					// Failure messages are encoded and must go through wu.decode2String before
					// display.
					ToastUtil.showMsg_By_String(this,wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			}catch(JSONException e){e.printStackTrace();}catch(UnsupportedEncodingException e){e.printStackTrace();}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (tv_login.getId() == id) {
			doLogin();
		} else if (id == btn_code.getId()) {
			getCode();
		} else if (id == btn_zhuce.getId()) {
			// This extra stays on the shared intent after RegistActvity is started.
			Bundle bundle = new Bundle();
			bundle.putString("keyflag", "registe");
			intent.putExtras(bundle);
			intent.setClass(this, RegistActvity.class);
			startActivity(intent);
		} else if (id == tv_login2.getId()) {
			intent.setClass(this, CrmLogin.class);
			startActivity(intent);
			// Finishing here keeps back navigation from CrmLogin from returning to this screen.
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == ck_jizhupsw.getId()) {
			// Checking saves the current fields, even if they are empty; unchecking removes the
			// stored entry.
			if (isChecked) {
				remeberPsd();// 是否保存密码
			} else {
				delPsd();// 删除保存的信息
			}
		}
	}

	/** 获取验证码 */
	private void getCode() {
		getCheckCode(tv_phone.getText().toString(),btn_code);

	}

	/**
	 * 登录操作,根据用户名、密码及手机验证码登录
	 */
	@SuppressLint("SimpleDateFormat")
	private void doLogin() {
		// params is an inherited shared map, so it is cleared to keep keys from an earlier request
		// out of this one.
		params.clear();
		params.put("action", "Login");
		params.put("UserName", tv_username.getText().toString());
		params.put("PassWord", tv_psw.getText().toString());
		params.put("LoginType", "1");
		// Layouts without a phone field send the literal string "null" for both mobile fields.
		params.put("MobileNumber", (tv_phone == null) ? "null" : tv_phone
				.getText().toString());
		params.put("MobileCheckCode",
				(tv_phone == null) ? "null" : tv_yzm.getText().toString());
		// H:m:s does not pad, so 9:05:07 on 2012-12-12 becomes "2012-12-12 9:5:7", unlike the
		// padded date part.
		params.put("LoginDate",
				new SimpleDateFormat("yyyy-MM-dd H:m:s").// "2012-12-12 12:12:12"
				format(new Date()));
		httpRequestHelper.sendHTData2Server(this, TOKEN_LOGIN, params, "data");
	}

	/** 保存密码 */
	private void remeberPsd() {
		// Takes a snapshot of the three fields at call time and stores it under the same key that
		// isRemember reads and delPsd removes.
		LoginInfoEntity loginInfoEntity = new LoginInfoEntity();
		loginInfoEntity.setUserName(tv_username.getText().toString());
		loginInfoEntity.setPsd(tv_psw.getText().toString());
		loginInfoEntity.setPhone(tv_phone.getText().toString());
		spu.saveInfo(loginInfoEntity, "info_login");
	}

	/** 删除密码 */
	private void delPsd() {
		spu.deleteInfo("info_login");
	}
	
	/** 根据需要登录的信息，将登录用户的信息初始化 */
	private void initUserInfo(JSONObject json){
		try {
			// GUID is read first, so a reply without it throws before anything is stored. The
			// catch below swallows it, yet onTaskComplete still calls ac2Where, so the caller gets
			// result 1 with no saved user.
			String GUID = json.getString("GUID");
			HandInfo.getInstance().setGUID(GUID);// GUID初始化
			JSONObject userObj = json.getJSONObject("Result");
			String ComName = "";
			String TrueName = "";
			String AdminName = "";
			// The name fields arrive as Base64 of GB2312 bytes; an absent or JSON-null value
			// leaves "". The other fields use getString and throw if absent.
			if(!userObj.isNull("ComName"))
				ComName = new String(Base64.decode(userObj.getString("ComName"), Base64.DEFAULT), "GB2312");
			if(!userObj.isNull("TrueName"))
				TrueName = new String(Base64.decode(userObj.getString("TrueName"), Base64.DEFAULT), "GB2312");
			if(!userObj.isNull("AdminName"))
				AdminName = new String(Base64.decode(userObj.getString("AdminName"), Base64.DEFAULT), "GB2312");
			User user = new User(
					userObj.getString("Uid"),// 用户的Uid
					userObj.getString("UserName"),// 用户的登录名称
					TrueName,// 区分账号
					userObj.getString("Mid"),// 账号的Mid
					ComName,// 公司名称
					userObj.getString("UserLevel"),// 用户等级
					userObj.getString("MobileNumber"),// 用户绑定的手机号码
					userObj.getString("ExpiredDate"),// 过期时间
					AdminName,// 管理员姓名
					userObj.getString("AdminPhone"),// 管理员手机号
					userObj.getString("AdminMobile"));// 管理员手机
			PermanentSavedObject permanentSavedObject = new PermanentSavedObject(
					user,// 登录用户的详细信息
					GUID,// GUID
					new Date(),  // 当前的时间
					false);// 是否是主账号
			Log.e("login","现在的登录信息是：" + permanentSavedObject.toString());
			//将用户的信息保存到本地
			spu.saveInfo(permanentSavedObject, "info_user");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initService(){
		startService(new Intent(this, BadgeService.class));
	}
	
	/** 返回跳转，记录跳转位置 */
	private void ac2Where(){
		// Result 1 is what MainActivity.onActivityResult checks for REQCODE_MAIN to reload the tab
		// the user chose.
		setResult(1);
		finish();
	}
}
