/*
 * Shows the companies that responded to one bidding entry and lets the user confirm chosen
 * companies with a password. The entry is named by the launch extras "status" and "sdid", which
 * every request reads from the shared bundle. The list is fetched when the screen is created and
 * again on pull-down, and responses come back through onTaskComplete, routed by token. A TOKEN_GET
 * reply decides whether confirming is allowed, picks a row layout and fills the adapter. A
 * TOKEN_SET reply, sent once for each selected row by doSure, returns to MainActivity.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.JingJiaCompanyInfoAdapter;
import com.lorrarel.www.adapter.JingJiaDaBaoCompanyInfoAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JJCompaniesActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject>,AdapterView.OnItemClickListener {

	private static String TAG = JJCompaniesActivity.class.getSimpleName();
	/**
	 * Values of the response's "canConfirm" field, switched on in filterBtn.
	 */
	private static final int CANCONFIRM = 1;
	private static final int NOCANCONFIRM = 0;
	private PullToRefreshListView pulltoRefresh;
	private ListView listView;
	private JingJiaCompanyInfoAdapter adpater;
	private JingJiaDaBaoCompanyInfoAdapter dabao_adpater;
	private Button btn_submit;
	private EditText et_psw;
	private LinearLayout ll_title,ll_dabaotitle, ll_faqiLinear;

	/**
	 * 判断该竞价能否重新确认
	 * */
	private boolean isCanEdit = false;
	/**
	 * Launch extras, kept for the whole screen; onItemClick also writes "Mid" and "flag" into this
	 * same object.
	 */
	private Bundle bundle;

	public static final String KEY_TYPE_FLAG = "flag";
	public static final String TOKEN_SET = "setdata";
	public static final String TOKEN_GET = "getdata";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Extras must be present, because toString on a null result throws before the layout is
		// set.
		Log.e(TAG, intent.getExtras().toString());
		bundle = intent.getExtras();
		setContentView(R.layout.jingjiaconpanies_activity_layout);

		init();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void init() {
		initView();
		initValue();

	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		btn_submit = (Button) findViewById(R.id.submit);
		pulltoRefresh = (PullToRefreshListView) findViewById(R.id.jjconpanies_list);
		ll_dabaotitle = (LinearLayout)findViewById(R.id.jingjiadabaotitle);
		ll_title = (LinearLayout)findViewById(R.id.jingjiatitle);
		et_psw = (EditText) findViewById(R.id.psw);
		ll_faqiLinear = (LinearLayout) findViewById(R.id.faqiLinear);
		listView = pulltoRefresh.getRefreshableView();
	}

	private void initValue() {
		tv_titleaname.setText(getResources().getString(R.string.jingjiagongsi));
		// Only PULL_FROM_START is enabled, so a refresh always arrives through
		// onPullDownToRefresh.
		initpullToRefresh(pulltoRefresh, PullToRefreshBase.Mode.PULL_FROM_START);
		adpater = JingJiaCompanyInfoAdapter.newInstance(this);
		dabao_adpater=JingJiaDaBaoCompanyInfoAdapter.newInstance(this);
		pulltoRefresh.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// The adapters are created first because the TOKEN_GET response writes its list straight
		// into adpater.
		getCompanies();
	}
	
	

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (null == result) {
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti,
					Toast.LENGTH_SHORT);
		} else {
			try {
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_GET)) {
						// Status "2" always hides the confirm panel and turns editing off,
						// whatever canConfirm says; any other status lets filterBtn decide.
						if (!bundle.getString("status").equals("2")) {
							filterBtn(result.getInt("canConfirm"),
									result.getString("canConfirmTime"));
						}else{
							isCanEdit=false;
							ll_faqiLinear.setVisibility(View.GONE);
						}
						
						// StoreType 0 selects the plain row layout and header; any other value
						// selects the dabao row layout and header, and both fill the same adapter
						// from "Companyies".
						if(result.getInt("StoreType")==0){
							adpater.setLayout(R.layout.jingjiaconpanies_list_item);
							ll_title.setVisibility(View.VISIBLE);
							ll_dabaotitle.setVisibility(View.GONE);
							adpater.setList(result.getJSONArray("Companyies"));
							listView.setAdapter(adpater);
							adpater.notifyDataSetChanged();							
						}else{
							adpater.setLayout(R.layout.jingjiaconpanies_dabaolist_item);
							ll_dabaotitle.setVisibility(View.VISIBLE);
							ll_title.setVisibility(View.GONE);
							adpater.setList(result.getJSONArray("Companyies"));
							listView.setAdapter(adpater);
							adpater.notifyDataSetChanged();							
						}
						
					} else if (token.equals(TOKEN_SET)) {
						// A successful confirmation hides the panel and leaves for MainActivity,
						// so a second TOKEN_SET reply from a multi-row submit may arrive after
						// this screen has finished.
						ToastUtil.showMsg_By_ID(JJCompaniesActivity.this, R.string.jingjiachenggong,
								Toast.LENGTH_SHORT);
						ll_faqiLinear.setVisibility(View.GONE);
						jumpac(MainActivity.class);
					}
				} else {
					ToastUtil.showMsg_By_String(this, wu
							.decode2String(result.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	/**
	 * Builds a fresh Bundle that holds only "fragment" = "jiaoyi", and finishes this activity so
	 * it is not left under the target.
	 */
	private void jumpac(Class targetClass){
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
		Bundle bundle = new Bundle();
		bundle.putString("fragment", "jiaoyi");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getCompanies();
		// The runnable is posted one second after the request is sent, independently of when the
		// reply arrives.
		pulltoRefresh.postDelayed(new MyRunnable(pulltoRefresh), 1000);
	}

	

	

	/**
	 * Code 1 shows the panel and enables the row radios; code 0 shows the confirm time from the
	 * server and disables them; any other code leaves the panel and flags as they were.
	 */
	private void filterBtn(int code, String time) {
		switch (code) {
		case CANCONFIRM:
			ll_faqiLinear.setVisibility(View.VISIBLE);
			adpater.setRabioCanEdit(true);
			isCanEdit = true;
			break;
		case NOCANCONFIRM:
			ToastUtil.showMsg_By_String(this, getResources().getString(R.string.jingjiaquerenshijian,time), Toast.LENGTH_SHORT);
			adpater.setRabioCanEdit(false);
			isCanEdit = false;
			break;

		default:
			break;
		}
	}

	/**
	 * A selection is checked before the password; only when both are present does anything get
	 * sent.
	 */
	public void doSure(View v) {
		String psw=et_psw.getText().toString();
		if(adpater.getRBMap().isEmpty()){
			ToastUtil.showMsg_By_ID(this, R.string.xuanzegongsi, Toast.LENGTH_SHORT);
		}else if(psw.length()<1){
			ToastUtil.showMsg_By_ID(this, R.string.shurumima, Toast.LENGTH_SHORT);
		}else{
		// Each map value is an index into the adapter's JSON list; one request goes out per entry,
		// each with the same MD5 of the password, so two selections give two TOKEN_SET calls.
		for (Map.Entry<CompoundButton, Integer> entry : adpater.getRBMap().entrySet()) {
			Log.e(TAG, "当前位置:" + String.valueOf(entry.getValue()));
			try {
				JSONObject json = adpater.getList().getJSONObject(
						entry.getValue());
				submitRecvJJCompany(EncryptionUtil.md5(psw), json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
		
	}

	private void submitRecvJJCompany(String psw, JSONObject json)
			throws JSONException {
		// The shared params map is cleared first so keys from the previous request do not go along
		// with this one.
		params.clear();
		params.put("action", "ZgdzwzSetRecvJJCompany");
		params.put("Type", bundle.getString("status"));
		params.put("SalesDetail", bundle.getString("sdid"));
		params.put("Mid", json.getString("Mid"));
		params.put("ComfirmPass", psw);
		httpRequestHelper.SetRecvJJCompany(this, TOKEN_SET, params,
				"ORDERBY");

	}

	private void getCompanies() {
		params.clear();
		params.put("action", "ZgdzwzGetRecvJJCompanies");
		params.put("Type", bundle.getString("status"));
		params.put("SalesDetail", bundle.getString("sdid"));
		httpRequestHelper.sendHTData2Server(this, TOKEN_GET, params,
				"ORDERBY");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		try {
			// The list position is shifted down by one before indexing the adapter's items, and
			// the chosen company's Mid is added to the launch bundle passed on to the detail
			// screen.
			bundle.putString("Mid", ((JSONObject)adpater.getItem(position - 1)).getString("Mid"));
			bundle.putString("flag", "myjieshou");
			intent.putExtras(bundle);
			intent.setClass(this, JJResDetailActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
