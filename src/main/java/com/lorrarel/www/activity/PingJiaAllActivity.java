/*
 * Shows a member's ratings page by page, with the member id and rating type taken from the extras.
 * Each request asks for 30 records; pulling up moves one page forward and pulling down one page
 * back, and at the first page it reloads that page. Every reply replaces the adapter data, so the
 * list shows one page at a time. The title carries the total count from the reply. A null Results
 * closes the screen.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.PingJiaAllAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**所有评价
 * */
public class PingJiaAllActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject> {

	/** 买方评价*/
	public static final String BUYER_PINGJIA = "1";
	/** 卖方评价*/
	public static final String SELLER_PINGJIA = "2";
	
	private PingJiaAllAdapter adapter;
	/** 从上个页面接收的数据*/
	private Bundle bundle;
	/** 列表内容*/
	private ListView listView;
	/** 会员编码*/
	private String Mid = "";
	/** 评价类型*/
	private String PingJia_Type = "";
	/** 当前页码*/
	private int current_page = 1;
	/** 是否为尾页*/
	private boolean isLasPage = false;
	private static final String TOKEN_GET_PINGJIA = "getallpingjia";
	private RelativeLayout top_layout;
	private String PJ_NUM="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjiaall_layout);
		bundle=getIntent().getExtras();
		Mid=bundle.getString("flag_mid");
		PingJia_Type=bundle.getString("pingjia_type");
		GetPingJia(PingJia_Type);
		init();
	}
	private void init(){
		tv_titleaname=(TextView)findViewById(R.id.titleaname);
		pullToRefresh=(PullToRefreshListView)findViewById(R.id.pingjia_listview);
		// BOTH enables pulling in either direction, which the two handlers below use for paging.
		initpullToRefresh(pullToRefresh,PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(this);
		listView=pullToRefresh.getRefreshableView();
		adapter=new PingJiaAllAdapter(this,PingJia_Type);
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// On page 1 the toast shows but page 1 is still requested again, which acts as a refresh.
		if (current_page == 1) {
			ToastUtil.showMsg_By_ID(PingJiaAllActivity.this, R.string.arrive_top,
					Toast.LENGTH_SHORT);
		}else{
			current_page--;
		}
		GetPingJia(PingJia_Type);
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page no request is sent and the page number stays put.
		if (isLasPage) {
			ToastUtil.showMsg_By_ID(PingJiaAllActivity.this, R.string.arrive_buttom,
					Toast.LENGTH_SHORT);
		} else {
			current_page++;
			GetPingJia(PingJia_Type);
		}
		super.onPullUpToRefresh(refreshView);
	}
	
	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result == null) {
			ToastUtil.showMsg_By_ID(PingJiaAllActivity.this, R.string.jiekouchuwenti,
					Toast.LENGTH_SHORT);
		} else {
			try {
				if (result.getInt("Success") == 1) {
					if (token.equals(TOKEN_GET_PINGJIA)) {
						// A null Results means the member has no ratings, so the screen closes
						// after the toast.
						if(result.isNull("Results")){
							finish();
							Toast.makeText(handInfo, "该会员尚无订单评价", Toast.LENGTH_SHORT).show();
						}else{
							PJ_NUM=result.getString("PingJiaNum");
							initTitle(PJ_NUM);
							
							JSONArray arr = result.getJSONArray("Results");
							
							// An empty page marks the end; only on page 1 is the empty list shown,
							// otherwise the earlier rows stay on screen while current_page has
							// already moved on.
							if (arr.length() == 0) {
								isLasPage = true;
								if (current_page == 1) {
									adapter.setData(arr);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} else {
								// Fewer than 30 rows means the last page, for example 12 rows;
								// exactly 30 means more may follow; more than 30 leaves the flag
								// as it was.
								if (arr.length() < 30)
									isLasPage = true;
								else if (arr.length() == 30)
									isLasPage = false;
								adapter.setData(arr);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					ToastUtil.showMsg_By_String(this,
							wu.decode2String(result.getString("Message")),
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
	 * Type "1" gives the buyer title and any other value the seller title, with the count in
	 * brackets, for example "(15)" when PingJiaNum is "15".
	 */
	private void initTitle(String PJ_NUM){
		if(PingJia_Type.equals(BUYER_PINGJIA)){
			tv_titleaname.setText(getResources().getString(R.string.buyerpj)+"("+PJ_NUM+")");
		}else{
			tv_titleaname.setText(getResources().getString(R.string.sellerpj)+"("+PJ_NUM+")");
		}
	}
	
	/**获取所有评价
	 * @param type  评价类型
	 * */
	private void GetPingJia(String type){
		// params is shared, so it is cleared first; the Records value of 30 must match the 30
		// checked in onTaskComplete.
		params.clear();
		params.put("action", "GetPingJia");
		params.put("Mid", Mid);
		params.put("Type", type);
		params.put("Page", current_page);
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(PingJiaAllActivity.this,
				TOKEN_GET_PINGJIA, params, "ORDERBY");
	}
	
	
}
