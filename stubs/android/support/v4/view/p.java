// Stand-in for the support library's nested scrolling child helper under the shrunken name the
// app's files use: only the members they call, dispatching through the framework's ViewParent
// nested scrolling calls.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

public class p
{
	private final View view;
	private ViewParent parent;
	
	/**
	 * Whether nested scrolling is enabled.
	 */
	public boolean a;
	
	public p(View view)
	{
		this.view = view;
	}
	
	public void a(boolean enabled)
	{
		if (a && !enabled)
		{
			b();
		}
		
		a = enabled;
	}
	
	/**
	 * Whether a nested scrolling parent takes part now.
	 */
	public boolean a()
	{
		return parent != null;
	}
	
	/**
	 * Starts a nested scroll with the first ancestor that accepts it.
	 */
	public boolean a(int axes)
	{
		if (a())
		{
			return true;
		}
		
		View child = view;
		
		for (ViewParent ancestor = view.getParent(); a && (ancestor != null); ancestor = ancestor.getParent())
		{
			if (ancestor.onStartNestedScroll(child, view, axes))
			{
				ancestor.onNestedScrollAccepted(child, view, axes);
				parent = ancestor;
				return true;
			}
			
			if (ancestor instanceof View)
			{
				child = (View) ancestor;
			}
		}
		
		return false;
	}
	
	public void b()
	{
		if (parent != null)
		{
			parent.onStopNestedScroll(view);
			parent = null;
		}
	}
	
	public boolean a(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
	{
		if (!a || (parent == null))
		{
			return false;
		}
		
		int[] start = locationInWindow();
		parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		offset(start, offsetInWindow);
		return true;
	}
	
	/**
	 * Offers a scroll to the parent first. Answers whether the parent consumed any of it.
	 */
	public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow)
	{
		if (!a || (parent == null))
		{
			return false;
		}
		
		int[] start = locationInWindow();
		consumed[0] = 0;
		consumed[1] = 0;
		parent.onNestedPreScroll(view, dx, dy, consumed);
		offset(start, offsetInWindow);
		return (consumed[0] != 0) || (consumed[1] != 0);
	}
	
	public boolean a(float velocityX, float velocityY, boolean consumed)
	{
		return a && (parent != null) && parent.onNestedFling(view, velocityX, velocityY, consumed);
	}
	
	public boolean a(float velocityX, float velocityY)
	{
		return a && (parent != null) && parent.onNestedPreFling(view, velocityX, velocityY);
	}
	
	private int[] locationInWindow()
	{
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location;
	}
	
	private void offset(int[] start, int[] offsetInWindow)
	{
		if (offsetInWindow != null)
		{
			view.getLocationInWindow(offsetInWindow);
			offsetInWindow[0] -= start[0];
			offsetInWindow[1] -= start[1];
		}
	}
}
