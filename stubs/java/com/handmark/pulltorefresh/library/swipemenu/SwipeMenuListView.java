// Stand-in for SwipeMenuListView of a local merge of a swipe-menu list into the PullToRefresh library,
// not served by any registry; only the members this app calls.
package com.handmark.pulltorefresh.library.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows each carry a menu of buttons made by a {@link SwipeMenuCreator}. Swiping a
 * row to the left opens its menu; touching another row closes it again. A tap on a button is
 * reported to the {@link OnMenuItemClickListener} with the row's adapter position (headers not
 * counted) and the button's index in the menu.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		public void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mStartScrollX;
	private boolean mSwiping;
	// The row under the finger, or null while the gesture cannot swipe a row.
	private SwipeMenuLayout mTouchView;
	private SwipeMenuLayout mOpenView;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(null == adapter ? null : new MenuAdapter(adapter));
	}

	void onMenuButtonClick(SwipeMenuLayout layout, int index) {
		if (null != mOnMenuItemClickListener) {
			mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
		}
		layout.close();
		mOpenView = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// A row child (a menu button, a field) took the down event: take the gesture
				// over once it turns out to be a horizontal swipe.
				if (startSwipe(ev)) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mSwiping || startSwipe(ev)) {
					mTouchView.swipeTo(mStartScrollX + (int) (mDownX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					// Past half of the menu it snaps open, otherwise shut.
					if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
						mTouchView.open();
						mOpenView = mTouchView;
					} else {
						mTouchView.close();
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void onTouchDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
		mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
		if (null != mOpenView && mOpenView != mTouchView) {
			mOpenView.close();
			mOpenView = null;
		}
		mStartScrollX = null == mTouchView ? 0 : mTouchView.getScrollX();
	}

	private boolean startSwipe(MotionEvent ev) {
		if (null == mTouchView || mTouchView.getMenuWidth() == 0) {
			return false;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dy > mTouchSlop && dy >= dx) {
			// A vertical scroll: leave this gesture to the list.
			mTouchView = null;
			return false;
		}
		if (dx <= mTouchSlop) {
			return false;
		}
		mSwiping = true;
		if (null != getParent()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Drop the press the list started on this row, so the swipe is not taken as a click.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/**
	 * Hands each row of the app's adapter back wrapped in a {@link SwipeMenuLayout} with its menu.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
			View content = mAdapter.getView(position, null == layout ? null : layout.getContentView(), parent);
			if (null == layout || layout.getContentView() != content) {
				SwipeMenu menu = new SwipeMenu();
				if (null != mMenuCreator) {
					mMenuCreator.create(menu);
				}
				layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
			} else {
				layout.close();
			}
			layout.setPosition(position);
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

	}

}
