/*
 * A WebView that acts as a nested scrolling child, so a scrolling parent can take part of a
 * vertical drag before and after the page scrolls. The NestedScrollingChild methods forward to one
 * NestedScrollingChildHelper, and onTouchEvent drives them, carrying lastY and offsetY from one
 * event to the next within a gesture.
 */
package com.brarimex.ironmaiden;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
	public static final String TAG = NestedScrollWebView.class.getSimpleName();
	/**
	 * The y of the previous touch event, corrected for any shift of this view in the window.
	 */
	private int lastY;
	/**
	 * Total pixels this view has moved in the window during the current gesture; it is reset on
	 * ACTION_DOWN.
	 */
	private int offsetY;
	private NestedScrollingChildHelper scrollHelper;

	public NestedScrollWebView(Context context) {
		super(context);
		initScrollHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attr) {
		super(context, attr);
		initScrollHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initScrollHelper();
	}

	/**
	 * The helper must be assigned first, because the overridden setNestedScrollingEnabled forwards
	 * to it.
	 */
	private void initScrollHelper() {
		this.scrollHelper = new NestedScrollingChildHelper(this);
		this.setNestedScrollingEnabled(true);
	}

	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return this.scrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return this.scrollHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return this.scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return this.scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	public boolean hasNestedScrollingParent() {
		return this.scrollHelper.hasNestedScrollingParent();
	}

	public boolean isNestedScrollingEnabled() {
		return this.scrollHelper.isNestedScrollingEnabled();
	}

	public void setNestedScrollingEnabled(boolean enabled) {
		this.scrollHelper.setNestedScrollingEnabled(enabled);
	}

	public boolean startNestedScroll(int axes) {
		return this.scrollHelper.startNestedScroll(axes);
	}

	public void stopNestedScroll() {
		this.scrollHelper.stopNestedScroll();
	}

	/**
	 * Reused output arrays filled by the helper; index 1 holds the vertical value.
	 */
	private final int[] windowOffset = new int[2];
	private final int[] scrollConsumed = new int[2];

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// MOVE sends this copy to the WebView, so the extra shifts it applies do not change the
		// caller's event.
		final MotionEvent event = MotionEvent.obtain(e);
		final int action = MotionEventCompat.getActionMasked(e);

		if (action == MotionEvent.ACTION_DOWN)
			offsetY = 0;

		final int eventY = (int) e.getY();
		// Shifts the original event and its copy by that sum so coordinates stay in the unmoved frame.
		e.offsetLocation(0, offsetY);
		event.offsetLocation(0, offsetY);

		boolean result = false;

		switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				stopNestedScroll();
				result = super.onTouchEvent(e);
				break;

			case MotionEvent.ACTION_DOWN:
				lastY = eventY;
				startNestedScroll(SCROLL_AXIS_VERTICAL);
				result = super.onTouchEvent(e);
				break;

			case MotionEvent.ACTION_MOVE:
				// If lastY is 500 and eventY is 480, deltaY is 20. If the parent takes 5 in the
				// pre-scroll, 15 is left for the page.
				int deltaY = lastY - eventY;
				if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, windowOffset)) {
					deltaY -= scrollConsumed[1];
					event.offsetLocation(0, windowOffset[1]);
					offsetY += windowOffset[1];
				}

				final int oldY = getScrollY();
				lastY = eventY - windowOffset[1];
				// Scrolling cannot go above the top. For example, oldY 0 with deltaY -20 gives
				// newScrollY 0, dyConsumed 0 and overScrollY -20, and that unused -20 is offered
				// to the parent.
				final int newScrollY = Math.max(0, oldY + deltaY);
				final int overScrollY = deltaY - (newScrollY - oldY);
				final int dyConsumed = newScrollY - oldY;

				if (dispatchNestedScroll(0, dyConsumed, 0, overScrollY, windowOffset)) {
					// A parent that moved this view shifts the next delta's baseline as well, so
					// the same finger position does not scroll twice.
					lastY -= windowOffset[1];
					event.offsetLocation(0, windowOffset[1]);
					offsetY += windowOffset[1];
				}

				result = super.onTouchEvent(event);
				event.recycle();
				break;
		}

		return result;
	}

}
