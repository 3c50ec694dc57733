/*
 * Hosts the home screen's top tab bar and swaps a child fragment into R.id.content for whichever
 * tab is checked. Which fragment a tab index opens depends on appType: "1" and "3" share one
 * table, "2" and "4" each have their own, and any other appType opens nothing. When the fragment
 * is created, a topfragment argument chooses the starting tab and list; without it, the first tab
 * is checked. The last child fragment is kept in fragment so that onDestroyView can remove it.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.R;

public class HomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_choosetitle;

	private Bundle bundle;

	private Fragment fragment;

	private Context cxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read once here and may be null.
		bundle = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homefragment_layout, null);
		init(view);
		return view;
	}

	private void init(View view) {
		// initView finds the title view that initValue sets. where2go runs last because checking a
		// tab fires the listener that initView attaches.
		initView(view);
		initValue();
		where2go();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView(View view) {
		rg_choosetitle = (RadioGroup) view.findViewById(R.id.tab_top_menu);
		rg_choosetitle.setOnCheckedChangeListener(this);

		sct.getRagGroup(rg_choosetitle, R.array.homearray);
		// 标题
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);

	}

	private void where2go() {
		if (bundle != null && bundle.getString("topfragment") != null) {
			// The value selects the tab that opens the same list for this appType. Checking a tab runs
			// onCheckedChanged, and the fragment built below then replaces the one it opened.
			String top = bundle.getString("topfragment");
			// Examples: appType "4" with top "2" gives index 2, a tab that opens
			// Home_ResList("2"). appType "2" with top "3" gives index 2. appType "1" with top "2"
			// gives index 1.
			int index = top.equals("1") ? 0 : 1;
			if (appType.equals("2") && top.equals("3")) {
				index = 2;
			} else if (appType.equals("4") && (top.equals("1") || top.equals("2") || top.equals("3"))) {
				index = Integer.parseInt(top);
			}
			((RadioButton) rg_choosetitle.getChildAt(index)).setChecked(true);
			fragment = new Home_ResList(bundle.getString("topfragment"));
			fragment.setArguments(bundle);
			setDefaultFragment(R.id.content, fragment, false);
		} else {
			((RadioButton) rg_choosetitle.getChildAt(0)).setChecked(true);
		}
	}

	private void initValue() {
		tv_titleaname.setText(getResources().getString(R.string.home));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every table addresses tabs by child index, so the child order of rg_choosetitle has to
		// match them.
		if (appType.equals("1") || appType.equals("3")) {
			onCheckChangeISEC(group, checkedId);
		} else if (appType.equals("2")) {
			onCheckChangeDZ(group, checkedId);
		} else if (appType.equals("4")) {
			onCheckChangeZone(group, checkedId);
		}

	}

	private void onCheckChangeDZ(RadioGroup group, int checkedId) {
		// For appType "2", tabs 0 to 2 open lists "1" to "3", tab 3 opens the price list and tab 4
		// opens the news. If checkedId matches no child, fragment keeps its previous value and is
		// set again.
		if (checkedId == group.getChildAt(0).getId()) {
			fragment = new Home_ResList("1");
		} else if (checkedId == group.getChildAt(1).getId()) {
			fragment = new Home_ResList("2");
		} else if (checkedId == group.getChildAt(2).getId()) {
			fragment = new Home_ResList("3");
		} else if (checkedId == group.getChildAt(3).getId()) {
			fragment = new XianHuoBaoJiaFragment();
		} else if (checkedId == group.getChildAt(4).getId()) {
			fragment = new Home_NewsList();
		}

		setDefaultFragment(R.id.content, fragment, false);
	}

	/**
	 * For appType "1" or "3", tabs 0 and 1 open lists "1" and "2", tab 2 opens the news and tab 3
	 * opens the price list.
	 */
	private void onCheckChangeISEC(RadioGroup group, int checkedId) {
		if (checkedId == group.getChildAt(0).getId()) {
			fragment = new Home_ResList("1");
		} else if (checkedId == group.getChildAt(1).getId()) {
			fragment = new Home_ResList("2");
		} else if (checkedId == group.getChildAt(2).getId()) {
			fragment = new Home_NewsList();
		} else if (checkedId == group.getChildAt(3).getId()) {
			fragment = new XianHuoBaoJiaFragment();
		}

		setDefaultFragment(R.id.content, fragment, false);
	}

	/**
	 * For appType "4", the news comes first, then lists "1" to "3", then the price list at index
	 * 4.
	 */
	private void onCheckChangeZone(RadioGroup group, int checkedId) {
		if (checkedId == group.getChildAt(0).getId()) {
			fragment = new Home_NewsList();
		} else if (checkedId == group.getChildAt(1).getId()) {
			fragment = new Home_ResList("1");
		} else if (checkedId == group.getChildAt(2).getId()) {
			fragment = new Home_ResList("2");
		} else if (checkedId == group.getChildAt(3).getId()) {
			fragment = new Home_ResList("3");
		} else if (checkedId == group.getChildAt(4).getId()) {
			fragment = new XianHuoBaoJiaFragment();
		}

		setDefaultFragment(R.id.content, fragment, false);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		FragmentManager fm = getFragmentManager();

		// When the current child is a Home_ResList, the fragment tagged "homeResList" is removed
		// too. commitAllowingStateLoss lets the removal go through after the state has been saved,
		// where commit would throw.
		if (fragment instanceof Home_ResList) {
			Log.e("homefragment", "销毁2");
			BaseFragment tmp = (BaseFragment) fm.findFragmentByTag("homeResList");
			if (tmp != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(tmp);
				transaction.commitAllowingStateLoss();
			}
		}
		Log.e("homefragment", "销毁");
		// The current child is then removed in a second transaction.
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
	}
}
