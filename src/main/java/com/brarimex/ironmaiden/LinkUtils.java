package com.brarimex.ironmaiden;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in other apps and knows which store this build is made for.
 */
public class LinkUtils
{
	/**
	 * This build is for Google Play: neither is set.
	 */
	static boolean amazonBuild = false;
	static boolean alternateMarket = false;
	
	public static boolean isAmazonBuild()
	{
		return amazonBuild;
	}
	
	public static boolean isAlternateMarket()
	{
		return alternateMarket;
	}
	
	/**
	 * The id parameter of a store link ("details?id=com.a.b&hl=en" gives "com.a.b"), or "".
	 */
	public static String extractAppId(String link)
	{
		String id = Uri.parse(link).getQueryParameter("id");
		return (id != null) ? id : "";
	}
	
	/**
	 * Views the URL in another app, from any Context.
	 *
	 * @throws ActivityNotFoundException when no app takes the URL
	 */
	public static void openExternalUrl(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Opens uri, or fallbackUrl when no app takes uri.
	 */
	public static void openLink(Context context, String uri, String fallbackUrl)
	{
		try
		{
			openExternalUrl(context, uri);
		}
		catch (ActivityNotFoundException e)
		{
			openExternalUrl(context, fallbackUrl);
		}
	}
	
	/**
	 * "market://" + link when an installed app takes it, else "".
	 */
	public static String resolveMarketLink(Context context, String link)
	{
		String market = "market://" + link;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
		return (context.getPackageManager().resolveActivity(intent, 0) != null) ? market : "";
	}
	
	/**
	 * Play store web links: http or https, host play.google.com, path under /store/.
	 */
	public static boolean isHandledLink(String url)
	{
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
				&& "play.google.com".equals(uri.getHost()) && (path != null) && path.startsWith("/store/");
	}
	
	/**
	 * Opens a Play store web link in the store app, or the web page when no store app takes it.
	 */
	public static boolean handleLink(Activity activity, String url)
	{
		String page = url.substring(url.indexOf("/store/") + "/store/".length());
		
		if (page.startsWith("apps/"))
		{
			page = page.substring("apps/".length());
		}
		
		openLink(activity, "market://" + page, url);
		return true;
	}
}
