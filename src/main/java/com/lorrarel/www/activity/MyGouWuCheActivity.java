/*
 * Hosts MyGouWuCheFragment in the gouwuche_content container and, on every resume, passes GONE,
 * GONE, VISIBLE to the inherited setBtn.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;

import com.lorrarel.www.R;
import com.lorrarel.www.fragment.MyGouWuCheFragment;

public class MyGouWuCheActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gouwuche);
		setDefaultFragment(R.id.gouwuche_content,new MyGouWuCheFragment(),false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

}
