// Stand-in for SwipeMenuCreator of a local merge of a swipe-menu list into the PullToRefresh library,
// not served by any registry; only the members this app calls.
package com.handmark.pulltorefresh.library.swipemenu;

/**
 * Fills the menu of a row of a {@link SwipeMenuListView}; called once for each row layout the
 * list builds.
 */
public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
