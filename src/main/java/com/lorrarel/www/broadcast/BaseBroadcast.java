/*
 * Defines a broadcast receiver base whose onReceive does nothing, so subclasses may call super
 * safely.
 */
package com.lorrarel.www.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	
	}

}
