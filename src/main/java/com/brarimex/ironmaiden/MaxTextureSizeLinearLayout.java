/*
 * A LinearLayout that, on its first draw, records the canvas's largest bitmap width and height
 * into TextureLimits when drawing is hardware accelerated.
 */
package com.brarimex.ironmaiden;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Drawing is turned on so onDraw runs; onDraw turns it off again after one pass.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if (canvas.isHardwareAccelerated())
			{
				TextureLimits.maxTextureWidth = canvas.getMaximumBitmapWidth();
				TextureLimits.maxTextureHeight = canvas.getMaximumBitmapHeight();
			}
		}

		// Later draws skip onDraw, so the limits are read only once per view.
		setWillNotDraw(true);
	}
}
