/*
 * Tests Market120626.runIntent under each store setting held in LinkUtils's static flags, checking
 * the data URI of the started activity or the toast shown. The flags are shared statics, so
 * backToPlay resets them after each test.
 */
package com.brarimex.ironmaiden;

import static com.brarimex.ironmaiden.Html51971Test.onlyRegisteredAppsTake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Market120626Test
{
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void backToPlay()
	{
		LinkUtils.amazonBuild = false;
		LinkUtils.alternateMarket = false;
	}

	private Uri opened()
	{
		return shadowOf(app).getNextStartedActivity().getData();
	}

	@Test
	public void opensThePlayPageOrFallsBackToTheWeb()
	{
		// With no activity checking yet the market details link starts; once only http is taken,
		// that link fails and the Play web page opens instead.
		new Market120626().runIntent(app);
		assertEquals(Uri.parse("market://details?id=com.brarimex.ironmaiden"), opened());

		onlyRegisteredAppsTake(app, "http");
		new Market120626().runIntent(app);
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.brarimex.ironmaiden"), opened());
	}

	@Test
	public void amazonBuildOpensTheAppIdOrToastsWithoutOne()
	{
		LinkUtils.amazonBuild = true;
		new Market120626().runIntent(app);
		// The amzn link is built from the app id in the sublink.
		assertEquals(Uri.parse("amzn://apps/com.brarimex.ironmaiden"), opened());

		// getApplicationContext returns the wrapper itself, so resources read through it still
		// come from here; the sublink search?q=band has no id parameter, and the expected result
		// is a toast with nothing started.
		Context noId = new ContextWrapper(app)
		{
			@Override
			public Context getApplicationContext()
			{
				return this;
			}

			@Override
			public Resources getResources()
			{
				Resources real = app.getResources();
				return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration())
				{
					@Override
					public String getString(int id)
					{
						return (id == R.string.Market120626_sublink) ? "search?q=band" : super.getString(id);
					}
				};
			}
		};
		new Market120626().runIntent(noId);
		assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void alternateMarketOpensOnlyAResolvedLink()
	{
		// With no app for market links nothing starts; once one is registered, the market details
		// link opens.
		LinkUtils.alternateMarket = true;
		new Market120626().runIntent(app);
		assertNull(shadowOf(app).getNextStartedActivity());

		onlyRegisteredAppsTake(app, "market");
		new Market120626().runIntent(app);
		assertEquals(Uri.parse("market://details?id=com.brarimex.ironmaiden"), opened());
	}
}
