// Stand-in for the support library's MotionEventCompat under the name the app's files use: only
// the member they call, handed on to the framework.
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventCompat
{
	/**
	 * The masked action of the event.
	 */
	public static int a(MotionEvent event)
	{
		return event.getActionMasked();
	}
}
