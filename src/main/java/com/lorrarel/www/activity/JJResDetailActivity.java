/*
 * Shows one bidding resource as an info header, a list of bids from FaQiJingJiaAdapter and a
 * JingjiaUpdateFragment, all filled from a single detail request sent on start. Every response
 * comes back through onTaskComplete, which branches on the request token. Submitting is a chain:
 * doSubmit opens a password dialog, and the dialog's callback sends the fragment's parameters with
 * the hashed password. Only after that call succeeds does submitPrice send the edited prices,
 * which the adapter reported through callback into value_map. A successful price update reloads
 * the detail and clears the adapter's map.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.FaQiJingJiaAdapter;
import com.lorrarel.www.fragment.JingjiaUpdateFragment;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJResDetailActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject>, DialogCallBack {
	private static String TAG = "ResDetailActivity";
	/**
	 * When the flag extra equals this value, the screen shows the alternate title and the list is
	 * forced read-only, whatever the server says.
	 */
	public static final String TYPE_JIESHOU = "myjieshou";
	/**
	 * Keys for the launching Intent's extras; of these, only KEY_TYPE_FLAG and KEY_TYPE_SID are
	 * read in this class.
	 */
	public static final String KEY_TYPE_ID = "id";
	public static final String KEY_TYPE_SID = "sid";
	public static final String KEY_TYPE_STATUS = "status";
	public static final String KEY_TYPE_FLAG = "flag";
	public static final String KEY_TYPE_SDID = "sdid";
	private String SalesType = null;
	String type = null;
	/**
	 * Only ever read, so every detail request asks for page 1.
	 */
	private int current_page = 1;
	private TextView tv_ComName, tv_ComNameShort, tv_SalesType, tv_TradeType,
			tv_fkfs, tv_LyMoney, tv_Delivery, tv_StoreCity, tv_PickUpAddress,
			tv_SalesStartDate, tv_SalesEndDate, tv_ContactMobile, tv_priceinfo,
			tv_price;
	/**
	 * Two fixed decimals with at least one integer digit, e.g. 1234.5 becomes "1234.50" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private LinearLayout ll_wofaqidejingjiatitle, ll_priceinfo;
	private AlertDialog_PSW dialog;
	private PullToRefreshListView pulltoRefresh;
	private ListView listView;
	private View header;
	private Handler handler;
	/**
	 * Replaced by each call to callback; create_price_id reads its "value" entry as key-to-price
	 * strings. While it is still the empty map from init, no prices are sent.
	 */
	private Map<String, Object> value_map;
	/**
	 * Tokens label each request and route its response in onTaskComplete; TOKEN_2 marks the
	 * password call that must succeed before TOKEN_SUBMITJJ is sent.
	 */
	private static final String TOKEN_GETDETAIL = "ZgdzwzBuyJJDetail";
	private static final String TOKEN_SUBMITJJ = "ZgdzwzCarBuyJJUpdate";
	private static final String TOKEN_2 = "SetJingJiaResAdditionalInfo";
	public static final String XIAOSHOU = "5";
	private double current_price;
	private Button btn_submit;
	private Bundle bundle;
	private FaQiJingJiaAdapter faqi_adapter;
	private JingjiaUpdateFragment jingjiaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Extras are kept before init, because init and every request builder read the SID from
		// them.
		bundle = intent.getExtras();
		setContentView(R.layout.wofaqidejingjia_detail);
		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() throws JSONException {
		type = bundle.getString(KEY_TYPE_FLAG);
		dialog = new AlertDialog_PSW(JJResDetailActivity.this);
		// The dialog's "psd" entry is turned into a string (a missing entry becomes "null") and
		// starts the submit chain.
		dialog.setCallBack(new DialogCallBack() {

			@Override
			public void callback(Map<String, Object> map, View v) {
				try {
					SetJingJiaResAdditionalInfo(map.get("psd") + "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		handler = new Handler();
		value_map = new HashMap<String, Object>();
		faqi_adapter = FaQiJingJiaAdapter.newInstance(this);
		// The adapter gets this activity as its listener, so that edited prices can arrive through
		// callback.
		faqi_adapter.setListener(this);
		initView();
		initListView();
		// The fragment must be attached before the first request, because the detail response
		// passes its Result object to it.
		jingjiaFragment = JingjiaUpdateFragment.newInstance(0, 0,
				bundle.getString(KEY_TYPE_SID), false, 2);
		getFragmentManager().beginTransaction()
				.replace(R.id.jingjiaFragment, jingjiaFragment).commit();

		getJingJiaDate(current_page, TOKEN_GETDETAIL);
	}

	private void initView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_priceinfo = (TextView) findViewById(R.id.faqijingjiainfo);
		tv_price = (TextView) findViewById(R.id.price);
		ll_priceinfo = (LinearLayout) findViewById(R.id.ll_priceinfo);
	}

	private void initBaseView(View view) {
		tv_ComName = (TextView) view.findViewById(R.id.ComName);
		tv_ComNameShort = (TextView) view.findViewById(R.id.ComNameShort);
		tv_SalesType = (TextView) view.findViewById(R.id.SalesType);
		tv_TradeType = (TextView) view.findViewById(R.id.TradeType);
		tv_fkfs = (TextView) view.findViewById(R.id.fkfs);
		tv_LyMoney = (TextView) view.findViewById(R.id.LyMoney);
		tv_Delivery = (TextView) view.findViewById(R.id.Delivery);
		tv_StoreCity = (TextView) view.findViewById(R.id.StoreCity);
		tv_PickUpAddress = (TextView) view.findViewById(R.id.PickUpAddress);
		tv_SalesStartDate = (TextView) view.findViewById(R.id.SalesStartDate);
		tv_SalesEndDate = (TextView) view.findViewById(R.id.SalesEndDate);
		tv_ContactMobile = (TextView) view.findViewById(R.id.ContactMobile);

	}

	private void initListView() {
		pulltoRefresh = (PullToRefreshListView) findViewById(R.id.jingjia_listview);
		// With MANUAL_REFRESH_ONLY the library's pull gestures are off, so the refresh callbacks
		// below only run if a refresh is started from code.
		initpullToRefresh(pulltoRefresh, Mode.MANUAL_REFRESH_ONLY);
		pulltoRefresh.setOnRefreshListener(this);
		listView = pulltoRefresh.getRefreshableView();
		// Two header views sit ahead of the bid rows: the info block at position 0 and a column
		// title row at position 1.
		header = View.inflate(JJResDetailActivity.this,
				R.layout.wofaqidejingjia_baseinfo, null);
		initBaseView(header);
		listView.addHeaderView(header);
		listView.addHeaderView(View.inflate(JJResDetailActivity.this,
				R.layout.wofaqidejingjia_title, null));
		// This title bar sits in the activity layout, outside the list, and stands in for the
		// title row once that row has scrolled away.
		ll_wofaqidejingjiatitle = (LinearLayout) findViewById(R.id.wofaqidejingjiatitle);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// At rest the submit button gives up focus. While scrolling it takes focus, and it
				// is made focusable first when a plain requestFocus fails, since a button that
				// cannot take focus makes requestFocus return false.
				if (scrollState == SCROLL_STATE_IDLE) {
					Log.e(TAG, "可点击");
					btn_submit.clearFocus();
					btn_submit.setFocusable(false);
					btn_submit.setFocusableInTouchMode(false);
				} else {
					Log.e(TAG, "不可点击");
					if (!btn_submit.requestFocus()) {
						btn_submit.setFocusable(true);
						btn_submit.setFocusableInTouchMode(true);
						btn_submit.requestFocus();
						btn_submit.requestFocusFromTouch();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A first visible position above 1 means both header rows are off screen, so the
				// fixed title bar is shown; otherwise it is hidden.
				if (firstVisibleItem > 1) {
					ll_wofaqidejingjiatitle.setVisibility(View.VISIBLE);
				} else {
					ll_wofaqidejingjiatitle.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	/** 基本信息 */
	private void initViewValue(JSONObject json)
			throws UnsupportedEncodingException, JSONException {
		// Fills the header from the first element of the decoded Results array. Each getString
		// throws JSONException when its field is missing, which stops the rest of the fill.
		if (type != null && type.equals(TYPE_JIESHOU)) {
			tv_titleaname.setText(getResources().getString(
					R.string.wojiehsoudejingjia));
		} else {
			tv_titleaname.setText(getResources().getString(
					R.string.wofaqidejingjia));
		}
		tv_ComName.setText(wu.decode2String(json
				.getString("ComName")));
		tv_ComNameShort.setText(wu.decode2String(json
				.getString("ComNameShort")));
		// Any SalesType other than XIAOSHOU gets the second label.
		if (json.getString("SalesType").equals(XIAOSHOU)) {
			tv_SalesType.setText("销售资源");
		} else {
			tv_SalesType.setText("采购资源");
		}
		tv_TradeType.setText(wu.decode2String(json
				.getString("TradeType")));
		tv_fkfs.setText(wu.decode2String(json.getString("fkfs")));
		// The value is shown as a percentage, e.g. "20" displays as "20%".
		tv_LyMoney.setText(json.getString("LyMoney") + "%");
		tv_Delivery.setText(wu.decode2String(json
				.getString("Delivery")));
		tv_StoreCity.setText(wu.decode2String(json
				.getString("StoreCity")));
		tv_PickUpAddress.setText(wu.decode2String(json
				.getString("PickUpAddress")));
		tv_SalesStartDate.setText(json.getString("SalesStartDate"));
		tv_SalesEndDate.setText(json.getString("SalesEndDate"));
		tv_ContactMobile.setText(json.getString("ContactMobile"));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Nothing is fetched here; a MyRunnable holding the list view is posted to run after one
		// second.
		pulltoRefresh.postDelayed(new MyRunnable(pulltoRefresh),
				1000L);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pulltoRefresh.postDelayed(new MyRunnable(pulltoRefresh),
				1000L);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result gets a generic error toast.
		if (result == null) {
			ToastUtil.showMsg_By_ID(JJResDetailActivity.this,
					R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				// Any Success value other than 1 shows the server's Message.
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_GETDETAIL)) {
						jingjiaFragment.setData(result
								.getJSONObject("Result"));
						// Results arrives as a string that goes through wu and cu before being
						// parsed as a JSON array; element 0 supplies the header fields.
						JSONArray arrs = new JSONArray(
								cu
										.unzipString((wu
												.decode2Byte(result
														.getString("Results")))));
						initViewValue(arrs.getJSONObject(0));
						// The receiving side always passes 0, so its list and header stay
						// read-only and the submit button stays hidden.
						if (type != null && type.equals(TYPE_JIESHOU)) {
							setAdapter(arrs, 0);
							FilterEdit(arrs, 0);
						} else {
							setAdapter(arrs, result.getInt("IsEditDisabled"));
							FilterEdit(arrs, result.getInt("IsEditDisabled"));
						}
					} else if (token.equals(TOKEN_SUBMITJJ)) {
						// After a successful price update, the detail is fetched again and the
						// adapter's map is cleared, so earlier edits are not sent a second time.
						getJingJiaDate(current_page, TOKEN_GETDETAIL);
						ToastUtil
								.showMsg_By_String(
										JJResDetailActivity.this,
										wu.decode2String(result
												.getString("Message")),
										Toast.LENGTH_SHORT);
						faqi_adapter.cleraMap();
					} else if (token.equals(TOKEN_2)) {
						// The password call succeeded, so the price update can now be sent.
						submitPrice();
					}
				} else {
					ToastUtil.showMsg_By_String(JJResDetailActivity.this,
							wu.decode2String(result
									.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A flag of 0 hides the submit button and makes rows read-only; any other value shows it and
	 * makes rows editable. The adapter is set again on each load.
	 */
	private void setAdapter(JSONArray arr, int IsEditDisabled) {
		if (IsEditDisabled == 0) {
			faqi_adapter.setIsEdit(false);
			btn_submit.setVisibility(View.GONE);
		} else {
			btn_submit.setVisibility(View.VISIBLE);
			faqi_adapter.setIsEdit(true);

		}
		faqi_adapter.setList(arr);
		faqi_adapter.notifyDataSetChanged();
		listView.setAdapter(faqi_adapter);
	}

	/**
	 * Header editing is turned on only when the flag is exactly 1, and the price banner only when
	 * the array has a single element.
	 */
	private void FilterEdit(JSONArray arr, int IsEditDisabled)
			throws JSONException {
		jingjiaFragment.setSaveVisiable(View.GONE);
		if (IsEditDisabled == 0) {
			cu.setEdit((ViewGroup) header, false);
		}
		if (IsEditDisabled == 1) {
			cu.setEdit((ViewGroup) header, true);
			if (arr.length() == 1) {
				ll_priceinfo.setVisibility(View.VISIBLE);
			}
			JSONObject obj = arr.getJSONObject(0);
			SalesType = obj.getString("SalesType");
			// For XIAOSHOU the highest current price is shown, otherwise the lowest, e.g. 880.5
			// displays as "880.50".
			if (SalesType.equals(XIAOSHOU)) {
				// 销售
				current_price = obj.getDouble("CurrentTopestPrice");
				tv_priceinfo.setText(getResources().getString(
						R.string.faqijingjiainfotop));
				tv_price.setText(df.format(current_price));
			} else {
				current_price = obj.getDouble("CurrentLowestPrice");
				tv_priceinfo.setText(getResources().getString(
						R.string.faqijingjiainfolow));
				tv_price.setText(df.format(current_price));
			}
		}
	}

	/**
	 * Giving the pressed button focus before the dialog opens takes focus away from any focused
	 * list row.
	 */
	public void doSubmit(View v) {
		((Button) v).setFocusable(true);
		((Button) v).setFocusableInTouchMode(true);
		((Button) v).requestFocus();
		((Button) v).requestFocusFromTouch();
		dialog.showDialog();
		dialog.setTitle("请输入交易密码");
	}

	private String create_price_id() throws NumberFormatException,
			JSONException {
		// Returns null when no "value" entry has been reported yet.
		Map<String, String> value = (Map<String, String>) value_map.get("value");
		return createParams(value);

	}

	/**
	 * Joins entries as "key|value" separated by commas, putting each new entry in front. Entries
	 * a→1 then b→2 give "b|2,a|1". A trailing "|" comes from an empty value in the first entry,
	 * and it is cut off.
	 */
	private String createParams(Map<String, String> value) {
		String UpdatePrices = null;
		if (value != null) {
			Iterator<Entry<String, String>> iter = value.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = (Entry) iter.next();
				if (UpdatePrices == null) {
					UpdatePrices = entry.getKey() + "|" + entry.getValue();
				} else
					UpdatePrices = entry.getKey() + "|" + entry.getValue()
							+ "," + UpdatePrices;
			}
			if (UpdatePrices.endsWith("|")) {
				UpdatePrices = UpdatePrices.substring(0,
						UpdatePrices.length() - 1);
			}
			return UpdatePrices;
		}
		return UpdatePrices;
	}

	/**
	 * The action is always the detail action; the token only labels the response for
	 * onTaskComplete. Mid is added only when the extra is present.
	 */
	private void getJingJiaDate(int Page, String token) {
		params.clear();
		params.put("action", TOKEN_GETDETAIL);
		if (bundle.getString("Mid") != null) {
			params.put("Mid", bundle.getString("Mid"));
		}
		params.put("SID", bundle.getString(KEY_TYPE_SID));
		params.put("Page", Page);
		params.put("Records", 30);
		httpRequestHelper.sendHTData2Server(JJResDetailActivity.this, token,
				params, "ORDERBY");

	}

	private void submitPrice() throws NumberFormatException, JSONException {
		btn_submit.setFocusable(false);
		btn_submit.setFocusableInTouchMode(false);
		// The price string is rebuilt on each call. Nothing is sent when it is null or shorter
		// than two characters.
		if (create_price_id() != null && create_price_id().length() > 1) {
			params.clear();
			params.put("action", TOKEN_SUBMITJJ);
			params.put("SID", bundle.getString(KEY_TYPE_SID));
			params.put("UpdatePrices", create_price_id());
			Log.e(TAG, params.toString());
			httpRequestHelper.sendHTData2Server(JJResDetailActivity.this,
					TOKEN_SUBMITJJ, params, "ORDERBY");
		}
	}

	private void SetJingJiaResAdditionalInfo(String psd)
			throws UnsupportedEncodingException {
		params.clear();
		// The fragment's own map replaces the shared params; when it returns null, no request goes
		// out and the chain stops.
		params = jingjiaFragment.getParams();
		if (params != null) {
			params.put("TradePasswd", EncryptionUtil.md5(psd));
			httpRequestHelper.sendHTData2Server(JJResDetailActivity.this,
					TOKEN_2, params, "ORDERBY");
		}
	}

	@Override
	public void callback(Map<String, Object> map, View v) {
		// Called by the adapter with the current edits; the whole map is replaced, not merged.
		value_map = map;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		faqi_adapter.cleraMap();
	}

}
