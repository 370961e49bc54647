/*
 * Base for interstitial helpers that holds back a caller's action until the point in the ad flow
 * chosen by getState. showAd stores the action, then runs it right away, at show time, or leaves
 * it for onAdClosed or onAdDismissed, depending on the state and on isAvailable; each path reports
 * to AdController.onInterstitialFinished. The static fields hold audio state shared by all
 * instances, which the nested receiver updates.
 */
package com.brarimex.ironmaiden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ((intent != null) && "".equals(intent.getAction()))
			{
				switch (AudioStates.PlaybackState.valueOf(intent.getStringExtra("")))
				{
					case Paused:
					{
						// Only the first Paused broadcast after awaitingPause was set records the
						// item, because the flag is then cleared.
						if (awaitingPause)
						{
							currentItem = intent.getParcelableExtra("");
							awaitingPause = false;
							break;
						}
						break;
					}
				}
			}
		}
	}
	
	boolean active = true;
	
	static Context appContext;
	static AudioItem currentItem = null;
	static boolean awaitingPause = false;
	static AudioServiceReceiver serviceReceiver = null;
	
	private Runnable pendingAction;
	
	/**
	 * The action is cleared after it runs, so it runs at most once for each showAd call, even when
	 * more than one path reaches this method.
	 */
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	protected abstract boolean canShowOn(@SuppressWarnings("unused") Activity activity);
	
	protected abstract int getState();
	
	/**
	 * With AFTER_SHOW, the action runs now and true is still returned. With AFTER_CLOSE and an ad
	 * available, true is returned and the action waits for onAdClosed. When no ad is available,
	 * the action runs at once and false is returned.
	 */
	public final boolean showAd(Runnable action)
	{
		pendingAction = action;
		
		if (getState() == AdState.IMMEDIATE)
		{
			runPendingAction();
			AdController.onInterstitialFinished();
		}
		
		boolean available = isAvailable();
		
		if (!available || (getState() == AdState.AFTER_SHOW))
		{
			runPendingAction();
			AdController.onInterstitialFinished();
		}

		return available;
	}
	
	protected void onHostActivity(@SuppressWarnings("unused") Activity activity)
	{
	}
	
	protected abstract boolean isAvailable();
	
	protected abstract boolean isLoaded();
	
	protected final void onAdClosed()
	{
		// Close runs the action only for AFTER_CLOSE. Dismiss runs it only for AFTER_DISMISS.
		if (getState() == AdState.AFTER_CLOSE)
		{
			runPendingAction();
		}
		
		AdController.onInterstitialFinished();
	}

	protected final void onAdDismissed()
	{
		if (getState() == AdState.AFTER_DISMISS)
		{
			runPendingAction();
		}

		AdController.onInterstitialFinished();
	}
}
