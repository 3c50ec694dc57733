/*
 * Hosts a JingjiaUpdateFragment under a fixed title and picks the fragment's constructor from the
 * Intent's "Type" extra. Type 3 uses the Mid and sid extras, and any other type uses sid with the
 * flag set to true.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.fragment.JingjiaUpdateFragment;

public class JingJiaUpdateActivity extends BaseActivity {
	private static final String TOKEN_1 = "GetJingJiaResAdditionalInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingjiaupdate);
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_titleaname.setText("我的竞价信息");
		JingjiaUpdateFragment fragment;
		// A missing "Type" counts as 1, so it takes the second branch.
		if(getIntent().getIntExtra("Type", 1) == 3){
			fragment = JingjiaUpdateFragment.newInstance(0, 0, getIntent().getStringExtra("Mid"), getIntent().getStringExtra("sid"), getIntent().getIntExtra("Type", 3));
		}else{
			// The type passed on here is the Intent's value, or 1 when the extra is absent.
			fragment = JingjiaUpdateFragment.newInstance(0, 0, getIntent().getStringExtra("sid"), true, getIntent()
					.getIntExtra("Type", 1));
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.jingjiacontent, fragment).commit();
	}

	@Override
	public void doIconBack(View view) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}
}
