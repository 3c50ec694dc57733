/*
 * Shared static state: a list of activities and an int num, default 5.
 */
package com.lorrarel.www.util.fileupload;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static int num = 5;

}
