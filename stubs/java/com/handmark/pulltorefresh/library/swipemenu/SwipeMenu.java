// Stand-in for SwipeMenu of a local merge of a swipe-menu list into the PullToRefresh library,
// not served by any registry; only the members this app calls.
package com.handmark.pulltorefresh.library.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's menu, in the order they were added (index 0 first, leftmost).
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

}
