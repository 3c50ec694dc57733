/*
 * Shows the alert_order_opr layout in a transparent, content-sized dialog; callers call
 * showDialog, then getTextView to reach its views, and cancel to close it.
 */
package com.lorrarel.www.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrarel.www.R;

public class AlertDialog_Order_Opr {

	private Dialog dialog;
	private Window window;

	public AlertDialog_Order_Opr(Context context) {
		if (dialog == null) {
			dialog = new Dialog(context);
		}
	}

	public AlertDialog_Order_Opr showDialog() {
		dialog.show();

		window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.getDecorView().setPadding(10, 10, 10, 10);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 全透明

		// Content is set after show and after the window attributes, so its views exist only once
		// showDialog has run.
		window.setContentView(R.layout.alert_order_opr);

		return this;
	}

	public void cancel() {
		dialog.cancel();
	}

	/**
	 * Needs showDialog first, since window is only assigned there; before that this throws a
	 * NullPointerException.
	 */
	public TextView getTextView(int id) {
		return (TextView) window.findViewById(id);
	}

}
