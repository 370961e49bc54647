package com.brarimex.ironmaiden;

public final class ResourceIds
{
	public static final class StyleableAttrs
	{
		public static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
	}
}
