/*
 * Opens the store page named by a string resource, picking the link form for the store build the
 * app is running on.
 */
package com.brarimex.ironmaiden;

import android.content.Context;
import android.widget.Toast;

public class Market120626
{
	public void runIntent(Context context)
	{
		String link = context.getApplicationContext().getResources().getString(R.string.Market120626_sublink);
		
		if (LinkUtils.isAmazonBuild())
		{
			String token = LinkUtils.extractAppId(link);

			// An empty app id cannot form a link, so only a toast is shown.
			if (token.length() > 0)
			{
				LinkUtils.openLink(context, "amzn://apps/" + token, "http://www.amazon.com/gp/mas/dl/" + token);
			}
			else
			{
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if (LinkUtils.isAlternateMarket())
		{
			String token = LinkUtils.resolveMarketLink(context, link);
			
			if ((token != null) && !token.equals(""))
			{
				LinkUtils.openLink(context, token, token);
			}
		}
		else
		{
			LinkUtils.openLink(context, "market://" + link, (!link.startsWith("details?") && !link.startsWith("developer?")) ? "http://play.google.com/store/" + link : "http://play.google.com/store/apps/" + link);
		}
	}
}
