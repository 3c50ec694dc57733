/*
 * Shows one order's detail HTML in a WebView and offers a bottom menu of follow-up screens for
 * that order. onCreate copies the launching extras into bundle, sets up the views, and starts one
 * of two request chains. If origin is "check", it asks for the HTML (GETHT) directly. Otherwise it
 * first asks for the order data (GETDATAS), whose reply fills status, isYunQianHT, HT_ID and
 * OrderNo and then triggers GETHT. onTaskComplete routes each reply by its token. Menu clicks read
 * that state and pass bundle, which is changed in place, to the next activity.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.OrderOptDown2UpAlertDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailHTMLActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>, View.OnClickListener{
	
	private static String TAG = OrderDetailHTMLActivity.class.getSimpleName();
	public static final String KEY_TYPE_DDID = "ddid";
	
	public static final String KEY_TYPE_ORDER_NO = "OrderNo";
	
	public static final String FLAG_ISBACK = "isback";
	
	public static final String BUNLDE_ORG = "origin";
	
	/**
	 * Contract status values; when Ht_Status equals either one, the order-do menu entry is hidden.
	 */
	private static final String STATUS_HTQXZ = "21";

	private static final String STATUS_HTYQX = "22";

	/**
	 * Values of isYunQianHT that setHT switches on; any other value makes setHT do nothing.
	 */
	private static final int HT_TYPE_YIBAN = 0;
	
	private static final int HT_TYPE_YUNQIAN = 1;
	
	/**
	 * Action names, each sent as the "action" parameter and compared against the reply token in
	 * onTaskComplete.
	 */
	private static final String CANCELHT = "CancelYunQianHT";

	private static final String GETHT = "ZgdzwzOrderDetailHtml";

	private static final String GETDATAS = "ZgdzwzOrderDetailDatas";
	
	private WebView webView;
	
	private Button btn_other;
	
	private Bundle bundle;
	
	private OrderOptDown2UpAlertDialog menuDialog;
	
	private PropertiesUtils pu;
	
	/**
	 * Taken from "Status2" in the GETDATAS reply; onClick compares it with 5 and 10.
	 */
	private int status = 0;
	
	private int isYunQianHT = 0;
	
	private String HT_ID = null;
	
	/**
	 * Stays null until a successful GETHT reply, so the menu checks that depend on it are skipped
	 * until then.
	 */
	private String Ht_Status = null;

	private String OrderNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Log.e(TAG, intent.getExtras().toString());
		 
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
		pu = PropertiesUtils.newInstance(this);
		
		initView();
		
		initValue();
		
		initWebView();
		
		// The "check" path never sends GETDATAS, so status stays 0 and HT_ID and OrderNo stay null
		// on that path.
		if(bundle.getString(BUNLDE_ORG)!=null && bundle.getString(BUNLDE_ORG).equals("check")){
			getCheckData(GETHT,bundle.getString("mid"));
		}else{
			getData(GETDATAS);
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "stop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "start");
	}

	private void initView() {
		btn_other = (Button) findViewById(R.id.btn2);
		
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		
		webView = (WebView) findViewById(R.id.info_content);
		
	}

	@SuppressLint("NewApi")
	private void initValue() {
		btn_other.setBackground(getResources().getDrawable(R.drawable.order_opr));
		
		btn_other.setOnClickListener(this);
		
		tv_titleaname.setText(getResources().getString(R.string.orderinfo));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		setBtn(View.GONE,View.VISIBLE,View.VISIBLE);
		
		// Runs on every resume, so a contract PDF left in private storage is removed when the user
		// comes back to this screen.
		delPDF();
	}

	private void initWebView(){
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setSupportZoom(true);//图片是否可以缩放
		webView.getSettings().setBuiltInZoomControls(true);//是否使用缩放控制器
		webView.getSettings().setDisplayZoomControls(true);//是否显示缩放按钮
		
		//屏蔽长按事件
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				// Returning true consumes the long press, so the WebView's own long-press handling
				// never runs.
				return true;
			}
		});
	}

	// 回调
	@Override
	public void onTaskComplete(JSONObject result,String token) {
		// A null result only shows an error toast; no state changes and no request follows.
		if (result == null) {
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		}else{
			try {
				if(result.getInt("Success")==1){
					if(token.equals(GETHT)){
						initWebView(result,"Result");
						
						//同时获取合同状态
						Ht_Status = result.getString("Status");
						
						// These values go into bundle so every later intent built from it carries
						// them as extras.
						bundle.putString("ComShort", result.getString("ComShort"));
						
						bundle.putString("DuiFangComShort", result.getString("DuiFangComShort"));
						bundle.putInt("isSeller", result.getInt("isSeller"));
						
					}else if(token.equals(GETDATAS)){
						JSONObject json = result.getJSONObject("Result");
						
						status = json.getInt("Status2");
						isYunQianHT = json.getInt("isYunqianHT");
						HT_ID = json.getString("HTID");
						
						OrderNo = json.getString("OrderNo");
						
						// Chains the HTML request only after the order data is stored, so HT_ID,
						// OrderNo and status are set before the HTML reply arrives.
						getData(GETHT);
					}else if(token.equals(CANCELHT)){
						//取消云签合同
						ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
						
						// Returns result code 200 to the calling activity, then closes this
						// screen.
						setResult(200);
						finish();
					}
				}else{
					
					if(token.equals(GETDATAS)){
						//无权操作，稍后关闭页面
						ToastUtil.showMsg_By_String(this, "\u60a8\u65e0\u6743\u64cd\u4f5c\u8fd9\u4e2a\u8ba2\u5355", Toast.LENGTH_SHORT);
						// When the order-data request fails, the fixed toast is shown and the
						// screen closes after a delay, so the toast stays visible first.
						closeAc();
					}else{
						ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
					}
					
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void closeAc(){
		// The Handler is created on the UI thread and posts to its looper, so finish runs on that
		// thread 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();	
			}
		}, 3000);
	}
	
	private void setHT(){
		switch (isYunQianHT) {
		case HT_TYPE_YIBAN:
			Intent intent = new Intent();
			intent.setClass(this, ShowPDF_Activity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case HT_TYPE_YUNQIAN:
			setYunQianHT(HT_ID);
			break;
		default:
			break;
		}
	}
	
	private void setYunQianHT(String HTID){
		Intent intent = new Intent();
		intent.setClass(this, YunQianHTML.class);
		bundle.putString("action", "ZgdzwzBrowseContract");
		bundle.putString("ContractId", HTID);
		bundle.putString("mid", ((PermanentSavedObject) spu.getInfo("info_user")).getUser().getMid());
		intent.putExtras(bundle);
		startActivity(intent);
		// The bundle is changed in place, so "action", "ContractId" and "mid" persist for any later
		// intent built from it.
		finish();
	}
	
	private void initWebView(JSONObject result,String type) throws UnsupportedEncodingException, JSONException {
		// The field holds Base64 text; the decoded bytes are read as GB2312, which can throw the
		// declared UnsupportedEncodingException.
		String content = new String(Base64.decode(result.getString(type),Base64.DEFAULT), "GB2312");
		
		// Strips opening anchor tags that have attributes, in lower or upper case, plus closing
		// anchor tags, and keeps the link text: '<a href="x">Doc</a>' becomes 'Doc'.
		String changedContent = content.replaceAll("<a[^>]+>","").replaceAll("<A[^>]+>","").replaceAll("</a>","").replaceAll("</A>","");
		
		// The content is already a Java String, so the "UTF-8" argument only names the encoding; a
		// null base URL gives the page no origin.
		webView.loadDataWithBaseURL(null, changedContent, "text/html", "UTF-8", null);
		
	}

	private void setItemClick(View v){
		if(v.getId() == R.id.btn2){
			// On the "check" path the menu hides the cancel, order-do and evaluation entries.
			menuDialog = new OrderOptDown2UpAlertDialog(this,this);
			menuDialog.setCancelButtonIsShow(View.GONE);
			menuDialog.setOrderDoButtonIsShow(View.GONE);
			menuDialog.setOrderPingJiaIsShow(View.GONE);
			menuDialog.showAtLocation(v, 81, 0, 0);
		}else if(v.getId() == R.id.hetong){
			Intent intent = new Intent();
			intent.setClass(this, YunQianHTML.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			menuDialog.dismiss();
		}else if(v.getId() == R.id.cancel_yq){
			CancelYunQianHT();
			menuDialog.dismiss();
		}else if(v.getId() == R.id.orderzhuizong){
			Log.e(TAG, "\u8ba2\u5355\u8ffd\u8e2a");
			Intent intent = new Intent();
			intent.setClass(this, OrderZhuiZongActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			menuDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if(bundle.getString(BUNLDE_ORG)!=null && bundle.getString(BUNLDE_ORG).equals("check")){
			// With origin "check", type 2 opens the menu handling in setItemClick; any other type
			// goes straight to YunQianHTML and closes this screen.
			if(bundle.getInt("type")==2){
				setItemClick(v);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, YunQianHTML.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}else{
			// The menu is rebuilt on each click from the current state. For example, status 10
			// with Ht_Status "21" shows read-order, hides cancel because status is 10 and
			// Ht_Status is set, hides order-do, and shows evaluation.
			if(v.getId()==btn_other.getId()){
				menuDialog = new OrderOptDown2UpAlertDialog(this,this);
				menuDialog.setCancelYQIsShow(View.GONE);
				
				// Below 5 both entries are hidden; from 5 up they are shown, but the status 10
				// check that follows can hide cancel again.
				if(status < 5){
					menuDialog.setReadOrderIsShow(View.GONE);
					menuDialog.setCancelButtonIsShow(View.GONE);
				}else{
					menuDialog.setReadOrderIsShow(View.VISIBLE);
					menuDialog.setCancelButtonIsShow(View.VISIBLE);
				}
				
				if(Ht_Status!=null && status==10){
					menuDialog.setCancelButtonIsShow(View.GONE);
				}
				
				if(Ht_Status!=null && (Ht_Status.equals(STATUS_HTQXZ)||Ht_Status.equals(STATUS_HTYQX))){
					menuDialog.setOrderDoButtonIsShow(View.GONE);
				}
				
				if(status==10){
					menuDialog.setOrderPingJiaIsShow(View.VISIBLE);
				}else{
					menuDialog.setOrderPingJiaIsShow(View.GONE);
				}
				menuDialog.showAtLocation(v, 81, 0, 0);
			}else if(v.getId()==R.id.chakanorder){
				Log.e(TAG, "\u64cd\u4f5c");
				Intent intent = new Intent();
				intent.setClass(this, OrderDetailDatasActivity.class);
				// Written into the shared bundle, so these keys stay for every later intent built
				// from it.
				bundle.putString("ContractId", HT_ID);
				bundle.putString(KEY_TYPE_ORDER_NO, OrderNo);
				intent.putExtras(bundle);
				startActivity(intent);
				menuDialog.dismiss();
			}else if(v.getId()==R.id.hetong){
				Log.e(TAG, "\u67e5\u770b");
				setHT();
				menuDialog.dismiss();
			}else if(v.getId() == R.id.orderzhuizong){
				Log.e(TAG, "\u8ba2\u5355\u8ffd\u8e2a");
				Intent intent = new Intent();
				intent.setClass(this, OrderZhuiZongActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				menuDialog.dismiss();
			}else if(v.getId() == R.id.orderquxiao){
				Log.e(TAG, "\u8ba2\u5355\u53d6\u6d88");
				Intent intent = new Intent();
				intent.setClass(this, OrderCancelActivity.class);
				// "1" stays in bundle after this, so later screens opened from this activity also
				// receive it.
				bundle.putString(FLAG_ISBACK, "1");
				intent.putExtras(bundle);
				startActivity(intent);
				menuDialog.dismiss();
			}else if(v.getId() == R.id.orderpingjia){
				Log.e(TAG, "\u8ba2\u5355\u8bc4\u4ef7");
				Intent intent = new Intent();
				intent.setClass(this, OrderPingJiaActivity.class);
				bundle.putString("OrderNo", OrderNo);
				intent.putExtras(bundle);
				startActivity(intent);
				menuDialog.dismiss();
			}
		}
		
		
	}
	
	/**
	 * 删除应用私有目录中的ht.pdf文件(ShowPDF_Activity 写入的合同)
	 */
	private void delPDF(){
		File file = new File(getFilesDir(),"ht.pdf");
	    // isFile fails when nothing exists at that path or it is a directory; only a regular file
	    // is deleted.
	    if(file.isFile() && file.exists()){
	    	file.delete();
	    }
	}
	
	/**
	 * 获取订单数据
	 */
	private void getData(String action) {
		// params is shared by all requests, so it is cleared first to keep keys from an earlier
		// request (for example "Mid") out of this one.
		params.clear();
		params.put("action", action);
		params.put("DdId", bundle.getString(KEY_TYPE_DDID));
		// The order is identified by DdId from the extras; OrderNo is always sent empty.
		params.put("OrderNo", "");
		params.put("PhoneType", pu.getProperty("PhoneType"));
		
		// The action is also passed as the token, which is what onTaskComplete matches to route
		// the reply.
		httpRequestHelper.sendHTData2Server(this, action, params,"ORDERBY");
	}
	
	
	/**
	 * 获取审核数据
	 */
	private void getCheckData(String action, String mid) {
		params.clear();
		params.put("action", action);
		params.put("DdId", bundle.getString(KEY_TYPE_DDID));
		params.put("OrderNo", "");
		// Differs from getData only by adding Mid, which comes from the caller.
		params.put("Mid", mid);
		params.put("PhoneType", pu.getProperty("PhoneType"));
		httpRequestHelper.sendHTData2Server(this, action, params,"ORDERBY");
	}
	
	/**
	 * Sends no PhoneType; Mid is read from bundle, and the reply toasts its message and closes the
	 * screen with result 200.
	 */
	private void CancelYunQianHT(){
		params.clear();
		params.put("action", CANCELHT);
		params.put("DdId", bundle.getString(KEY_TYPE_DDID));
		params.put("Mid", bundle.getString("mid"));
		
		httpRequestHelper.sendHTData2Server(this, CANCELHT, params,"ORDERBY");
	}
}
