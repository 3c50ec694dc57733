/*
 * Shows the sales screen as a radio-button tab strip with four tabs, built from R.array.salearray,
 * above R.id.content. Each checked button, found by its position 0 to 3, puts a different child
 * fragment into the content area through setDefaultFragment. setTopBar hides tabs and checks the
 * starting one based on appType and whether the user is the zone manager. The current child is
 * removed when the view is destroyed.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.model.PermanentSavedObject;

/**
* 
* 类说明：销售与采购管理
*/
public class XiaoShouCaiGouFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup rg_choosetitle;
	private Fragment fragment;
	private Context cxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homefragment_layout,null);
		init(view);
		return view;
	}

	private void init(View view) {
		initView(view);
		setTopBar();
	}

	private void initView(View view) {
		rg_choosetitle = (RadioGroup) view.findViewById(R.id.tab_top_menu);// 找到单选按钮
		// The listener is attached before setTopBar checks a button, so that first setChecked
		// already loads a child fragment.
		rg_choosetitle.setOnCheckedChangeListener(this);
		// setTopBar and onCheckedChanged read children 0 to 3 by index, so the group must have at
		// least four children.
		sct.getRagGroup(rg_choosetitle, R.array.salearray, false);
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);//设置标题
		tv_titleaname.setText(getResources().getString(R.string.sale));
	}
	private void setTopBar() {
		// Only appType "4" hides tabs. A zone manager, whose mid equals handInfo's zone mid, loses
		// tabs 2 and 3 and starts on tab 0. Every other appType starts on tab 0 with all tabs
		// shown.
		if (appType.equals("4")) {
				// The stored user is loaded only when the base field is still null.
				if (permanentSavedObject == null)
					permanentSavedObject = (PermanentSavedObject) spu
							.getInfo("info_user");
				if (permanentSavedObject.getUser().getMid().equals(handInfo.getZoneMid())) {//分区经理
					rg_choosetitle.getChildAt(3).setVisibility(View.GONE);
					rg_choosetitle.getChildAt(2).setVisibility(View.GONE);
					((RadioButton)rg_choosetitle.getChildAt(0)).setChecked(true);
				} else {//普通仓库
					// A regular warehouse gets the alternate title and all four tabs hidden. Tab 3
					// is still checked, so CaiGouXuQiuFragment is what fills the content area.
					tv_titleaname.setText(getResources().getString(R.string.sale2));
					rg_choosetitle.getChildAt(0).setVisibility(View.GONE);
					rg_choosetitle.getChildAt(1).setVisibility(View.GONE);
					rg_choosetitle.getChildAt(2).setVisibility(View.GONE);
					rg_choosetitle.getChildAt(3).setVisibility(View.GONE);
					((RadioButton)rg_choosetitle.getChildAt(3)).setChecked(true);
				}
			
			}else{
				((RadioButton)rg_choosetitle.getChildAt(0)).setChecked(true);
			}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Buttons are matched by comparing ids at each position; if none matches, the previous
		// fragment is passed again.
		if (checkedId == group.getChildAt(0).getId()) {
			fragment = new FaBuResChooseTypeFragment();
		} else if (checkedId == group.getChildAt(1).getId()) {
			fragment = new ResMangerFragment();
		} else if (checkedId == group.getChildAt(2).getId()) {
			fragment = new ResDingZhiFragment();
		} else if (checkedId == group.getChildAt(3).getId()) {
			fragment = new CaiGouXuQiuFragment();
		}
		setDefaultFragment(R.id.content, fragment, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.remove(fragment);
		// Allowing state loss lets the removal go through even if the view is destroyed after the
		// state has been saved, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
	}
}
