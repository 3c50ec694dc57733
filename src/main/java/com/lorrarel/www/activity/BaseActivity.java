/*
 * Serves as the common base for the app's activities: it builds shared helpers, handles back and
 * home navigation, sets pull-to-refresh labels, swaps fragments, checks for a saved login and
 * exits the app, and is the default listener for server replies. Subclasses fill params and call
 * httpRequestHelper.sendHTData2Server with a token, and the reply returns to onTaskComplete with
 * that token. getCheckCode starts a two-step chain: a "ZgdzwzGetToken" request, then a check-code
 * request for the stored phone using that token joined with EncryptionUtil.md5 of the IMEI and the
 * saved const_token; the button timer starts only when the second step succeeds.
 */
package com.lorrarel.www.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SpinerPopBaseAdpater;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.ConstantInferFace;
import com.lorrarel.www.interfaces.FragmentCallBack;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.service.BadgeService;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.CreateSelectTitle;
import com.lorrarel.www.util.DecodeAndEncodeUtil;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ExitSystemUtils;
import com.lorrarel.www.util.HTTPRequestHelper;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.SharedPreUtil;
import com.lorrarel.www.util.TimerUtils;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, FragmentCallBack, ConstantInferFace,ICustomCallBack.onExitSuccessListener,AsyncTaskCompleteListener<JSONObject> {
	protected CommonUtils cu;
	protected SpinerPopWindow mSpinerPopWindow;
	protected SpinerPopBaseAdpater adapter;
	protected PullToRefreshListView pullToRefresh;
	protected DecodeAndEncodeUtil wu;
	protected HTTPRequestHelper httpRequestHelper;
	/**
	 * One map shared by every request from this activity; each sender clears it before filling it,
	 * so keys from an earlier request never leak into the next.
	 */
	protected HashMap<String, Object> params;
	protected SharedPreUtil spu;
	protected PropertiesUtils pu;
	/**
	 * Always two decimals and at least one integer digit: 3.5 gives "3.50", 12 gives "12.00".
	 */
	protected DecimalFormat df = new DecimalFormat("#0.00");
	protected PermanentSavedObject permanentSavedObject; 
	protected CreateSelectTitle sct;
	protected View rootView;
	private Fragment fragment;
	protected TextView tv_titleaname;
	private ExitSystemUtils esu;
	private long exitTime;
	protected HandInfo handInfo=null;
	protected String appType=null;
	private TimerUtils tu;
	/**
	 * Held between getCheckCode and getCode, because the phone is needed only after the token
	 * reply arrives.
	 */
	private String phone;
	private static final String TOKEN_CODE = "getcode";
	private static final String TOKEN_TOKEN = "getToken";
	protected static final String TOKEN_CONST_TOKEN = "getConstToken";
	protected static final String TOKEN_WARE = "getWare";
	protected static final String TAG = "BaseActivity";
	
	private static String lastActivty = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// wu is null on each new instance, so this runs once per activity object and builds the
		// helpers that subclass code uses after its super.onCreate call.
		if(wu == null){
			wu = DecodeAndEncodeUtil.getInstanceWieght();
			rootView = getWindow().getDecorView();
			httpRequestHelper = HTTPRequestHelper.getHTTPRequestHelper(this);
			spu = SharedPreUtil.newInstance(this);
			sct = CreateSelectTitle.newInstance(this);
			params = new HashMap<String, Object>();
			pu = PropertiesUtils.newInstance(this);
			cu = CommonUtils.newInstance(this);
			handInfo = HandInfo.getInstance();
			appType = handInfo.getMode();
			esu = ExitSystemUtils.newInstance();
			// Makes this activity receive onExit.
			esu.setOnExitListener(this);
		}	
	}	

	@Override
	protected void onResume() {
		super.onResume();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setBtn(View.GONE, View.GONE, View.GONE);
		super.onDestroy();
		// tu exists only after getCheckCode, so activities that never asked for a code skip the
		// stop call.
		if(tu != null){
			tu.stop();
		}else{
			tu = null;
		}
	}

	protected void setBtn(int showBtn1,int showBtn2,int showBtn3){
		// Layouts without btn1 are skipped; any layout that has btn1 must also contain btn2 and
		// btn3.
		if(findViewById(R.id.btn1) != null ){			
			findViewById(R.id.btn1).setVisibility(showBtn1);
			findViewById(R.id.btn2).setVisibility(showBtn2);
			findViewById(R.id.btn3).setVisibility(showBtn3);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否需要登录
	 * 
	 * @param data
	 *            需要发送到登录页面的Bundle
	 */
	protected boolean NeedLogin(Bundle data,int requestCode){
		boolean isNeedLogin=false;
		
		permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
		// Login is needed when nothing is saved under info_user or the saved object reports itself
		// out of date; it is started for result so the caller receives requestCode back, and the
		// true return tells the caller to stop its own work.
		if (permanentSavedObject == null || permanentSavedObject.getOutOfDate()) {
			isNeedLogin=true;
			Intent intent = new Intent();
			intent.setClass(this, LoginActvity.class);
			if(data!=null){
				// Forwards the caller's extras so the login screen can act on them.
				intent.putExtras(data);	
			}
			startActivityForResult(intent, requestCode);
		}
		
		return isNeedLogin;
	}
	
	public void doback(View view) {
		esu.backOrExit(this);
	}

	protected void getWare() {
		params.clear();
		params.put("action", "ZgdzwzGetWare");
		// Reply comes back tagged TOKEN_WARE; this class's onTaskComplete has no branch for it, so
		// a subclass must handle it.
		httpRequestHelper.sendHTData2Server(this, TOKEN_WARE, params, "ORDERBY");
	}
	
	protected void initpullToRefresh(PullToRefreshListView pullToRefresh,PullToRefreshBase.Mode mode) {
		pullToRefresh.setMode(mode);
		// Set the Refreshing Labels
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("上一页...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("下一页...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both directions only post a MyRunnable after 1000 ms; it uses the pullToRefresh field,
		// not refreshView, so a subclass must set that field first.
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}

	@Override
	public void xianHuoCallBack(Bundle bundle) {

	}

	public void doIconBack(View v) {
		// From any other activity this opens MainActivity and finishes the current one; inside
		// MainActivity it checks the home radio button.
		if (!(this instanceof MainActivity)) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			((RadioButton) findViewById(R.id.home)).setChecked(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats from a held key are ignored so backOrExit runs once per press; false is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK  
		        && event.getAction() == KeyEvent.ACTION_DOWN  
		        && event.getRepeatCount() == 0) {
			esu.backOrExit(this);
		}
		
		return false;
	}
	
	/**
	 * 设置Fragment
	 * @param layoutID :R.id.XXXX //id
	 * @param fragment // 需要替换的Fragment
	 * @param addback //是否配置fragment回退栈
	 */
	public void setDefaultFragment(int layoutID, Fragment fragment, boolean addback) { 
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace removes whatever fragments sit in layoutID; when the transaction is on the back
		// stack, popping it restores them.
		transaction.replace(layoutID, fragment);
		if(addback){
			// 加入返回栈				
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	@Override
	public void onExit() {
		// Both branches leave the field null, so null is what gets saved under info_user before
		// exit.
		if (permanentSavedObject != null) {			
			permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
			permanentSavedObject = null;
		}
		spu.saveInfo(permanentSavedObject, "info_user");
		onDestroy();
		finish();
		Log.e(TAG, "退出了哈");
		ShortcutBadger.removeCount(this);
		Intent intent = new Intent(this,BadgeService.class);
		stopService(intent);
		// System.exit ends the process, so clearing the badge and stopping BadgeService must come
		// before it.
		System.exit(0);
	}
	
	/**
	 * @param phone
	 *            :手机号
	 * @param tv
	 *            :按钮
	 */
	public void getCheckCode(String phone, Button tv) {
		// Each request gets a new tu bound to the given button; the phone waits here until the
		// token reply calls getCode.
		tu = new TimerUtils(tv);
		this.phone = phone;
		getToken();
	}

	/**
	 * 获取验证码前先获取TOKEN
	 */
	private void getToken() {
		params.clear();
		params.put("action", "ZgdzwzGetToken");
		httpRequestHelper.sendHTData2Server(this, TOKEN_TOKEN, params, "data");
	}

	private void getCode(String token) {
		SharedPreUtil share = SharedPreUtil.newInstance(this);
		// The three parts are joined with no separator: server token "A1", the md5 of the IMEI,
		// then the const_token saved by the TOKEN_CONST_TOKEN branch.
		String tokenAll = token+EncryptionUtil.md5(HandInfo.getInstance().getIMEI())+share.getInfo("const_token");
		
		params.clear();
		params.put("action", "ZgdzwzGetCheckCode");
		params.put("MobileNumber", phone);
		params.put("Token", tokenAll);
		httpRequestHelper.sendHTData2Server(this, TOKEN_CODE, params, "data");
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result == null)
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		else {
			try {
				// Successes are routed by token; tokens with no branch here, such as TOKEN_WARE or
				// a subclass's own, do nothing in this method.
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_CONST_TOKEN)) {
						SharedPreUtil share = SharedPreUtil.newInstance(this);
						share.saveInfo(result.getString("Token"), "const_token");
					} else if (token.equals(TOKEN_TOKEN)) {
						// Second step of the getCheckCode chain: the fresh server token is used to
						// request the code.
						getCode(result.getString("Token"));
					} else if (token.equals(TOKEN_CODE)) {
						// The timer starts only after the server accepts the code request, so a
						// failed request shows its message without starting it.
						tu.start();
						ToastUtil.showMsg_By_ID(this, R.string.yzetips, Toast.LENGTH_SHORT);
					}
				} else {
					// A reply without Success or Message throws JSONException, which is only
					// logged.
					ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")),Toast.LENGTH_SHORT );
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
