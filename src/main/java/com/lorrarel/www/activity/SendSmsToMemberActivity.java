/*
 * Lets the user pick up to 20 members from a paged, searchable member list and send them an SMS
 * along with the ids passed in under "sids_flag". Member pages of 30 arrive through onTaskComplete
 * into arr and the unselected adapter. The add and remove buttons move the rows checked in each
 * adapter's map between arr and yixuanze_arr, and keep mids in step with the "Mid" of every
 * selected row. Confirming opens a password dialog, and its callback posts mids, the sids and the
 * password passed through EncryptionUtil.md5. A successful send closes the activity. Both request
 * builders clear the inherited params map before filling it.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SendSmsToMemberAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信 向会员
 */
public class SendSmsToMemberActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>, TextView.OnEditorActionListener,
		View.OnClickListener, DialogCallBack, AdapterView.OnItemClickListener {

	public static final String TAG = SendSmsToMemberActivity.class.getSimpleName();
	/**
	 * Passed with each request and handed back to onTaskComplete, which uses it to tell a member
	 * page from a send result.
	 */
	public static final String TOKEN_GETMEMBER = "getmember";
	public static final String TOKEN_SENDSMS = "sendsms";
	private Bundle bundle;
	private JSONArray jsonArray;
	/**
	 * The current page of unselected members as returned by the server; add removes rows from it
	 * and remove appends rows back to it.
	 */
	private JSONArray arr;
	/**
	 * Selected member rows shown in the selected list; unlike arr, it survives paging and
	 * searching.
	 */
	private List<JSONObject> yixuanze_arr;
	private Map<Integer, JSONObject> arr_map = new HashMap<Integer, JSONObject>();
	private Map<Integer, JSONObject> arr_map2;
	private List<String> sids_list = new ArrayList<String>();
	/**
	 * Mid strings of the selected rows, used both to reject duplicate adds and as the Mids payload
	 * of the send request.
	 */
	private List<String> mids = new ArrayList<String>();
	private Button btn_add, btn_remove;
	private SendSmsToMemberAdapter adapter_yixuanze, adapter_weixuanze;
	private EditText et_search;
	private Button btn_ok, btn_cancel;
	private ListView listview_yixuanze, listview_weixuanze;
	/**
	 * Paging state: isLasPage is set from each page's size, and search_message stays null until
	 * the first search, so pulls made before any search pass null as the search text.
	 */
	private int current_page = 1;
	private boolean isLasPage = false;
	private String search_message = null;
	private AlertDialog_PSW alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_sms_to_member_layout);
		yixuanze_arr = new ArrayList<JSONObject>();
		try {
			bundle = new Bundle();
			bundle = getIntent().getExtras();
			String SIDS = bundle.getString("sids_flag");
			// The sids_flag extra must hold a JSON array string; if it fails to parse, the catch
			// skips init, the listeners and the first load.
			jsonArray = new JSONArray(SIDS);
			sids_list = cu.jsonArr2stringList(jsonArray);
			init();
			initListener();
			GetAllMembersInArea("", current_page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.weixuanze_listview);
		// BOTH enables pulling down and pulling up, which drive the previous-page and next-page
		// handlers below.
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(this);

		listview_weixuanze = pullToRefresh.getRefreshableView();
		adapter_weixuanze = new SendSmsToMemberAdapter(this);

		listview_yixuanze = (ListView) findViewById(R.id.yixuanze_listview);
		adapter_yixuanze = new SendSmsToMemberAdapter(this);
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.smstitle));
		btn_add = (Button) findViewById(R.id.btn_left);
		btn_remove = (Button) findViewById(R.id.btn_right);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		et_search = (EditText) findViewById(R.id.et_search);
		setBtn(View.GONE, View.GONE, View.VISIBLE);

		alert = new AlertDialog_PSW(this);
		alert.setCallBack(this);
	}

	private void initListener() {
		et_search.setOnEditorActionListener(this);
		btn_add.setOnClickListener(this);
		btn_remove.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		listview_weixuanze.setOnItemClickListener(this);
		listview_yixuanze.setOnItemClickListener(this);
	}

	/*
	 * 输入框键盘提交事件 回车
	 * 
	 * @see
	 * android.widget.TextView.OnEditorActionListener#onEditorAction(android
	 * .widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// A new search restarts at page 1; the text is saved so later pulls page through the
			// same query.
			current_page = 1;
			GetAllMembersInArea(et_search.getText().toString(), current_page);
			search_message = et_search.getText().toString();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:// 移动到已选择
			// The limit counts checked rows plus rows already selected: with 15 selected, checking
			// 5 gives 20 and is allowed, but checking 6 gives 21 and is rejected.
			if (adapter_weixuanze.getMap().size() + yixuanze_arr.size() <= 20) {
				if (adapter_weixuanze.getMap().size() > 0) {
					addMember();
				} else {
					Toast.makeText(this, "\u8bf7\u5728\u672a\u9009\u62e9\u4f1a\u5458\u91cc\u9009\u62e9\u4f1a\u5458\u540e\u518d\u79fb\u52a8", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "\u53d1\u9001\u77ed\u4fe1\u4f1a\u5458\u6570\u5df2\u8d85\u8fc720\u5bb6\uff01", Toast.LENGTH_SHORT).show();// 最大不能超过20家
			}

			break;
		case R.id.btn_right:// 移回未选择
			if (adapter_yixuanze.getMap().size() > 0) {
				removeMember();
			} else {
				Toast.makeText(this, "\u8bf7\u5728\u5df2\u9009\u62e9\u4f1a\u5458\u91cc\u9009\u62e9\u4f1a\u5458\u540e\u518d\u79fb\u52a8", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_ok:// 确定发送短信提示窗口
			// The selected adapter's count decides whether there is anyone to notify before the
			// password dialog opens.
			if (adapter_yixuanze.getCount() == 0) {
				Toast.makeText(this, "\u8bf7\u9009\u62e9\u77ed\u4fe1\u901a\u77e5\u4f1a\u5458\uff01", Toast.LENGTH_SHORT).show();
			} else {
				// The entered password comes back through callback(), which starts the send.
				alert.showDialog();
				alert.setTitle("\u8f93\u5165\u4ea4\u6613\u5bc6\u7801");
			}

			break;
		case R.id.btn_cancel:// 取消
			finish();
			break;
		}
	}

	/**
	 * 初始化 brefreshListView 刷新控件
	 * 
	 * @param pullToRefresh
	 * @param mode
	 */
	@Override
	protected void initpullToRefresh(PullToRefreshListView pullToRefresh, PullToRefreshBase.Mode mode) {
		pullToRefresh.setMode(mode);
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("\u4e0a\u4e00\u9875...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("\u6b63\u5728\u8f7d\u5165...");// 刷新时
		startLabels.setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("\u4e0b\u4e00\u9875...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("\u6b63\u5728\u8f7d\u5165...");// 刷新时
		endLabels.setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 上拉达到一定距离时，显示的提示
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_top, Toast.LENGTH_SHORT);
		} else {
			current_page--;
		}
		GetAllMembersInArea(search_message, current_page);
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		if (isLasPage) {
			ToastUtil.showMsg_By_ID(this, R.string.arrive_buttom, Toast.LENGTH_SHORT);
		} else {
			current_page++;
			GetAllMembersInArea(search_message, current_page);
		}
		super.onPullUpToRefresh(refreshView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/*
	 * 添加会员
	 */
	@SuppressLint("NewApi")
	private void addMember() {
		try {
			// Iterates the rows checked in the unselected adapter; the clear at the end empties
			// this map once the move is done.
			arr_map = adapter_weixuanze.getMap();
			Iterator<Entry<Integer, JSONObject>> iter = arr_map.entrySet().iterator();
			Entry<Integer, JSONObject> entry;
			while (iter.hasNext()) {
				entry = iter.next();
				JSONObject val = entry.getValue();
				// A row whose Mid is already in mids is skipped with a toast and stays in the
				// unselected list.
				if (!mids.contains(val.getString("Mid"))) {
					List<JSONObject> yidingdan_arr = new ArrayList<JSONObject>();
					yidingdan_arr = cu.jsonArr2List(arr);
					// The removal matches by equals, and JSONObject keeps Object.equals, so the
					// row leaves arr only if the converted list holds the same instance the
					// adapter map holds.
					yidingdan_arr.remove(val);
					arr = cu.list2JsonArr(yidingdan_arr);
					yixuanze_arr.add(val);
					mids.add(val.getString("Mid"));
				} else {
					// 之前选择的会员列表里已存在已要添加的会员！
					Toast.makeText(this, "\u8bf7\u52ff\u91cd\u590d\u6dfb\u52a0\u5df2\u9009\u62e9\u4f1a\u5458\uff01", Toast.LENGTH_SHORT).show();
				}

			}
			// Both adapters are given new data and reattached, so both lists redraw after the
			// move.
			adapter_weixuanze.setData(arr);
			adapter_weixuanze.notifyDataSetChanged();
			listview_weixuanze.setAdapter(adapter_weixuanze);

			adapter_yixuanze.setData(cu.list2JsonArr(yixuanze_arr));
			adapter_yixuanze.notifyDataSetChanged();
			listview_yixuanze.setAdapter(adapter_yixuanze);

			Log.e("\u5f53\u524dmids", mids.toString());
			arr_map.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 移除会员
	 */
	@SuppressLint("NewApi")
	private void removeMember() {
		try {
			arr_map2 = adapter_yixuanze.getMap();
			Iterator<Entry<Integer, JSONObject>> iter = arr_map2.entrySet().iterator();
			Entry<Integer, JSONObject> entry;
			while (iter.hasNext()) {
				entry = iter.next();
				JSONObject val = entry.getValue();
				// Removed rows are appended to the end of arr, and their Mid is dropped so they
				// can be added again later.
				yixuanze_arr.remove(val);
				arr.put(val);
				mids.remove(val.getString("Mid"));
			}

			adapter_weixuanze.setData(arr);
			adapter_weixuanze.notifyDataSetChanged();
			listview_weixuanze.setAdapter(adapter_weixuanze);

			adapter_yixuanze.setData(cu.list2JsonArr(yixuanze_arr));
			adapter_yixuanze.notifyDataSetChanged();
			listview_yixuanze.setAdapter(adapter_yixuanze);

			arr_map2.clear();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 输入交易密码回调
	@Override
	public void callback(Map<String, Object> map, View v) {
		// The dialog reports the entered password under the key "psd".
		SendSmsForJingJiaCaiGouRes(map.get("psd").toString());
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result is treated as a failed request and only shows an error toast.
		if (result == null) {
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				// Only the string "1" counts as success; anything else shows the server's Message.
				if (result.getString("Success").equals("1")) {
					if (token.equals(TOKEN_GETMEMBER)) {
						// A new page resets the checked rows held in arr_map.
						arr_map.clear();
						// A null Results field shows an empty list and leaves isLasPage unchanged.
						if (result.isNull("Results")) {
							adapter_weixuanze.setData(new JSONArray());
							listview_weixuanze.setAdapter(adapter_weixuanze);
							adapter_weixuanze.notifyDataSetChanged();
						} else {
							arr = result.getJSONArray("Results");
							// An empty page marks the end; on page 1 it empties the list, while on
							// later pages the adapter keeps the rows it already shows.
							if (arr.length() == 0) {
								isLasPage = true;
								if (current_page == 1) {
									adapter_weixuanze.setData(arr);
									listview_weixuanze.setAdapter(adapter_weixuanze);
									adapter_weixuanze.notifyDataSetChanged();
								}
							} else {
								// 30 matches the Records value requested, so a page of 12 rows is
								// the last one, while a full page of 30 means more may follow.
								if (arr.length() < 30) {
									// 这是最后一页
									isLasPage = true;
								} else if (arr.length() == 30) {
									isLasPage = false;
								}
								adapter_weixuanze.setData(arr);
								adapter_weixuanze.notifyDataSetChanged();
								listview_weixuanze.setAdapter(adapter_weixuanze);
							}
						}
					} else if (token.equals(TOKEN_SENDSMS)) {
						// A successful send shows the server message and closes the screen.
						Toast.makeText(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					Toast.makeText(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	// 获取会员信息
	private void GetAllMembersInArea(String search, int page) {
		// The response comes back to onTaskComplete under TOKEN_GETMEMBER, and an empty search
		// string asks for unfiltered members.
		params.clear();
		params.put("action", "GetAllMembersInAreaForJingJia");
		params.put("SearchComName", search);
		params.put("Page", page);
		// This page size must match the 30 that onTaskComplete uses to detect the last page.
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETMEMBER, params, "ORDERBY");
	}

	// 发送消息
	private void SendSmsForJingJiaCaiGouRes(String psw) {
		params.clear();
		params.put("action", "SendSmsForJingJiaCaiGouRes");
		// The recipients come from mids rather than yixuanze_arr, so mids must match the selected
		// rows.
		params.put("Mids", new JSONArray(mids));
		params.put("SIDs", new JSONArray(sids_list));
		params.put("ConfirmPass", EncryptionUtil.md5(psw));
		httpRequestHelper.sendHTData2Server(this, TOKEN_SENDSMS, params, "ORDERBY");
	}
}
