/*
 * An activity that shows bundled HTML pages in a WebView, with a toolbar refresh item, back
 * navigation through page history, downloads handed to other apps, and location prompts when
 * geolocation is on. onCreate configures the WebView and picks the first page: a navigation extra
 * under the asset folder, else saved state, else a URL string resource. WebClient sets the shared
 * loading flag and spinner, which onCreateOptionsMenu also reads, and sends special link schemes
 * to other apps through intents. ChromeClient and onRequestPermissionsResult pass a pending
 * location request between them through pendingGeoCallback, pendingGeoOrigin and request code 1.
 */
package com.brarimex.ironmaiden;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html51971 extends AndromoActivity
{
	/**
	 * -1 means the id has not been looked up yet; onCreate fills it in only when it still holds
	 * -1.
	 */
	int analyticsId = -1;
	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static AndromoActivity.ParentChecker reachability = new AndromoActivity.ParentChecker();
	WebView webView;
	MenuItem refreshItem;
	
	private int lastState = -1;
	/**
	 * When false, links that are not handled specially load inside this WebView instead of another
	 * app.
	 */
	private boolean openExternally = false;
	private boolean loading = false;
	/**
	 * Both values are fixed here and only read in onCreate and ChromeClient, so location is always
	 * refused and zoom is always on.
	 */
	private boolean geolocationEnabled = false, zoomEnabled = true;
	
	/**
	 * Set while a location permission request is in progress, and cleared once the result is
	 * delivered to the page.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Looks up a public no-argument WebView method by name through reflection and calls it. A
	 * missing method, an access failure or an exception thrown inside the method is ignored, so a
	 * lifecycle call that fails is simply skipped.
	 */
	private void invokeWebViewMethod(String name)
	{
		if (webView != null)
		{
			try
			{
				WebView.class.getMethod(name).invoke(webView);
			}
			catch (NoSuchMethodException ignored)
			{
			}
			catch (IllegalAccessException ignored)
			{
			}
			catch (InvocationTargetException ignored)
			{
			}
		}
	}
	
	/**
	 * Swaps the refresh item's view for an indeterminate progress bar; onPageFinished puts the
	 * icon back by passing null. This does nothing before the menu exists, so onCreateOptionsMenu
	 * checks the loading flag to catch up.
	 */
	protected final void showLoadingIndicator()
	{
		if (refreshItem != null)
		{
			MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
		}
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "HTML Archive";
	}
	
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		return reachability.isReachable(this, "material");
	}
	
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (analyticsId == -1)
			analyticsId = ActivityIdHelper.getActivityId(this);
		
		setToolbarTitle(R.string.Html51971_activity_title);
		
		// The sync manager must exist before onPause, onResume and onPageFinished call getInstance
		// on it.
		CookieSyncManager.createInstance(this);
		
		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());

		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}
		
		webView.setWebViewClient(new WebClient());
		
		// noinspection SetJavaScriptEnabled
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		webView.getSettings().setDatabaseEnabled(true);
		// The path is built from the package name, so each install keeps its web databases in its
		// own app data folder.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// Plugin state is set only on API levels above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// All zoom-related settings follow zoomEnabled, and the on-screen controls are hidden, so
		// zooming works by pinch only.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadListener()
		{
			public final void onDownloadStart(String url,
											  @SuppressWarnings("unused") String userAgent,
											  String contentDisposition, String mimetype, long contentLength)
			{
				// Asks another app to open the file using its URL and MIME type; if no app can
				// take it, the URL goes to LinkUtils.openExternalUrl instead.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					LinkUtils.openExternalUrl(webView.getContext(), url);
				}
			}
		});
		
		String navigationPage = "";
		Intent intent = getIntent();

		if (intent != null)
		{
			navigationPage = intent.getStringExtra("com.brarimex.ironmaiden.NAVIGATION_PAGE");
		}

		if ((navigationPage != null) && !navigationPage.equals(""))
		{
			String url = "file:///android_asset/Html51971" + navigationPage;

			webView.loadUrl(url);
		}
		else if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}
		else
		{
			webView.loadUrl(getString(R.string.Html51971_webview_content));
		}
		
		AdController.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdSlots.CONTENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) showLoadingIndicator();
		
		return super.onCreateOptionsMenu(menu);
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		final boolean handled;
		
		// Back first walks the WebView's page history; the activity handles the key only when
		// there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final boolean handled;
		
		switch (item.getItemId())
		{
			case R.id.refresh:
			{
				if (webView != null) webView.reload();

				handled = true;
				break;
			}

			default:
			{
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return handled;
	}
	
	protected void onPause()
	{
		super.onPause();

		// Pausing and resuming the WebView go through reflection, so a missing method does nothing
		// instead of throwing.
		invokeWebViewMethod("onPause");
				
		// Cookie syncing is stopped while the activity is in the background and started again in
		// onResume.
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			// Code 1 is the request code ChromeClient uses when asking for ACCESS_FINE_LOCATION.
			case 1: // location permission request
			{
				if ((pendingGeoCallback != null) && (pendingGeoOrigin != null))
				{
					// An empty result array, as from a cancelled request, counts as a refusal. The
					// pending fields are cleared afterward so that a later result cannot answer
					// the same page twice.
					final boolean granted = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
					pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
					pendingGeoCallback = null;
					pendingGeoOrigin = null;
					break;
				}
			}
			// no pending location request: fall through to the default handling

			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}
	
	protected void onResume()
	{
		super.onResume();

		invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		// Saves the WebView's history into the bundle; onCreate restores it only when no
		// navigation extra is present.
		webView.saveState(outState);
	}
	
	protected void onStart()
	{
		super.onStart();
	}
	
	protected void onStop()
	{
		super.onStop();
	}
	
	protected void setContentView()
	{
		setContentView(R.layout.webview_main);
	}

	private final class ChromeClient extends WebChromeClient
	{
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
												  long estimatedDatabaseSize, long totalQuota,
												  WebStorage.QuotaUpdater quotaUpdater)
		{
			// Grants twice the estimated size, so an estimate of 5 MB gives a quota of 10 MB.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
		}

		/**
		 * If geolocation is off, the origin is always refused. If the permission is already held,
		 * it is granted at once; the third argument, false, means the answer is not remembered.
		 * Otherwise the callback is stored and the system request is made, after a rationale
		 * dialog when Android asks for one. The answer comes back through
		 * onRequestPermissionsResult.
		 */
		public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
		{
			if (geolocationEnabled)
			{
				if (ContextCompat.checkSelfPermission(Html51971.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				{
					callback.invoke(origin, true, false);
				}
				else
				{
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html51971.this, Manifest.permission.ACCESS_FINE_LOCATION))
					{
						final String message = getString(R.string.location_permission_request);
						final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
						{
							public final void onClick(@SuppressWarnings("unused") DialogInterface dialog, int which)
							{
								// OK makes the real permission request. Cancel, or closing the
								// dialog through the cancel listener, refuses the origin without
								// asking the system.
								switch (which)
								{
									case DialogInterface.BUTTON_POSITIVE:
									{
										ActivityCompat.requestPermissions(Html51971.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
										break;
									}
									
									case DialogInterface.BUTTON_NEGATIVE:
									{
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
									}
								}
							}
						};

						new AlertDialog.Builder(Html51971.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.setOnCancelListener(new DialogInterface.OnCancelListener()
								{
									public final void onCancel(DialogInterface dialog)
									{
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									}
								})
								.create().show();
					}
					else
					{
						ActivityCompat.requestPermissions(Html51971.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
					}
				}
			}
			else
			{
				callback.invoke(origin, false, false);
			}
		}
	}
	
	private final class WebClient extends WebViewClient
	{
		/**
		 * The last URL this client loaded or handed to another app; an about:blank navigation
		 * reloads this URL instead.
		 */
		String lastUrl = "";

		public final void onLoadResource(WebView view, String url)
		{
		}
		
		public final void onPageFinished(@SuppressWarnings("unused") WebView view,
										 @SuppressWarnings("unused") String url)
		{
			// Clears the flag, restores the refresh icon and saves the page's cookies.
			loading = false;
			
			if (refreshItem != null)
			{
				MenuItemCompat.setActionView(refreshItem, null);
			}
			
			CookieSyncManager.getInstance().sync();
		}
		
		public final void onPageStarted(@SuppressWarnings("unused") WebView view,
										@SuppressWarnings("unused") String url,
										@SuppressWarnings("unused") Bitmap favicon) 
		{
			loading = true;
			showLoadingIndicator();
		}
		
		public final void onReceivedError(@SuppressWarnings("unused") WebView view,
										  @SuppressWarnings("unused") int errorCode,
										  @SuppressWarnings("unused") String description,
										  @SuppressWarnings("unused") String failingUrl)
		{
		}
		
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}
		
		/**
		 * Returns true when this method has dealt with the URL, so the WebView does not load it
		 * itself. LinkUtils links are checked first. Next, tel URLs open the dialer; if that fails
		 * a toast is shown but the URL still counts as handled. mailto, geo, market and
		 * vnd.youtube URLs open with ACTION_VIEW, and the WebView loads them itself if no app
		 * accepts them.
		 */
		public final boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean handled = false;
			
			if ((url != null) && !url.equals(""))
			{
				Uri uri = Uri.parse(url);
				String scheme = null;
				
				if (uri != null)
				{
					scheme = uri.getScheme();
				}
				
				boolean processed = false;
				if (LinkUtils.isHandledLink(url))
				{
					processed = LinkUtils.handleLink(Html51971.this, url);
				}
				
				if (processed)
				{
					handled = true;
				}
				else if (scheme != null)
				{
					if (scheme.equals("tel"))
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							startActivity(intent);

							handled = true;
							lastUrl = url;
						}
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
							
							handled = true;
						}
					}
					else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market"))
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							
							handled = true;
							lastUrl = url;
						}
						catch (Exception e)
						{
							view.loadUrl(url);
							
							handled = true;
							lastUrl = url;
						}
					}
					else if (scheme.equals("vnd.youtube"))
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							
							handled = true;
							lastUrl = url;
						}
						catch (Exception e)
						{
							view.loadUrl(url);
							
							handled = true;
							lastUrl = url;
						}
					}
					else
					{
						handled = false;
					}
				}
				else
				{
					handled = false;
				}
			}
			
			// Fallback for every other URL. With openExternally on, non-asset URLs go to another
			// app and asset URLs stay here. Otherwise every URL except the webkit asset URL loads
			// here, with about:blank replaced by lastUrl.
			if (!handled)
			{
				if (openExternally)
				{
					try
					{
						if (!URLUtil.isAssetUrl(url))
						{
							try
							{
								LinkUtils.openExternalUrl(view.getContext(), url);

								handled = true;
								lastUrl = url;
							}
							catch (ActivityNotFoundException e)
							{
								view.loadUrl(url);
								
								handled = true;
								lastUrl = url;
							}
						}
						else
						{
							view.loadUrl(url);

							handled = true;
							lastUrl = url;
						}
					}
					catch (Exception ignored)
					{
						view.loadUrl(url);
						
						handled = true;
						lastUrl = url;
					}
				}
				else if (!url.equals("file:///android_asset/webkit/"))
				{
					if (!url.equals("about:blank"))
					{
						view.loadUrl(url);
						lastUrl = url;
					}
					else
					{
						view.loadUrl(lastUrl);
					}
					
					handled = true;
				}
				else
				{
					handled = false;
				}
			}

			return handled;
		}
	}
}
