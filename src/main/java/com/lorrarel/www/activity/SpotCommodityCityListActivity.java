/*
 * Shows spot-price rows for one commodity, chosen by the "SpotCommodity" map passed in the
 * launching intent. onCreate wires pull-to-refresh and list clicks, then getData builds the
 * variety id from PzCode and sends an XhPriceDetail2 request. onTaskComplete receives the reply,
 * fills each row's cityName according to the same PzCode branch, sets the title and date labels,
 * and hands the array to the adapter. onItemClick reads the adapter's array back to open
 * ProductDetailActivity, so the rows it needs come only from the last successful response.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.adapter.SpotInfoAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.model.MyRunnable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotCommodityCityListActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>,
		AdapterView.OnItemClickListener {

	private static final String TAG = "SpotCommodityCityListActivity";
	private TextView title;
	private TextView priceDate;
	private TextView prevDate;

	private List<Map<String, Object>> items;
	private Map<String, Object> spotCommodity;

	private ParentAdpater mAdapter;

	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;

	/**
	 * Variety codes sent as a batch when PzCode is 1; getData numbers them as JSON keys "0", "1",
	 * and so on.
	 */
	private String[] codesForType1 = { "458610", "448610", "228610", "208610", "1886121", "188611", "188614", "188619",
			"188630" };
	private String[] codesForType2 = { "T38310", "168310", "F38310", "668310", "378310", "358310", "678310", "L18310",
			"A18310", "598310", "X28310", "558310", "R38310 " };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spot_commodity_city_list_page);

		Intent intent = getIntent();
		// The map must hold PzCode, PzType and PzName; getData, onTaskComplete and onItemClick
		// read them.
		spotCommodity = (Map<String, Object>) intent.getExtras().getSerializable("SpotCommodity");

		// 下拉刷新
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.spot_commodity_city_list_view);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				getData();
				// A pull re-sends the same request; the runnable is posted 1000 ms later on the
				// list view.
				mPullRefreshListView.postDelayed(new MyRunnable(mPullRefreshListView), 1000);
			}
		});

		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);

		// The adapter is only attached to the list in onTaskComplete, after the first successful
		// reply.
		mAdapter = SpotInfoAdapter.newInstance(this);
		items = new ArrayList<Map<String, Object>>();

		// init must run before any reply arrives, because onTaskComplete writes to the title and
		// date views it looks up.
		init();

		getData();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.xianhuobaojia));

		priceDate = (TextView) findViewById(R.id.city1);
		prevDate = (TextView) findViewById(R.id.city2);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	/**
	 * Builds VarietyId from PzCode and forwards it with PzType to the request overload below.
	 */
	private void getData() {
		String VarietyId = null;
		int jsoncode = Integer.parseInt(spotCommodity.get("PzCode").toString());
		String[] arrs = null;
		// PzCode 1 or 2 sends a list of codes; 3 and above sends PzCode itself as the id.
		if (jsoncode < 3) {
			switch (jsoncode) {
			case 1:
				arrs = codesForType1;
				break;
			case 2:
				arrs = codesForType2;
				break;
			}
			JSONObject json = new JSONObject();
			for (int i = 0; i < arrs.length; i++) {
				try {
					// For PzCode 1 this gives {"0":"458610","1":"448610",...}, one key per array
					// index.
					json.put(i + "", arrs[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			VarietyId = json.toString();
		} else
			VarietyId = (String) spotCommodity.get("PzCode");
		getData(VarietyId, (String) spotCommodity.get("PzType"));

	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		// Stops the refresh indicator before checking the reply, so it also stops on failure or a
		// null reply.
		mPullRefreshListView.onRefreshComplete();
		try {
			// Success is compared as the string "1".
			if (json != null && "1".equals(json.getString("Success"))) {
				int jsoncode = Integer.parseInt(spotCommodity.get("PzCode").toString());
				JSONObject jsonObj;
				JSONArray jsonArray = json.getJSONArray("Results");
				// Row names come from the same PzCode split used in getData, so the two methods
				// must stay in step.
				if (jsoncode >= 3) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						// Each row's cityName is passed through wu.decode2String and written back
						// in place.
						jsonObj.put("cityName", wu.decode2String(jsonObj.getString("cityName")));
						jsonArray.put(i, jsonObj);
					}
					title.setText(wu.decode2String(json.getString("title")));
				} else {
					switch (jsoncode) {
					case 1:
						title.setText(getResources().getString(R.string.TKS_msg));
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObj = jsonArray.getJSONObject(i);
							// For PzCode 1 the row's name comes from Constant.tks_map keyed by its
							// PriceCode, not from a cityName field.
							jsonObj.put("cityName", Constant.tks_map.get(jsonObj.get("PriceCode").toString()));
							jsonArray.put(i, jsonObj);
						}
						break;
					case 2:
						title.setText(getResources().getString(R.string.JT_msg));
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObj = jsonArray.getJSONObject(i);
							jsonObj.put("cityName", wu.decode2String(jsonObj.getString("cityName")));
							jsonArray.put(i, jsonObj);
						}
						break;
					}
				}
				priceDate.setText(json.getString("PriceDate"));
				prevDate.setText(json.getString("PrevDate"));
				mAdapter.setList(jsonArray);
				mAdapter.notifyDataSetChanged();
				// Setting the adapter again after each reply attaches it on the first reply; later
				// replies just refresh the rows.
				actualListView.setAdapter(mAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getData(String VarietyId, String type) {
		// params is shared with the base class, so it is cleared before this request's fields go
		// in.
		params.clear();
		params.put("action", "XhPriceDetail2");
		params.put("VarietyId", VarietyId);
		params.put("Type", type);
		// The empty token is passed through to onTaskComplete, which does not read it.
		httpRequestHelper.sendHTData2Server(this, "", params, "XHBA_URL");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();
		JSONObject json;
		try {
			// Position 0 is the pull-to-refresh header, so list position 1 is array row 0.
			json = mAdapter.getList().getJSONObject(position - 1);

			Bundle bundle = new Bundle();
			bundle.putString("Topicture", json.getString("topicture"));
			bundle.putString("ArticleName", json.getString("articlename"));
			bundle.putString("FactoryArea", json.getString("factoryarea"));
			bundle.putString("MarketRecordId", json.getString("marketrecordid"));
			// pzName comes from the intent map, not the row, so every row passes the same name.
			bundle.putString("pzName", spotCommodity.get("PzName").toString());

			intent.putExtras(bundle);
			intent.setClass(this, ProductDetailActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The slide animation runs even when the JSON lookup failed and nothing was started.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}
}
