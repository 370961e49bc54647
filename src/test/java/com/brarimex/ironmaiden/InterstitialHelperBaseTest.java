/*
 * Tests InterstitialHelperBase through StandInAdNetwork.Interstitial, whose close() and dismiss()
 * fire the base's ad callbacks, and through its pause broadcast receiver. Every test starts with
 * the shared interstitialHeld flag set, and each test sets the other static fields it checks.
 */
package com.brarimex.ironmaiden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
	private int runs;

	@Before
	public void networkHoldsAnInterstitial()
	{
		StandInAdNetwork.interstitialHeld = true;
	}

	/** Runs after showAd, after close and after dismiss, as three digits. */
	private String runsFor(int state)
	{
		StandInAdNetwork.Interstitial ad = new StandInAdNetwork.Interstitial(state);
		runs = 0;
		assertTrue(ad.showAd(() -> runs++));
		String seen = "" + runs;
		ad.close();
		seen += runs;
		ad.dismiss();
		return seen + runs;
	}

	@Test
	public void actionRunsOnceWhereTheStateSays()
	{
		// IMMEDIATE and AFTER_SHOW run the action during showAd, AFTER_CLOSE on close and
		// AFTER_DISMISS on dismiss; later callbacks never run it again, so each count ends at 1.
		assertEquals("111", runsFor(AdState.IMMEDIATE));
		assertEquals("111", runsFor(AdState.AFTER_SHOW));
		assertEquals("011", runsFor(AdState.AFTER_CLOSE));
		assertEquals("001", runsFor(AdState.AFTER_DISMISS));
	}

	@Test
	public void actionRunsAtOnceWithoutAnInterstitialThenOneIsLoaded()
	{
		StandInAdNetwork.interstitialHeld = false;
		StandInAdNetwork.Interstitial ad = new StandInAdNetwork.Interstitial(AdState.AFTER_DISMISS);

		// With nothing held, showAd returns false and runs the action at once, and afterwards an
		// interstitial is held again.
		assertFalse(ad.showAd(() -> runs++));
		assertEquals(1, runs);
		assertTrue(ad.isLoaded());
	}

	@Test
	public void receiverRecordsOnlyTheFirstPausedItemAwaited()
	{
		// The broadcast carries the state name Paused, as PlaybackState names it.
		Intent paused = new Intent("").putExtra("", "Paused");
		AudioItem earlier = new AudioItem();
		InterstitialHelperBase.currentItem = earlier;
		// While no pause is awaited, the broadcast leaves currentItem alone.
		InterstitialHelperBase.awaitingPause = false;
		RuntimeEnvironment.getApplication().sendBroadcast(paused);
		ShadowLooper.idleMainLooper();
		assertSame(earlier, InterstitialHelperBase.currentItem);

		// The broadcast's item is read under the same extra as its state.
		InterstitialHelperBase.awaitingPause = true;
		RuntimeEnvironment.getApplication().sendBroadcast(paused);
		ShadowLooper.idleMainLooper();
		assertNotSame(earlier, InterstitialHelperBase.currentItem);
		// Recording an item clears awaitingPause, so the third broadcast is ignored.
		assertFalse(InterstitialHelperBase.awaitingPause);

		InterstitialHelperBase.currentItem = earlier;
		RuntimeEnvironment.getApplication().sendBroadcast(paused);
		ShadowLooper.idleMainLooper();
		assertSame(earlier, InterstitialHelperBase.currentItem);
	}
}
