/*
 * Asks the user for a password in a centred, transparent dialog. showDialog sizes and shows the
 * window, inflates alertpsw_layout and binds the buttons and fields through init; the confirm
 * button hands the typed text to the registered DialogCallBack and then closes. setTitle and
 * setMsg touch views bound in init, so they work only after showDialog.
 */
package com.lorrarel.www.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.PropertiesUtils;

import java.util.HashMap;
import java.util.Map;

public class AlertDialog_PSW implements View.OnClickListener {

	private Dialog dialog;
	private Window window;
	private PropertiesUtils pu;

	private Context context;
	private DialogCallBack cb;
	private TextView sureBtn, cancelBtn;
	private EditText et_psw;
	private TextView tv_title, tv_msg;

	public AlertDialog_PSW(Context context) {
		if (dialog == null) {
			dialog = new Dialog(context);

			pu = PropertiesUtils.newInstance(context);
		}
		this.context = context;
	}

	public AlertDialog_PSW showDialog() {
		dialog.show();

		window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.getDecorView().setPadding(10, 10, 10, 10);
		Display d;
		@SuppressWarnings("deprecation")
		WindowManager m = window.getWindowManager();

		window.setGravity(Gravity.CENTER);
		// PhoneType "2" gets a fixed 300 dp square; any other value sizes from the screen, e.g. a
		// 1080×1920 display gives height 1920×0.6 = 1152 and width 1080×0.7 = 756 pixels.
		if (pu.getProperty("PhoneType").equals("2")) {
			lp.height = CommonUtils.dip2px(context, 300);
			lp.width = CommonUtils.dip2px(context, 300);
		} else {
			d = m.getDefaultDisplay(); // 获取屏幕宽、高
			lp.height = (int) (d.getHeight() * 0.6);
			lp.width = (int) (d.getWidth() * 0.7); // 宽度为屏幕的0.7
		}
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 全透明

		window.setContentView(R.layout.alertpsw_layout);

		init(window);
		return this;
	}

	private void init(Window view) {
		sureBtn = (TextView) view.findViewById(R.id.sure);
		sureBtn.setOnClickListener(this);
		cancelBtn = (TextView) view.findViewById(R.id.cancle);
		cancelBtn.setOnClickListener(this);
		et_psw = (EditText) view.findViewById(R.id.psw);
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_msg = (TextView) view.findViewById(R.id.msg);
	}

	@Override
	public void onClick(View v) {
		// Both buttons act only once setCallBack has been called; with no callback neither closes
		// the dialog.
		if (cb != null) {
			if (v.getId() == sureBtn.getId()) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The typed text goes under key "psd", and the EditText itself is passed too so
				// the callback can work with the field before the dialog is cancelled.
				map.put("psd", et_psw.getText().toString());
				cb.callback(map, et_psw);

				dialog.cancel();
			} else {
				dialog.cancel();
			}
		}
	}

	public void setTitle(String str) {
		tv_title.setText(str);
	}

	public void setMsg(String str) {
		tv_msg.setVisibility(View.VISIBLE);
		tv_msg.setText(str);
	}

	public void setCallBack(DialogCallBack cb) {
		this.cb = cb;
	}

}
