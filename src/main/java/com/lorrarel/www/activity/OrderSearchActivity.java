/*
 * Lets the user type an order number; Enter or the search key hands it back to the caller with
 * result code 200 and closes, and the clear button empties the field.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrarel.www.R;

/**
 * 订单搜索
 */
public class OrderSearchActivity extends BaseActivity implements
		View.OnClickListener, View.OnKeyListener {
	private EditText et_searchNo;
	private Button btn_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_search);
		init();
	}

	private void init() {
		initView();
	}

	private void initView() {
		et_searchNo = (EditText) findViewById(R.id.id_searchInfo);
		btn_clear = (Button) findViewById(R.id.id_clear);
		btn_clear.setOnClickListener(this);
		et_searchNo.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the clear button is registered, so every click empties the field.
		et_searchNo.setText("");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
			Intent intent = new Intent();
			// Concatenation turns the Editable into a String, empty when nothing was typed.
			intent.putExtra("orderNo", "" + et_searchNo.getText());
			this.setResult(200, intent);
			this.finish();
		}
		// Returning false lets the EditText still handle the key itself.
		return false;
	}
}
