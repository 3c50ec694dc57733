/*
 * Shows the detail of one bidding entry as HTML and lets the user bid a price on it, or move on to
 * its list of companies. Setup reads "type" to show either the bid panel or the accept panel, then
 * requests the entry's content. Only after that reply succeeds is the bid detail requested, which
 * sets the current highest price used to check a new bid. Replies are routed by token in
 * onTaskComplete. TOKEN_GETINFO also names the response field that holds the Base64 page.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JJCompanyHtmlActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject> {
	private static String TAG = "ResDetailActivity";
	private LinearLayout ll_faqiLinear,ll_jieshouLinear;
	private Bundle bundle;
	private WebView webView;
	private EditText et_jingjia;
	private PropertiesUtils pu;
	/**
	 * Highest price from the bid detail; it stays 0.0 until that reply sets it, so until then any
	 * parsed price passes the check in doSubmit.
	 */
	private double current_price;
	private String flag;
	
	private static final String TOKEN_GETINFO = "ZyInfoDetail";
	private static final String TOKEN_GETDETAIL = "ZgdzwzBuyJJDetail";
	private static final String TOKEN_SUBMITJJ = "ZgdzwzCarBuyJJUpdate";
	
	public static final String KEY_TYPE_SID = "sid";
	public static final String KEY_TYPE_SDID = "sdid";
	public static final String KEY_TYPE_ID = "id";
	public static final String KEY_TYPE_FLAG = "flag";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		setContentView(R.layout.jingjia_res_detail_page);
		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	private void init() throws JSONException {
		pu=PropertiesUtils.newInstance(this);
		initView();
		initValue();
		initWebView();

	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		webView = (WebView) findViewById(R.id.info_content);
		et_jingjia=(EditText) findViewById(R.id.jingjia);
		ll_faqiLinear = (LinearLayout) findViewById(R.id.faqiLinear);
		ll_jieshouLinear = (LinearLayout) findViewById(R.id.jieshouLinear);
		tv_titleaname.setText("我接受的竞价详细");
	}

	private void initValue() {
		// "type" must be present; "0" shows the bid panel, "1" the accept panel, and any other
		// value shows neither.
		flag=bundle.getString("type");
		if(flag.equals("0")){
			ll_faqiLinear.setVisibility(View.VISIBLE);
		}else if(flag.equals("1")){
			ll_jieshouLinear.setVisibility(View.VISIBLE);
		}
		getData(bundle.getString(KEY_TYPE_SID));
	}

	private void initWebView() {
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (null == result) {
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti,Toast.LENGTH_SHORT);
		} else {
			try {
				if (result.getInt("Success") == 1) {
					if(token.equals(TOKEN_GETINFO)){
						initWebView(result, token);
						// The detail request is chained here, so it is sent only after the content
						// loaded successfully.
						getJingJiaDate(bundle.getString(KEY_TYPE_SID));
					}else if(token.equals(TOKEN_SUBMITJJ)){
						ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
					}else if(token.equals(TOKEN_GETDETAIL)){
						// Without "IsEditDisabled" the price is not read at all; a value of 0
						// disables input.
						if(!result.isNull("IsEditDisabled")){
							if (result.getInt("IsEditDisabled")==0) {
								et_jingjia.setEnabled(false);
								et_jingjia.setHint("已过期");
							}
							// Only the first element of "Results" is read, as its
							// "PriceContention".
							current_price=result.getJSONArray("Results").getJSONObject(0).getDouble("PriceContention");
							et_jingjia.setHint("当前最高价格:"+current_price);
						}
					}
					
				} else {
					ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")),Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	


	private void initWebView(JSONObject result, String token)
			throws UnsupportedEncodingException, JSONException {
		// Decodes the Base64 text as GB2312, then removes opening and closing anchor tags in
		// either case while keeping their text, so <a href="x">Go</a> becomes Go.
		String content = new String(Base64.decode(result.getString(token),
				Base64.DEFAULT), "GB2312").replaceAll("<a[^>]+>", "")
				.replaceAll("<A[^>]+>", "").replaceAll("</a>", "")
				.replaceAll("</A>", "");
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
	
	public void doSubmit(View v){
		String price=et_jingjia.getText().toString();
		// Input needs more than one character; a shorter entry shows jingjiatips instead.
		if(price.length()>1){
			// A bid equal to the current price is accepted: with 200 current, "200" is sent and
			// "150" is rejected.
			if(current_price>Double.parseDouble(price)){
				ToastUtil.showMsg_By_ID(this, R.string.jingjiatips2,Toast.LENGTH_SHORT);
			}else{
				// The value sent joins the "id" extra and the typed price with a bar, so id 17
				// with 250 typed gives "17|250".
				submitPrice(bundle.getString(KEY_TYPE_SID),bundle.getString(KEY_TYPE_ID)+"|"+et_jingjia.getText());
			}
		}else{
			ToastUtil.showMsg_By_ID(this, R.string.jingjiatips,Toast.LENGTH_SHORT);
		}
	}
	
	public void doList(View v){
		Intent intent=new Intent();
		intent.setClass(this, JJCompaniesActivity.class);
		// The whole launch bundle is forwarded, so the companies screen reads its "status" and
		// "sdid" from these same extras.
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void getData(String zyID) {
		params.clear();
		params.put("action", "ZgdzwzZyInfoDetail");
		// The entry's "sid" extra is sent as ZyID, with ZyType fixed at "1" and PhoneType read
		// from the properties file.
		params.put("ZyID", zyID);
		params.put("PhoneType", pu.getProperty("PhoneType"));
		params.put("ZyType", "1");
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETINFO, params,"data");
	}
	
	private void getJingJiaDate(String zyID) {
		params.clear();
		params.put("action", "ZgdzwzBuyJJDetail");
		params.put("SID", zyID);
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETDETAIL, params,"ORDERBY");
	}
	
	private void submitPrice(String zyID,String price) {
		params.clear();
		params.put("action", "ZgdzwzCarBuyJJUpdate");
		params.put("SID", zyID);
		params.put("UpdatePrices", price);
		httpRequestHelper.sendHTData2Server(this, TOKEN_SUBMITJJ, params,"ORDERBY");
	}
}
