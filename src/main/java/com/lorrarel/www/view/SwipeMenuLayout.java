package com.lorrarel.www.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lorrarel.www.R;

/**
 * 类描述：侧滑菜单行 <br>
 * The first child is the row content; every following child is a menu button, laid out beside the
 * content and revealed by a horizontal swipe. Attributes: swipeEnable (default true), ios (default
 * true: a tap on the content while the menu is open only closes the menu), leftSwipe (default
 * true: swipe left, menu on the right; false: swipe right, menu on the left).
 */
public class SwipeMenuLayout extends ViewGroup {

	/**
	 * The three flags come from the XML attributes, defaulting to true; only swipe enable can be
	 * changed afterwards.
	 */
	private boolean isSwipeEnable;
	private boolean isIos;
	private boolean isLeftSwipe;

	/**
	 * Smallest horizontal move, in pixels, that counts as a swipe rather than a tap.
	 */
	private int mTouchSlop;
	/** Sum of the menu children's widths; the furthest the row can scroll. */
	private int mMenuWidth;
	/**
	 * mDownX and mDownY are fixed at the touch-down for the slop test; mLastX moves with every
	 * move event for the scroll step.
	 */
	private float mDownX, mDownY, mLastX;
	private boolean isUserSwiping;
	private ValueAnimator mAnimator;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout,
				defStyleAttr, 0);
		isSwipeEnable = ta.getBoolean(R.styleable.SwipeMenuLayout_swipeEnable, true);
		isIos = ta.getBoolean(R.styleable.SwipeMenuLayout_ios, true);
		isLeftSwipe = ta.getBoolean(R.styleable.SwipeMenuLayout_leftSwipe, true);
		ta.recycle();
	}

	public void setSwipeEnable(boolean swipeEnable) {
		isSwipeEnable = swipeEnable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = 0;
		int contentHeight = 0;
		// Reset on every measure pass, so hiding or resizing a menu button changes how far the row
		// can open.
		mMenuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Index 0 is the content even when it is GONE; the menu buttons then get height 0.
			if (i == 0) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				contentWidth = child.getMeasuredWidth();
				contentHeight = child.getMeasuredHeight();
			} else {
				// Menu buttons take the content's height.
				child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
						MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
				mMenuWidth += child.getMeasuredWidth();
			}
		}
		// The row's size comes from the content alone; the menu sits outside these bounds and is
		// shown only by scrolling.
		setMeasuredDimension(
				resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		// Next free edge for a menu child: right of the content for leftSwipe, else left of it.
		int menuEdge = left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (i == 0) {
				// With content width 300 and menus 80 and 120 wide, leftSwipe places the menus at
				// 300–380 and 380–500, and mMenuWidth is 200.
				child.layout(left, top, left + w, top + h);
				if (isLeftSwipe) {
					menuEdge = left + w;
				}
			} else if (isLeftSwipe) {
				child.layout(menuEdge, top, menuEdge + w, top + h);
				menuEdge += w;
			} else {
				// With leftSwipe false the same menus sit at -80–0 and -200–-80, left of the
				// content, and a negative scroll reveals them.
				child.layout(menuEdge - w, top, menuEdge, top + h);
				menuEdge -= w;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isSwipeEnable) {
			// With swiping off every touch goes to the children as in a plain ViewGroup.
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down is recorded here as well as in onTouchEvent, because a child that takes the
			// down keeps it from ever reaching onTouchEvent.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			isUserSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalMove(ev)) {
				// From here on the moves come to onTouchEvent, not to the touched child.
				isUserSwiping = true;
				// mLastX is set at the point of interception, so the first move onTouchEvent gets
				// does not jump the row.
				mLastX = ev.getX();
				// Keeps a scrolling parent such as a list from taking the gesture while the row is
				// swiped.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The child gets a cancel instead of the up, so its click does not fire.
			if (isIos && isMenuOpen() && isOnContent(ev.getX())) {
				smoothClose();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSwipeEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			isUserSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isUserSwiping && isHorizontalMove(ev)) {
				isUserSwiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (isUserSwiping) {
				// A finger moving 20 px to the left raises the scroll by 20, which moves the
				// content left.
				int x = getScrollX() + (int) (mLastX - ev.getX());
				if (isLeftSwipe) {
					// The scroll stays between closed (0) and fully open (mMenuWidth), or between
					// -mMenuWidth and 0 for a right swipe.
					x = Math.max(0, Math.min(x, mMenuWidth));
				} else {
					x = Math.max(-mMenuWidth, Math.min(x, 0));
				}
				scrollTo(x, 0);
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isUserSwiping) {
				// Past 30% of the menu width the menu opens fully, otherwise it springs back.
				if (Math.abs(getScrollX()) > mMenuWidth * 0.3f) {
					smoothExpand();
				} else {
					smoothClose();
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP && isIos && isMenuOpen()
					&& isOnContent(ev.getX())) {
				smoothClose();
			}
			isUserSwiping = false;
			break;
		}
		// Always true, so the row keeps getting the moves after a down that no child took.
		return true;
	}

	private boolean isHorizontalMove(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// The move must pass the slop and be more horizontal than vertical: dx 20 and dy 10 count
		// as a swipe, dx 20 and dy 30 do not.
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	private boolean isMenuOpen() {
		// Any scroll other than 0 counts as open, including a row still in the middle of an
		// animation.
		return getScrollX() != 0;
	}

	/**
	 * x is in this view's coordinates; true when it falls on the part of the content still shown.
	 */
	private boolean isOnContent(float x) {
		if (isLeftSwipe) {
			// With width 300, no padding and scroll 120, only x below 180 lies on the part of the
			// content still shown.
			return x < getWidth() - getPaddingRight() - getScrollX();
		}
		// With scroll -150 and no padding, only x above 150 lies on the content.
		return x > getPaddingLeft() - getScrollX();
	}

	private void smoothExpand() {
		smoothScrollTo(isLeftSwipe ? mMenuWidth : -mMenuWidth);
	}

	/**
	 * Scrolls the menu back out of sight.
	 */
	public void smoothClose() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		if (mAnimator != null) {
			// A running animation is cancelled first, so two animators never scroll the row
			// against each other.
			mAnimator.cancel();
		}
		// The animation starts from the current scroll, so a swipe interrupted halfway continues
		// from where it is.
		mAnimator = ValueAnimator.ofInt(getScrollX(), x);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		mAnimator.start();
	}
}
