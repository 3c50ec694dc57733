/*
 * Shows a static layout, sets its title from a string resource and calls setBtn with GONE, GONE,
 * VISIBLE; it loads no data.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;

public class HeTongCancelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hetongcancel_layout);
		tv_titleaname=(TextView)findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.htquxiao));
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}
	
}
