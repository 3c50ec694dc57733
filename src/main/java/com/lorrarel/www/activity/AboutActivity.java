/*
 * Shows an HTML page fetched from the server in a WebView, choosing between two page types through
 * the "type" intent extra. onCreate calls init, which reads the extra, binds the views, sets the
 * title and sends a "ShowAboutServices" request carrying the type. The reply reaches
 * onTaskComplete, which decodes its "Message" field from Base64, reads the bytes as GB2312 text
 * and loads the result into the WebView.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject> {
	private WebView infoContentView;
	private String type;
	private Bundle bundle;
	/**
	 * Key of the intent extra that picks the page; its value goes to the server unchanged as
	 * ServicesType.
	 */
	public static final String TYPE ="type";
	public static final String TYPE_ABOUTAPP="4";
	public static final String TYPE_ABOUTUS="3";
	private static String TAG="AboutActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}
	
	private void init(){
		bundle = getIntent().getExtras();
		// The starting intent must carry extras with TYPE: without extras the bundle is null, and
		// a missing key gives a null type that fails at type.equals in initTitle.
		type = bundle.getString(TYPE);

		initView();

		initTitle();

		getData(type);
	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		infoContentView = (WebView) findViewById(R.id.info_content);
	}

	private void initTitle() {
		// Any other type value leaves the title as the layout set it, but getData still sends it
		// to the server.
		if (type.equals(TYPE_ABOUTAPP)) {
			tv_titleaname.setText(getResources().getString(R.string.about));
		} else if (type.equals(TYPE_ABOUTUS)) {
			tv_titleaname.setText(getResources().getString(R.string.contactus));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String urlData) {
		infoContentView.getSettings().setJavaScriptEnabled(true);
		infoContentView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);

		infoContentView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		infoContentView.getSettings().setLoadWithOverviewMode(false);
		// urlData holds the page markup itself, not an address, so it is rendered inline with no
		// base URL for relative links.
		infoContentView.loadDataWithBaseURL(null, urlData, "text/html",
				"UTF-8", null);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onTaskComplete(JSONObject json, String token) {
		// A null reply leaves the WebView empty; the token is ignored because this screen sends
		// only one request.
		if (json != null) {
			try {
				String result = json.getString("Message");
				// The server sends the page as Base64 of GB2312-encoded bytes; reading those bytes
				// in another charset would garble non-ASCII text.
				String content = new String(Base64.decode(result, Base64.DEFAULT), "GB2312");
				initWebView(content);								
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void getData(String type) {
		params.clear();
		params.put("action", "ShowAboutServices");
		params.put("ServicesType", type);
		httpRequestHelper
				.sendHTData2Server(this, "", params, "data");
	}

}
