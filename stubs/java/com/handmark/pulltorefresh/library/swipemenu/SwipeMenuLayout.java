// Stand-in for SwipeMenuLayout of a local merge of a swipe-menu list into the PullToRefresh library,
// not served by any registry; only the members this app calls.
package com.handmark.pulltorefresh.library.swipemenu;

import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of a {@link SwipeMenuListView}: the adapter's row view (the content) with the menu
 * buttons laid out just past its right edge. Opening the menu scrolls this layout left by the
 * width of the menu, so the buttons come into view.
 */
public class SwipeMenuLayout extends ViewGroup {

	private final View mContentView;
	private final LinearLayout mMenuView;
	private final SwipeMenu mMenu;
	private int mPosition;

	SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenu = menu;

		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, null == lp ? LayoutParams.WRAP_CONTENT
				: lp.height));

		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setImageDrawable(item.getIcon());
			button.setBackground(item.getBackground());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuButtonClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	/**
	 * Shows x pixels of the menu, kept between closed (0) and fully open.
	 */
	void swipeTo(int x) {
		scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
	}

	void open() {
		scrollTo(getMenuWidth(), 0);
	}

	void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(mContentView.getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = mContentView.getMeasuredWidth();
		int height = mContentView.getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
	}

}
