/*
 * Groups three nested listeners: one for a view with a value map, one for list item clicks with
 * the item and its position, and one for exit.
 */
package com.lorrarel.www.interfaces;

import android.view.View;

import java.util.Map;

public interface ICustomCallBack {
	public interface onValueCallBackListener{
		void onValueCallBack(View v, Map<String, Object> params);
	}
	
	public interface onListViewItemClickListener{
		void onListViewItemClick(View view, Object obj, int position);
	}
	
	public interface onExitSuccessListener{
		void onExit();
	}
}
