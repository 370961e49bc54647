// Stand-in for an ad network: no ad SDK is named, and none is rebuilt. It gives a plain banner
// that shows and an interstitial that the viewer "closes" or "dismisses" through close() and
// dismiss(), so that the app's ad code runs.
package com.brarimex.ironmaiden;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class StandInAdNetwork
{
	/**
	 * Whether the network holds an interstitial.
	 */
	static boolean interstitialHeld = true;
	
	/**
	 * A solid bar with the word Ad and the slot.
	 */
	public static View banner(Context context, AdConfig.AdSlots slot)
	{
		TextView banner = new TextView(context);
		banner.setText("Ad " + slot);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0, 120, 60));
		banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		return banner;
	}
	
	public static void loadInterstitial()
	{
		interstitialHeld = true;
	}
	
	public static class Interstitial extends InterstitialHelperBase
	{
		private final int state;
		
		public Interstitial(int state)
		{
			this.state = state;
		}
		
		protected int getState()
		{
			return state;
		}
		
		protected boolean isLoaded()
		{
			return interstitialHeld;
		}
		
		/**
		 * Shows the held interstitial, which uses it up.
		 */
		protected boolean isAvailable()
		{
			boolean shown = interstitialHeld;
			interstitialHeld = false;
			return shown;
		}
		
		protected boolean canShowOn(Activity activity)
		{
			return !activity.isFinishing();
		}
		
		/**
		 * The viewer closes the ad.
		 */
		public void close()
		{
			onAdClosed();
		}
		
		/**
		 * The viewer dismisses the ad.
		 */
		public void dismiss()
		{
			onAdDismissed();
		}
	}
}
