package com.brarimex.ironmaiden;

/**
 * When InterstitialHelperBase runs its action, as getState() answers.
 */
public final class AdState
{
	public static final int IMMEDIATE = 0;
	public static final int AFTER_SHOW = 1;
	public static final int AFTER_CLOSE = 2;
	public static final int AFTER_DISMISS = 3;
}
