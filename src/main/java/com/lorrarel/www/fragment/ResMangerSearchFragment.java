/*
 * Collects filter choices for the resource list and hands them back by opening a new
 * ResMangerFragment with them. The status and quote-type fields open one shared popup list, loaded
 * from the matching Constant map on each click. A picked item's "value" becomes the field's text
 * and its "ID" becomes the field's tag. On search, the tags and the three text fields are written
 * into the bundle that came in, so ResourceType from the list screen is carried back unchanged.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SpinerPopSingleAdpater;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源管理--筛选
 * 
 */
public class ResMangerSearchFragment extends BaseFragment implements
		View.OnClickListener,ICustomCallBack.onListViewItemClickListener{

	private static final String TAG = "ResMangerSearchFragment";
	private TextView tv_status,tv_baojiafangshi;
	private EditText et_pinming,et_caizhi,et_guige;
	private Button btn_search;
	/**
	 * These are the incoming arguments, or a new bundle when there are none, and they are reused
	 * as the result sent back.
	 */
	private Bundle bundle;
	private CommonUtils cu;
	private SpinerPopWindow mSpinerPopWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cu = CommonUtils.newInstance(getActivity());
		bundle = getArguments();
		if(bundle==null){
			bundle = new Bundle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.resmanger_search_layout, null);
		if(isAdded()){
			init(v);
		}
		return v;
	}
	
	/**
	 * Points the popup at the tapped TextView, sets its width to 200 and shows it below that view.
	 */
	private void initPop(View v) {
		mSpinerPopWindow.setTargetView((TextView) v);
		mSpinerPopWindow.setWidth(200);
		mSpinerPopWindow.showAsDropDown(v, 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化
	 * 
	 * @param v
	 */
	private void init(View v) {
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);
		setBtn(View.GONE, View.GONE, View.VISIBLE);
		tv_status = (TextView) v.findViewById(R.id.status);
		tv_baojiafangshi = (TextView) v.findViewById(R.id.baojiafangshi);
		et_caizhi = (EditText) v.findViewById(R.id.caizhi);
		et_guige = (EditText) v.findViewById(R.id.guige);
		et_pinming = (EditText) v.findViewById(R.id.pinming);
		
		tv_baojiafangshi.setOnClickListener(this);
		tv_status.setOnClickListener(this);
		
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		// Both picker fields share this one adapter, so onClick loads the right list into it
		// before each popup opens.
		adapter = new SpinerPopSingleAdpater(getActivity());
		mSpinerPopWindow.setAdatper(adapter);
		adapter.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
		mSpinerPopWindow.setOnListViewListListener(this);
		
		btn_search = (Button)v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// 状态
			if (tv_status.getId() == v.getId()) {
				adapter.setList(cu
						.map2JsonArr(Constant.status_map));
				initPop(v);
				// 报价方式
			} else if (tv_baojiafangshi.getId() == v.getId()) {
				adapter.setList(cu
						.map2JsonArr(Constant.baojiafangshi_map));
				initPop(v);
			}else if(btn_search.getId()==v.getId()){
				// 将筛选条件带回资源管理列表
				if(tv_status.getTag()==null){
					bundle.putString("SearchStatus", "");
				}else{
					bundle.putString("SearchStatus", tv_status.getTag()+"");
				}
				// The text fields are sent as typed, and they may be empty strings.
				bundle.putString("SearchPinMing", et_pinming.getText()+"");
				bundle.putString("SearchCaiZhi", et_caizhi.getText()+"");
				bundle.putString("SearchGuiGe", et_guige.getText()+"");
				if(tv_baojiafangshi.getTag()==null){
					bundle.putString("SearchTradeType", "");
				}else{
					bundle.putString("SearchTradeType", tv_baojiafangshi.getTag()+"");
				}
				Fragment fragment = new ResMangerFragment();
				fragment.setArguments(bundle);
				setDefaultFragment(R.id.content, fragment, false);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onListViewItemClick(View view, Object data, int position) {
		JSONObject json;
		try {
			// Each popup item is the JSON text of one map entry. Its display text and its ID go
			// into the clicked view, where the search button reads the ID back from the tag.
			json = new JSONObject(data.toString());
			((TextView) view).setText(json.getString("value"));
			view.setTag(json.getString("ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
}
