/*
 * Robolectric tests that start Html51971 through activity controllers and check it through
 * ShadowWebView and shadows of the application. They cover the start page, title and banner, the
 * page extra and saved state, link routing by scheme, the loading indicator, back navigation,
 * downloads, the location and storage prompts, lifecycle and the up button. onlyRegisteredAppsTake
 * turns on activity checking, so that an intent no registered activity matches fails to start and
 * tests reach the fallback paths; Market120626Test uses it as well.
 */
package com.brarimex.ironmaiden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Html51971Test
{
	private static final String PAGE = "com.brarimex.ironmaiden.NAVIGATION_PAGE";
	private final Application app = RuntimeEnvironment.getApplication();

	private static Html51971 open(Intent intent)
	{
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// the WebView and banner exist before the checks.
		return Robolectric.buildActivity(Html51971.class, intent).setup().get();
	}

	private static ShadowWebView web(Html51971 activity)
	{
		return shadowOf(activity.webView);
	}

	/** Starting intents fail unless a test registers an app that takes them, by scheme. */
	static void onlyRegisteredAppsTake(Application app, String... schemes)
	{
		// With checking on, startActivity throws ActivityNotFoundException for an intent that no
		// known activity resolves.
		shadowOf(app).checkActivities(true);
		// One component in another package takes ACTION_VIEW with the default category for each
		// scheme given; with no schemes it takes nothing.
		ComponentName viewer = new ComponentName("other.app", "Viewer");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		for (String scheme : schemes)
		{
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme(scheme);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		}
	}

	@Test
	public void opensTheStartPageWithTitleAndBanner() throws Exception
	{
		Html51971 activity = open(null);

		assertEquals("Pages", activity.getActionBar().getTitle());
		// A null intent carries no page extra, so the index page of the asset folder loads.
		assertEquals("file:///android_asset/Html51971/index.html", web(activity).getLastLoadedUrl());
		// Throws when the asset is not packaged, so the loaded URL is checked to point at a real
		// file.
		app.getAssets().open("Html51971/index.html").close();
		LinearLayout slot = activity.findViewById(R.id.contentAdLayout);
		assertEquals("Ad CONTENT", ((TextView) slot.getChildAt(0)).getText().toString());
		// 51971 is what getActivityId gives for this class name.
		assertEquals(51971, activity.analyticsId);
	}

	@Test
	public void opensAtTheGivenPageOrRestoresState()
	{
		// The extra is added after the asset folder, so /b.html gives .../Html51971/b.html, and an
		// empty extra gives the index page.
		assertEquals("file:///android_asset/Html51971/b.html",
				web(open(new Intent().putExtra(PAGE, "/b.html"))).getLastLoadedUrl());
		assertEquals("file:///android_asset/Html51971/index.html",
				web(open(new Intent().putExtra(PAGE, ""))).getLastLoadedUrl());

		// State saved from one activity is handed to a fresh one's setup, and its WebView comes
		// back at the pushed page rather than the start page.
		ActivityController<Html51971> controller = Robolectric.buildActivity(Html51971.class).setup();
		web(controller.get()).pushEntryToHistory("file:///android_asset/Html51971/b.html");
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		Html51971 restored = Robolectric.buildActivity(Html51971.class).setup(saved).get();
		assertEquals("file:///android_asset/Html51971/b.html", restored.webView.getUrl());
	}

	@Test
	public void routesTappedLinksByScheme()
	{
		Html51971 activity = open(null);
		WebView view = activity.webView;
		WebViewClient client = web(activity).getWebViewClient();

		// tel starts ACTION_DIAL and geo is started with its URI as data, while every intent still
		// starts.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:5550100"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(view, "geo:0,0"));
		assertEquals(Uri.parse("geo:0,0"), shadowOf(app).getNextStartedActivity().getData());

		// Pages in the same asset folder and http load in the WebView; about:blank is claimed but
		// loads nothing, so the last URL stays at example.com; a file URL outside the folder is
		// left to the WebView.
		assertTrue(client.shouldOverrideUrlLoading(view, "file:///android_asset/Html51971/b.html"));
		assertEquals("file:///android_asset/Html51971/b.html", web(activity).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/"));
		assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
		assertEquals("http://example.com/", web(activity).getLastLoadedUrl());
		assertFalse(client.shouldOverrideUrlLoading(view, "file:///android_asset/webkit/"));

		// Now no app takes tel or mailto: the failed dial shows the dialer_not_available toast,
		// mailto falls back to loading in the WebView, and nothing is started.
		onlyRegisteredAppsTake(app);
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:5550100"));
		assertEquals(app.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:someone@example.com"));
		assertEquals("mailto:someone@example.com", web(activity).getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void playStoreWebLinkGoesToTheStoreApp()
	{
		Html51971 activity = open(null);
		String link = "https://play.google.com/store/apps/details?id=com.a.b";

		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
		assertEquals(Uri.parse("market://details?id=com.a.b"), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void showsTheLoadingIndicatorAndRefreshes()
	{
		Html51971 activity = open(null);
		WebViewClient client = web(activity).getWebViewClient();
		assertNotNull(activity.refreshItem);

		// onPageStarted puts an action view on the refresh item and onPageFinished removes it.
		client.onPageStarted(activity.webView, "http://example.com/", null);
		assertNotNull(activity.refreshItem.getActionView());
		client.onPageFinished(activity.webView, "http://example.com/");
		assertNull(activity.refreshItem.getActionView());

		client.onPageStarted(activity.webView, "http://example.com/", null);
		activity.invalidateOptionsMenu();
		// invalidateOptionsMenu posts the menu rebuild, so the looper is idled before the rebuilt
		// item is checked for the indicator.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(activity.refreshItem.getActionView());

		// Selecting the refresh item reloads the WebView once.
		assertTrue(activity.onOptionsItemSelected(activity.refreshItem));
		assertEquals(1, web(activity).getReloadInvocations());
	}

	@Test
	public void backWalksTheWebViewHistoryFirst()
	{
		Html51971 activity = open(null);
		web(activity).pushEntryToHistory("file:///android_asset/Html51971/index.html");
		web(activity).pushEntryToHistory("file:///android_asset/Html51971/b.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back goes from b.html to index.html and is consumed; the second, with no
		// history left behind it, does not call goBack, so the count stays at one.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("file:///android_asset/Html51971/index.html", activity.webView.getUrl());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, web(activity).getGoBackInvocations());
	}

	@Test
	public void downloadWithNoAppForTheTypeOpensTheUrl()
	{
		Html51971 activity = open(null);
		String url = "http://example.com/a.pdf";
		// Only http is taken, so a view intent with the PDF type finds no app and the bare URL is
		// opened, with no type set.
		onlyRegisteredAppsTake(app, "http");

		web(activity).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse(url), opened.getData());
		assertNull(opened.getType());
	}

	@Test
	public void deniesTheLocationPrompt()
	{
		Html51971 activity = open(null);
		final boolean[] answer = { true };
		// The prompt is answered at once with allow false; the later permission result with empty
		// arrays must pass without throwing.
		web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com",
				(origin, allow, retain) -> answer[0] = allow);

		assertFalse(answer[0]);
		activity.onRequestPermissionsResult(1, new String[0], new int[0]);
	}

	@Test
	public void grantsTwiceTheEstimatedDatabaseQuota()
	{
		WebChromeClient chrome = web(open(null)).getWebChromeClient();
		final long[] quota = { 0 };
		// Arguments are URL, database name, current quota 0, estimated size 5,000,000 and total
		// quota 0; the granted quota is 2 × 5,000,000 = 10,000,000.
		chrome.onExceededDatabaseQuota("http://example.com", "db", 0, 5_000_000, 0,
				new WebStorage.QuotaUpdater() { public void updateQuota(long newQuota) { quota[0] = newQuota; } });

		assertEquals(10_000_000, quota[0]);
	}

	@Test
	public void pausesResumesAndSyncsCookies()
	{
		ActivityController<Html51971> controller = Robolectric.buildActivity(Html51971.class).setup();
		Html51971 activity = controller.get();
		// setup resumes the WebView along with the activity, and pausing the activity pauses it.
		assertTrue(web(activity).wasOnResumeCalled());
		controller.pause();
		assertTrue(web(activity).wasOnPauseCalled());
		// The cookie calls throw unless onCreate made the CookieSyncManager.
		web(activity).getWebViewClient().onPageFinished(activity.webView, "http://example.com/");
	}

	/** A screen whose parent list names a missing class, then a declared activity. */
	public static class ChildScreen extends Html51971
	{
		@Override
		public String[] getParentClassNamesArray()
		{
			// The first name fails the package manager lookup and is skipped, so findParent
			// settles on Html51971, the second entry.
			return new String[] { "com.brarimex.ironmaiden.Missing", Html51971.class.getName() };
		}

		@Override
		protected boolean isParentReachable()
		{
			// A new checker on each call, so findParent runs once for each screen built.
			return new ParentChecker().isReachable(this, "material");
		}
	}

	@Test
	public void upShowsOnlyForADeclaredParentAndOpensIt()
	{
		// Html51971 has no reachable parent, so the up flag stays clear; ChildScreen shows it, and
		// home starts the parent by class name and finishes the child.
		assertEquals(0, open(null).getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		ChildScreen child = Robolectric.buildActivity(ChildScreen.class).setup().get();
		assertTrue((child.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(child.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals(Html51971.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(child.isFinishing());
	}
}
