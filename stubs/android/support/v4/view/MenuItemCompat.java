// Stand-in for the support library's MenuItemCompat under the name the app's files use: only the
// members they call, handed on to the framework.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat
{
	/**
	 * Sets the item's action view from a layout.
	 */
	public static MenuItem b(MenuItem item, int layoutId)
	{
		return item.setActionView(layoutId);
	}
	
	/**
	 * Sets the item's action view, or clears it when view is null.
	 */
	public static MenuItem setActionView(MenuItem item, View view)
	{
		return item.setActionView(view);
	}
}
