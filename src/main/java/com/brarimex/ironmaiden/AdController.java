package com.brarimex.ironmaiden;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Hands the app's ad calls on to the ad network, here the stand-in in stubs/.
 */
public class AdController
{
	public static void showBanner(Activity activity, LinearLayout layout, AdConfig.AdSlots slot)
	{
		layout.addView(StandInAdNetwork.banner(activity, slot));
	}
	
	public static void onInterstitialFinished()
	{
		StandInAdNetwork.loadInterstitial();
	}
}
