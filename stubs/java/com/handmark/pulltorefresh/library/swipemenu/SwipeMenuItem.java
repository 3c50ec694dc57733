// Stand-in for SwipeMenuItem of a local merge of a swipe-menu list into the PullToRefresh library,
// not served by any registry; only the members this app calls.
package com.handmark.pulltorefresh.library.swipemenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its width in pixels, its icon and its background.
 */
public class SwipeMenuItem {

	private final Context mContext;
	private int mWidth;
	private Drawable mIcon;
	private Drawable mBackground;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	/**
	 * @param resId - a colour resource id
	 */
	public void setBackground(int resId) {
		mBackground = new ColorDrawable(mContext.getColor(resId));
	}

	int getWidth() {
		return mWidth;
	}

	Drawable getIcon() {
		return mIcon;
	}

	Drawable getBackground() {
		return mBackground;
	}

}
