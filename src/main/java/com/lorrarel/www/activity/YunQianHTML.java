/*
 * Opens a server page in a WebView for one contract. setUrl picks a base address by app mode and
 * appends orderbuy.php with the action, Mid and ContractId extras, the device IMEI as SignCS and
 * the saved user's GUID. init configures the WebView for JavaScript and zoom and loads that URL.
 * Link navigation stays inside the view, and the back key steps back through the page history
 * before closing the screen.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrarel.www.R;
import com.lorrarel.www.model.PermanentSavedObject;

public class YunQianHTML extends BaseActivity {
	public static final String TAG = "YunQianHTML";
	private WebView webView;
	private String url = null;
	private String SignCS = null;
	private String GUID = null;
	private String Mid = null;
	private String ContractId = null;
	private String action = null;
	private PermanentSavedObject permanentSavedObject;
	/**
	 * Extra keys the launching intent uses for the query values.
	 */
	public static final String BUNDLE_ACTION = "action";
	public static final String BUNDLE_MID = "mid";
	public static final String BUNDLE_CONTRACTID = "ContractId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunqian_html_layout);
		webView = (WebView) findViewById(R.id.webView);
		// Must load before setUrl, which reads the GUID from this object.
		permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
		setUrl();
		init(url);
	}

	private void setUrl() {
		// Mode "2", "1" and "0" each choose a base URL property.
		if (handInfo.getAppMode().equals("2")) {
			url = pu.getProperty("CONFIRMURL");
		} else if (handInfo.getAppMode().equals("1")) {
			url = pu.getProperty("TESTURL");
		} else if (handInfo.getAppMode().equals("0")) {
			url = pu.getProperty("DEVURL");
		}
		url = new StringBuilder(String.valueOf(url)).append("orderbuy.php?").toString();
		Bundle bundle = getIntent().getExtras();
		SignCS = handInfo.getIMEI();
		GUID = permanentSavedObject.getGUID();
		action = bundle.getString(BUNDLE_ACTION);
		Mid = bundle.getString(BUNDLE_MID);
		ContractId = bundle.getString(BUNDLE_CONTRACTID);
		// The result takes the form base +
		// "orderbuy.php?action=A&SignCS=S&Mid=M&ContractId=C&GUID=G", with values appended as
		// given.
		url = new StringBuilder(String.valueOf(url)).append("action=").append(action).append("&").append("SignCS=")
				.append(SignCS).append("&").append("Mid=").append(Mid).append("&").append("ContractId=")
				.append(ContractId).append("&").append("GUID=").append(GUID).toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(String urlStr) {
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setDisplayZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(false);

		webView.loadUrl(urlStr);
		// Each link is reloaded in this WebView, and returning true keeps it from opening outside
		// the app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is history; returning false marks the key as
		// not handled here.
		if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView.goBack();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
