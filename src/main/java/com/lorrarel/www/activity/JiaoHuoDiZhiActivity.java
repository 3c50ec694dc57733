/*
 * Shows a delivery-address screen with a radio-button tab bar, and swaps the content area to a new
 * fragment each time a tab is checked. Checking the first tab in initView fires the listener, so
 * the first tab's fragment appears on start.
 */
package com.lorrarel.www.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.fragment.AddJiaoHuoDi;
import com.lorrarel.www.fragment.AlterDialogFragment;
import com.lorrarel.www.fragment.MyJiaoHuoDiManger;
import com.lorrarel.www.fragment.XiTongCangKuManger;

public class JiaoHuoDiZhiActivity extends BaseActivity implements
		OnCheckedChangeListener {
	private AlterDialogFragment dialog;

	private RadioGroup rg_ccwl_tab_top_menu;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaohuodizhi_ac_layout);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void initView() {
		tv_titleaname = (TextView)findViewById(R.id.titleaname);
		tv_titleaname.setText(getString(R.string.jiaohuodizhi));
		rg_ccwl_tab_top_menu = (RadioGroup) findViewById(R.id.cangku_tab_top_menu);
		// The listener must be set before the first tab is checked, or no fragment would be shown
		// at first.
		rg_ccwl_tab_top_menu.setOnCheckedChangeListener(this);
		((RadioButton) rg_ccwl_tab_top_menu.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tabs are matched by child position: 1 adds an address, 0 lists the user's addresses, and
		// any other tab gets XiTongCangKuManger. A fresh fragment is made on each change.
		if (checkedId == group.getChildAt(1).getId()) {
			fragment = new AddJiaoHuoDi();
		} else if (checkedId == group.getChildAt(0).getId()) {
			fragment= new MyJiaoHuoDiManger();
		} else {
			fragment = new XiTongCangKuManger();
		}
		// The whole back stack is popped before the new fragment goes in, so tabs do not pile up
		// on it.
		getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		setDefaultFragment(R.id.cangku_content, fragment, false);
	}
}
