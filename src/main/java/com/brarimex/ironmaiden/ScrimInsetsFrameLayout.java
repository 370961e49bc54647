/*
 * A FrameLayout that paints a foreground drawable over the system window insets: a full-width
 * strip at the top and at the bottom, and side strips between them. fitSystemWindows stores the
 * insets and requests a redraw, and draw paints the strips after the children, using the drawable
 * read from the insetForeground attribute.
 */
package com.brarimex.ironmaiden;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout {
	private Drawable scrimDrawable;
	private Rect insets;
	private Rect scrimRect;
	private InsetsCallback insetsCallback;

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scrimRect = new Rect();
		this.initAttributes(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scrimRect = new Rect();
		this.initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
		if (typedArray != null) {
			this.scrimDrawable = typedArray.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
			typedArray.recycle();
			// Drawing stays off until insets arrive in fitSystemWindows.
			this.setWillNotDraw(true);
		}

	}

	/**
	 * The insets are copied, drawing is enabled only when there is a drawable, and returning true
	 * reports the insets as consumed here.
	 */
	protected boolean fitSystemWindows(Rect insets) {
		this.insets = new Rect(insets);
		this.setWillNotDraw(this.scrimDrawable == null);
		ViewCompat.postInvalidateOnAnimation(this);
		
		return true;
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		if ((this.insets != null) && (this.scrimDrawable != null)) {
			int sc = canvas.save();
			// Undoes the scroll offset so the strips stay fixed at the view's edges.
			canvas.translate(this.getScrollX(), this.getScrollY());
			
			this.scrimRect.set(0, 0, width, this.insets.top);
			this.scrimDrawable.setBounds(this.scrimRect);
			this.scrimDrawable.draw(canvas);
			
			this.scrimRect.set(0, height - this.insets.bottom, width, height);
			this.scrimDrawable.setBounds(this.scrimRect);
			this.scrimDrawable.draw(canvas);
			
			// The side strips run only between the top and bottom strips, so the corners are not
			// painted twice. With a width of 1080, a height of 1920, a top inset of 63, a bottom
			// inset of 126 and side insets of 0, the strips are rows 0–63 and 1794–1920, and both
			// side strips have zero width.
			this.scrimRect.set(0, this.insets.top, this.insets.left, height - this.insets.bottom);
			this.scrimDrawable.setBounds(this.scrimRect);
			this.scrimDrawable.draw(canvas);
			
			this.scrimRect.set(width - this.insets.right, this.insets.top, width, height - this.insets.bottom);
			this.scrimDrawable.setBounds(this.scrimRect);
			this.scrimDrawable.draw(canvas);
			canvas.restoreToCount(sc);
		}

	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.scrimDrawable != null) {
			// Registering the view as the drawable's callback lets the drawable's invalidations
			// redraw this view; detaching clears the callback again.
			this.scrimDrawable.setCallback(this);
		}

	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.scrimDrawable != null) {
			this.scrimDrawable.setCallback(null);
		}

	}

	/**
	 * Stores the listener, replacing any earlier one.
	 */
	public void setOnInsetsCallback(InsetsCallback insetsCallback) {
		this.insetsCallback = insetsCallback;
	}

	public interface InsetsCallback {
	}
}
