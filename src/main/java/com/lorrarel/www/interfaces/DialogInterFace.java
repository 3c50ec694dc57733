/*
 * Dialog contract whose setters return Object, so chaining them needs a cast back to the
 * implementing type.
 */
package com.lorrarel.www.interfaces;

import android.view.View;

public interface DialogInterFace{
	
	
	
	Object setView(View v);
	Object setView(int layoutResId);
	
	Object setCallBackEvent(Object obj);
	Object setMsg(String msg);
	Object setTitle(String title);

	Object hideDialog();
	
	void showDialog();
}
