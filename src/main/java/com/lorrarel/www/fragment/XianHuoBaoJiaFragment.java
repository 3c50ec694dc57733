/*
 * Builds a grid of product-name labels from two matching string arrays, three labels per TableRow,
 * inside main_tl. Each label shows a name and carries the matching code as its tag. A tap sends
 * both to SpotCommodityCityListActivity in a serialized map.
 */
package com.lorrarel.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.activity.SpotCommodityCityListActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：xinhuobaojia
 */

public class XianHuoBaoJiaFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Kept from onCreateView because initType uses it to inflate each label.
	 */
	private LayoutInflater inflater;
	private TableLayout tl_main;
	/**
	 * One map shared by all taps; each tap overwrites PzCode and PzName before the map is sent.
	 */
	private Map<String,Object> item;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_page,null);
		if (isAdded()) {
			this.inflater = inflater;
			init(view);
		}
		return view;
	}
		
	private void init(View view) {
		tl_main = (TableLayout)view.findViewById(R.id.main_tl); 
		item = new HashMap<String, Object>();
		// The arrays match by index: pm_arrs[j] is the text for pm_code_arrs[j]. The loop runs
		// over the code array, so the name array must be at least as long.
		String[] pm_arrs = getResources().getStringArray(R.array.pingming);
		String[] pm_code_arrs = getResources().getStringArray(R.array.pingming_code);
		
		initType(pm_arrs,pm_code_arrs,tl_main);
	}
	
	private void initType(String[] pm_arrs ,String[] pm_code_arrs ,TableLayout ll) {
		TableRow parent_tr = new TableRow(getActivity());
		// i counts the free slots left in the current row; when it reaches 0, the full row is
		// added and a fresh one begins.
		int i = 3;
		for(int j = 0 ;j<pm_code_arrs.length;j++){
			if(i==0){
				// 将父布局加到大布局中
				LinearLayout.LayoutParams parent_lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
				tl_main.addView(parent_tr, parent_lp);
				parent_tr = new TableRow(getActivity());
				i = 3;
			}
			// 最后一个
			if (j == (pm_code_arrs.length - 1)) {
				TableLayout.LayoutParams end_lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				tl_main.addView(parent_tr, end_lp);
			}
			TextView type = (TextView) inflater.inflate(R.layout.textview, null);
			// 17 is Gravity.CENTER; every slot position gets the same value, so all labels are
			// centered.
			if(i==3){
				type.setGravity(17);
			}
			if(i==2){
				type.setGravity(17);
			}
			if(i==1){
				type.setGravity(17);
			}
			type.setOnClickListener(this);
			type.setText(pm_arrs[j]);
			type.setTag(pm_code_arrs[j]);
			type.setPadding(15, 0, 15, 0);// 设置文字间隔
			// Weight 1.0 on each label splits a row's width evenly among its labels.
			LinearLayout.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,1.0f);
			lp.setMargins(0, 40, 0, 0);
			parent_tr.addView(type, lp);
			i--;
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SpotCommodityCityListActivity.class);
		Bundle bundle = new Bundle();
		item.put("PzCode", v.getTag());
		item.put("PzName", ((TextView) v).getText().toString());
		// The HashMap is Serializable, so the whole map goes into the bundle under
		// "SpotCommodity".
		bundle.putSerializable("SpotCommodity",(Serializable) item);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
}
