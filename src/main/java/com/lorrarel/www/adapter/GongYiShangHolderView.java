/*
 * Holder with one TextView field for a list row's name.
 */
package com.lorrarel.www.adapter;

import android.widget.TextView;

final class GongYiShangHolderView {
	TextView tv_gongyishangname;//供应商名称
}
