/*
 * Shows a paged company list fetched from the server, lets the user delete an entry by swiping it,
 * and opens a search screen from the title button. Requests go out through the inherited params
 * map and httpRequestHelper, and every reply arrives in onTaskComplete, which tells list loads
 * from deletes by their token. current_page and isLastPage are shared by the pull-to-refresh
 * handlers, which move the page, and by onTaskComplete, which decides whether the last request ran
 * past the end. Tapping a row either hands it back to the caller or opens a detail screen,
 * depending on the chooseList extra.
 */
package com.lorrarel.www.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.MyGongYingAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGongYingShangActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject>,
		SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private Button btn_search;// 搜索
	private PullToRefreshSwipeListView mySwipeListView;// 添加Pulltorefresh到SwipeListView
	private SwipeMenuListView listView;
	private SwipeMenuCreator creator;

	private Handler handler;
	private MyGongYingAdapter adapter;

	/**
	 * Set by onTaskComplete when a page after the first comes back empty; while it is true,
	 * pull-up stops advancing current_page.
	 */
	private boolean isLastPage = false;
	/**
	 * 1-based page number sent as Page; pull-down never lowers it below 1.
	 */
	private int current_page = 1;

	private static final String TOKEN_DETAIL = "getdetail";
	private static final String TOKEN_DEL = "del";
	/**
	 * Result code handed back to the caller when a row is picked in choose mode.
	 */
	public static final int GONGYINGSHANG = 10;

	private boolean isChoose = false;// 是否是选择功能 true判定为单据界面  false判定为供应商列表界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gongyingshang);
		init();
	}

	private void init() {
		handler = new Handler();
		adapter = new MyGongYingAdapter(this);
		initView();
		// Read after the views are built; onItemClick uses it to decide whether a tap returns the
		// row or opens the detail screen.
		isChoose = getIntent().getBooleanExtra("chooseList", false);
	}

	private void initView() {
		mySwipeListView = (PullToRefreshSwipeListView) this
				.findViewById(R.id.gongyingshang_listview);
		listView = mySwipeListView.getRefreshableView();
		listView.setAdapter(adapter);

		btn_search = (Button) findViewById(R.id.btn2);

		initSwipeMenuCreator();

		initViewValue();

		tv_titleaname = (TextView) findViewById(R.id.titleaname);// 设置标题
		tv_titleaname.setText("供应商");
	}

	private void initViewValue() {
		btn_search.setBackground(getResources().getDrawable(R.drawable.plus));// 搜索（+号）
		btn_search.setOnClickListener(this);

		mySwipeListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<SwipeMenuListView> refreshView) {
						// Waits one second, ends the refresh animation, then requests the next
						// page; on the last page the same page is fetched again, e.g. page 3 stays
						// 3.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isLastPage) {
									current_page++;
								}
								// 数据加载完成，取消刷新状态
								mySwipeListView.onRefreshComplete();
								GetMyGongYingList("");
							}
						}, 1000);
					}

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<SwipeMenuListView> refreshView) {
						// Steps back one page but not below 1, so on page 1 it just reloads page
						// 1; both pull directions send an empty CompanyName, so any search filter
						// is dropped.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (current_page > 1) {
									current_page--;
								}
								// 数据加载完成，取消刷新状态
								mySwipeListView.onRefreshComplete();
								GetMyGongYingList("");
							}
						}, 1000);
					}
				});
	}

	/**
	 * swipeMenu菜单滑动初始化
	 */
	private void initSwipeMenuCreator() {
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));// 设置侧滑的按钮背景
				deleteItem.setWidth(90);// 设置侧滑按钮的宽度
				deleteItem.setIcon(getResources().getDrawable(
						R.drawable.ic_delete));
				menu.addMenuItem(deleteItem);
			}
		};
		// The creator gives each row's swipe menu one delete button, whose clicks reach
		// onMenuItemClick; plain row taps go to onItemClick.
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the unfiltered list at current_page every time the screen comes to the front,
		// including the first start.
		GetMyGongYingList("");
		setBtn(View.GONE, View.VISIBLE, View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn2:
			Intent intent = new Intent();
			intent.setClass(MyGongYingShangActivity.this,
					MyGongYingShangSearchActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches the request code 1 used in onClick; the search result comes back with result
		// code 200, and the page resets to 1 so the filtered list starts from its first page.
		case 1:
			if (resultCode == 200 && data != null) {
				current_page = 1;
				GetMyGongYingList(data.getStringExtra("CompanyName"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before reading the adapter, so list position 1 reads
		// adapter row 0.
		JSONObject json = (JSONObject) adapter.getItem(position -1);
		Bundle bundle = new Bundle();
		// If a field is missing, the exception is only printed and the intent still goes out with
		// the fields read before it.
		try {
			bundle.putString("Mid", json.getString("Mid"));
			bundle.putString("Name",
					wu.decode2String(json.getString("Name")));
			bundle.putInt("CompanyType", json.getInt("CompanyType"));
			bundle.putInt("MajorType", json.getInt("MajorType"));
			bundle.putInt("IsLiShiChengJiao", json.getInt("IsLiShiChengJiao"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// In choose mode the row goes back to the caller with result code 10 and this screen
		// closes; otherwise the same extras open the detail screen.
		if (isChoose) {
			setResult(GONGYINGSHANG, intent);
			finish();
		} else {
			intent.setClass(MyGongYingShangActivity.this,
					GongYingShangDetailActivity.class);
			startActivity(intent);
		}

	}

	// 供应商删除
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Held as final so the dialog's button can read this row's Mid after the menu click has
		// returned.
		final JSONObject json = (JSONObject) adapter.getItem(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告");
		builder.setMessage("是否删除当前供应商");
		builder.setNegativeButton("取消", null);
		// Only the neutral button deletes, sending operator 3; the negative button just closes the
		// dialog.
		builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					OperateMyGongYingShang(3, json.getString("Mid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		builder.show();
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		try {
			if (result != null) {
				// A reply without Success 1 skips the list update but still shows the server's
				// Message below.
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_DETAIL)) {
						JSONArray arr = null;
						if (!result.isNull("Results")) {
							arr = result.getJSONArray("Results");
						} else {
							arr = new JSONArray();
						}
						// 最后一页没有数据时，返回的json中Results不存在
						// 所以上面的代码在没有数据时赋予一个空数组，adapter中就可以不用判定Results为null了
						if (arr.length() == 0 && current_page > 1) {
							isLastPage = true;
						} else {
							isLastPage = false;
						}
						adapter.setValue(arr);
						adapter.notifyDataSetChanged();
					} else if (token.equals(TOKEN_DEL)) {
						// After a delete, reloads the unfiltered list at the current page so the
						// removed row disappears.
						GetMyGongYingList("");
					}
				}
				ToastUtil.showMsg_By_String(this, wu
						.decode2String(result.getString("Message")),
						Toast.LENGTH_SHORT);
			} else {
				// A null result means the request gave back nothing, so a fixed error string from
				// resources is shown instead.
				ToastUtil.showMsg_By_String(this,
						getResources().getString(R.string.jiekouchuwenti),
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取供应商列表
	 */
	private void GetMyGongYingList(String CompanyName) {
		// params is shared with OperateMyGongYingShang, so it is cleared first to keep fields from
		// the previous request out of this one.
		params.clear();
		params.put("mod", "orderbuy");
		params.put("action", "GetMyGongYingList");
		params.put("CompanyName", CompanyName);
		// -1 asks for every CompanyType.
		params.put("CompanyType", "-1");
		// 主营商品 -1表示全部
		params.put("MajorType", "-1");
		params.put("Page", current_page);
		// Asks for 30 rows per page; isLastPage depends on a later page coming back with zero
		// rows.
		params.put("Records", 30);
		httpRequestHelper.sendHTData2Server(MyGongYingShangActivity.this,
				TOKEN_DETAIL, params, "ORDERBY");
	}

	/**
	 * 操作供应商
	 */
	private void OperateMyGongYingShang(int Operator, String mid) {
		params.clear();
		params.put("mod", "orderbuy");
		params.put("action", "OperateMyGongYingShang");
		// Operator travels as a string; the delete dialog passes 3.
		params.put("Operator", Operator + "");
		params.put("Mid", mid);
		params.put("CompanyType", "");
		params.put("MajorType", "");
		params.put("IsLiShiChengJiao", "-1");
		// The TOKEN_DEL token routes the reply to the reload branch of onTaskComplete.
		httpRequestHelper.OperateMyGongYingShang(MyGongYingShangActivity.this,
				TOKEN_DEL, params, "ORDERBY");
	}

}
