/*
 * Shows the latest-messages list: when arguments are present their "json" string is parsed into
 * the adapter, and otherwise the messages are requested from the server. Pulling from the top
 * requests them again. The request passes the host activity as its receiver, where the other
 * fragments pass themselves.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.NewInfoAdpater;
import com.lorrarel.www.util.PropertiesUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class NewInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView pullToRefresh;//下拉刷新listview组件
	private NewInfoAdpater adapter;
	private ListView listView;
	public static final String TOKEN = "newinfo"; 
	private Bundle data;
	private PropertiesUtils pu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so the adapter exists before onCreateView fills it.
		pu = PropertiesUtils.newInstance(getActivity());
		adapter = new NewInfoAdpater(getActivity());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.newinfo_layout, container, false);
		data = getArguments();
		// No arguments means no preloaded data, so a request is sent; malformed "json" leaves the
		// adapter empty after the exception is printed.
		if(data == null){
			getNewInfo();
		}else{
			String json = data.getString("json");
			try {
				adapter.setList(new JSONArray(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		init(view);
		return view;
	}
	
	private void init (View view){
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.newinfo_layout);
		initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.PULL_FROM_START);
		// Hides the host activity's title while this list is shown.
		getActivity().findViewById(R.id.titlename).setVisibility(View.GONE);
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("xiala", "shuaxi");
				getNewInfo();
				// The refresh indicator closes right after the request is sent, before any reply.
				pullToRefresh.onRefreshComplete();
			}
		});
		listView = pullToRefresh.getRefreshableView();
		listView.setSelector(getResources().getDrawable(R.drawable.item_selector_checked));
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}
	//获取最新消息
	private void getNewInfo() {
		params.clear();
		params.put("action", "ZgdzwzIndexPage");
		// The mode value comes from the app's properties.
		params.put("mode", pu.getProperty("mode"));
		httpRequestHelper.sendHTData2Server(getActivity(), TOKEN, params,
				"data");
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap only logs the position; no screen is opened.
		Log.e("newinfo", "dianji="+position);
	}

	

}
