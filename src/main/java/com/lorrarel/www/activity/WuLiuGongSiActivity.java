/*
 * Hosts two company-management screens behind a RadioGroup tab bar. Each checked tab builds a new
 * fragment and passes it to setDefaultFragment for the cangku_content container. initView checks
 * the first tab after the listener is registered, and that check shows the starting fragment.
 */
package com.lorrarel.www.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.fragment.AddWuLiuGongsi;
import com.lorrarel.www.fragment.MyWuLiuGongsiManger;

public class WuLiuGongSiActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_ccwl_tab_top_menu;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuliugongsi_ac_layout);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.wwuliugongsi));
		rg_ccwl_tab_top_menu = (RadioGroup) findViewById(R.id.wuliu_tab_top_menu);
		// The listener must be set before the default tab is checked below, or no fragment would
		// appear at start.
		rg_ccwl_tab_top_menu.setOnCheckedChangeListener(this);

		RadioButton default_rb = (RadioButton) rg_ccwl_tab_top_menu.getChildAt(0);
		default_rb.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab change creates a new fragment. Checking the third child leaves the field
		// unchanged, so the last fragment is passed again.
		if (checkedId == group.getChildAt(1).getId()) {
			fragment = new AddWuLiuGongsi();
		} else if (checkedId == group.getChildAt(0).getId()) {
			fragment = new MyWuLiuGongsiManger();
		} else if (checkedId == group.getChildAt(2).getId()) {
		}
		setDefaultFragment(R.id.cangku_content, fragment, false);
	}

}
