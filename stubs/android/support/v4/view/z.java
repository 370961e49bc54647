// Stand-in for the support library's view helper under the shrunken name the app's files use:
// only the member they call, handed on to the framework.
package android.support.v4.view;

import android.view.View;

public final class z
{
	/**
	 * Invalidates the view on the next animation frame.
	 */
	public static void c(View view)
	{
		view.postInvalidateOnAnimation();
	}
}
