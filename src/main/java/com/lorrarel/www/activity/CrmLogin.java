/*
 * Runs a two-step login: a web page in a WebView authenticates first, then a native dialog
 * collects a mobile number that is sent to the server along with the GUID the page returned. The
 * page reports through the crmgLogin JavaScript bridge. Status "0" sends the user to LoginActvity,
 * while status "1" with a non-empty GUID stores that GUID and posts to handler, which opens the
 * phone dialog. Confirming the dialog calls doLogin, and onTaskComplete then either saves the
 * returned user and closes the screen or reopens the dialog with the server message; cancelling
 * the dialog closes the screen.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.model.User;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.BaseDaiLog;
import com.lorrarel.www.view.WarningAlertDialog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRM登录页面
 */
public class CrmLogin extends BaseActivity implements
AsyncTaskCompleteListener<JSONObject>{
	private WebView mWebView;
	private static final String TOKEN_LOGIN = "login";
	private EditText et_phone;
	private WarningAlertDialog warningDialog=null;
	private Handler handler;
	private ProgressDialog pd;
	/**
	 * Set by the bridge callback just before the dialog is first shown, and sent by doLogin.
	 */
	private String GUID;
	 String SignCS = null;
	 String SystemType = null;
	 String HostUrl=null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crmlogin);
		tv_titleaname=(TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText(handInfo.getResources().getString(R.string.login_now2));
		initView();
		mWebView = (WebView) findViewById(R.id.login_webView);
		WebSettings webSettings = mWebView.getSettings();
		// Passwords and form data are not saved and the cache is bypassed, so the login page loads
		// fresh; JavaScript must stay on for the bridge to work.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(false);
		mWebView.setWebChromeClient(new MyWebChromeClient());  
		// Page scripts reach DemoJavaScriptInterface under the name crmgLogin.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "crmgLogin");
		// App mode "2", "1" and "0" pick the confirm, test and development base URLs from the
		// properties; any other value leaves HostUrl null.
		if (handInfo.getAppMode().equals("2")) {
			HostUrl = pu.getProperty("CONFIRMURL");
		} else if (handInfo.getAppMode().equals("1")) {
			HostUrl = pu.getProperty("TESTURL");
		} else if (handInfo.getAppMode().equals("0")) {
			HostUrl = pu.getProperty("DEVURL");
		}
		// The value from handInfo.getIMEI() goes into the query string as SignCS, next to the
		// system type.
		SignCS=handInfo.getIMEI();
		SystemType = pu.getProperty("SystemType");
		mWebView.loadUrl(HostUrl+"systemapp.php?action=CrmgLogin&SignCS="+SignCS+"&SystemType="+SystemType);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links on the same host stay in the WebView, with the progress dialog shown until
				// onPageFinished; other links go to an external app, and if none can open them the
				// exception is only printed.
				if (isHostPage(url)) {
					showProgressDialog();
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true in both branches means the WebView never loads a link on its own.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dimssProgressDialog();
			}
		});
	}
	private boolean isHostPage(String url) {
		if (HostUrl == null || url == null) {
			return false;
		}
		Uri host = Uri.parse(HostUrl);
		Uri target = Uri.parse(url);
		return host.getScheme() != null && host.getScheme().equalsIgnoreCase(target.getScheme())
				&& host.getHost() != null && host.getHost().equalsIgnoreCase(target.getHost())
				&& host.getPort() == target.getPort();
	}

	private void showProgressDialog() {
		// The dialog is built once and reused; back and outside taps cannot cancel it, only
		// dimssProgressDialog can.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage(handInfo.getResources().getString(R.string.loading));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
		}

		if (!pd.isShowing()) {
			pd.show();
		}
	}

	private void dimssProgressDialog() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.cancel();
			}
		}
	}
	
	private void initView() {
		warningDialog=new WarningAlertDialog(this);
		// Created on the main thread so the bridge callback, which the WebView runs off the UI
		// thread, can post here and have the dialog built on the main thread. Any message,
		// whatever its what value, opens the dialog.
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				initDiaLog();
			};
		};
		// Cookies are cleared before the page loads so the web login starts without an earlier
		// session; the sync manager instance is created first, as older platform levels require
		// before CookieManager is used.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
	}

	private void initDiaLog() {
		// Each call shows the same dialog again and re-attaches its listeners, which is how a
		// failed login gets another try.
		warningDialog.showDialog();
		warningDialog.setETInputType(InputType.TYPE_CLASS_PHONE);
		warningDialog.setMsg(handInfo.getResources().getString(R.string.bandingphone));
		warningDialog.showET(handInfo.getResources().getString(R.string.bandingphone));
		warningDialog.setonSureButtonListener(new BaseDaiLog.OnSureButtonListener() {
			
			@Override
			public void onSureclick(View v) {
				String value=warningDialog.getNameValue();
				// A blank or whitespace-only entry shows a toast and keeps the dialog open without
				// sending anything.
				if (value.trim().length()==0) {
					ToastUtil.showMsg_By_String(handInfo, "请输入绑定的手机号码", Toast.LENGTH_SHORT);
					return;
				}
				doLogin(value);
			}

		});
		warningDialog.setonCancelButtonListener(new BaseDaiLog.OnCancelButtonListener() {
			
			@Override
			public void onCancellick(View v) {
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}
	
	private void doLogin(String phone) {
		params.clear();
		params.put("action", "Login");
		params.put("LoginType", "3");
		params.put("SystemType", pu.getProperty("SystemType"));
		params.put("GUID", GUID);
		params.put("MobileNumber", phone);
		// Hour, minute and second are not zero-padded, so a time of 09:05:03 is sent as 9:5:3.
		params.put("LoginDate", new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date()));
		// The reply arrives in onTaskComplete with the token "login".
		httpRequestHelper.sendHTData2Server(this, TOKEN_LOGIN, params, "data");	
	}
	
	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result == null) {
			// A null result only shows a toast; the phone dialog is not reopened.
			ToastUtil.showMsg_By_ID(CrmLogin.this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_LOGIN)) {
						// On success the dialog is dismissed and the user saved before finish
						// closes the screen.
						warningDialog.dismiss();
						initUserInfo(result);
						initService();
						finish();
					}
				} else {
					if (token.equals(TOKEN_LOGIN)) {
						// A rejected login reopens the phone dialog through handler, then shows
						// the decoded server message.
						handler.sendEmptyMessage(0);
					}
					ToastUtil.showMsg_By_String(CrmLogin.this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initUserInfo(JSONObject json) {
		try {
			// This local GUID from the response shadows the field; it is the value stored in
			// HandInfo and in the saved record.
			String GUID = json.getString("GUID");
			HandInfo.getInstance().setGUID(GUID);
			JSONObject userObj = json.getJSONObject("Result");
			String comName = "";
			String trueName = "";
			String adminName = "";
			// The three name fields arrive Base64-encoded as GB2312 text; a null field becomes an
			// empty string.
			if (!userObj.isNull("ComName"))
				comName = new String(Base64.decode(userObj.getString("ComName"),
						0), "GB2312");
			if (!userObj.isNull("TrueName"))
				trueName = new String(Base64.decode(
						userObj.getString("TrueName"), 0), "GB2312");
			if (!userObj.isNull("AdminName"))
				adminName = new String(Base64.decode(
						userObj.getString("AdminName"), 0), "GB2312");
			// The other fields are read with getString, so any missing key throws; the catch below
			// only prints it, and the record is not saved, although HandInfo already holds the new
			// GUID.
			User user = new User(userObj.getString("Uid"),userObj.getString("UserName"), trueName,
					userObj.getString("Mid"), comName,
					userObj.getString("UserLevel"),
					userObj.getString("MobileNumber"),
					userObj.getString("ExpiredDate"), adminName,
					userObj.getString("AdminPhone"), userObj.getString("AdminMobile"));
			PermanentSavedObject permanentSavedObject = new PermanentSavedObject(
					user, GUID, new Date(), false);
			Log.e("login", "现在的登录信息是：" + permanentSavedObject.toString());
			spu.saveInfo(permanentSavedObject, "info_user");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initService() {
	}
	final class DemoJavaScriptInterface {
        @JavascriptInterface
        public void loginResult(String status, String statusStr, String GUID) {
           // Status "0" shows the page's text, opens LoginActvity and closes this screen; status
           // "1" also needs a non-empty GUID, and any other input is ignored.
           if (status.equals("0")) {
        	   ToastUtil.showMsg_By_String(CrmLogin.this, statusStr, Toast.LENGTH_SHORT);
        	   Intent intent=new Intent();
        	   intent.setClass(CrmLogin.this, LoginActvity.class);
        	   startActivity(intent);
        	   finish();
           }else if(status.equals("1") && GUID!=null && !GUID.equals("")) {
        	   // The GUID is stored before posting, so doLogin can read it once the dialog is
        	   // confirmed.
        	   CrmLogin.this.GUID=GUID;
        	   handler.sendEmptyMessage(0);
           }
        }
    }
	
	final class MyWebChromeClient extends WebChromeClient {  
		@Override  
		public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
			// Confirming at once lets the page script continue, and the alert text appears as a
			// toast; returning true suppresses the WebView's own alert dialog.
			result.confirm();
			ToastUtil.showMsg_By_String(CrmLogin.this, message, Toast.LENGTH_SHORT);
			return true;
		}  
	}  
}
