/*
 * Callback that returns a dialog's value map and its view; KEY_PSW is one map key.
 */
package com.lorrarel.www.interfaces;

import android.view.View;

import java.util.Map;

public interface DialogCallBack {
	
	public final static String KEY_PSW="psd";
	
	void callback(Map<String, Object> map, View v);
}
