/*
 * Groups three single-method click listener interfaces, one each for confirm, cancel and TuiHui
 * buttons, each receiving the clicked View.
 */
package com.lorrarel.www.view;

import android.view.View;

public class BaseDaiLog {
	public interface OnSureButtonListener {
		public void onSureclick(View view);
	}

	public interface OnCancelButtonListener {
		public void onCancellick(View view);
	}
	public interface OnTuiHuiButtonListener {
		public void onTuiHuiclick(View view);
	}
	
	
	

}
