package com.brarimex.ironmaiden;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets the content view through the setContentView() hook and shows
 * the up arrow when a parent screen is reachable.
 */
public abstract class AndromoActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView();
		
		if (isParentReachable())
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	protected abstract void setContentView();
	
	protected abstract String getActivityTypeForAnalytics();
	
	public abstract String[] getParentClassNamesArray();
	
	protected abstract boolean isParentReachable();
	
	protected void setToolbarTitle(int titleId)
	{
		getActionBar().setTitle(titleId);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String parent = (item.getItemId() == android.R.id.home) ? ParentChecker.findParent(this) : null;
		
		if (parent == null)
		{
			return super.onOptionsItemSelected(item);
		}
		
		startActivity(new Intent().setClassName(this, parent));
		finish();
		return true;
	}
	
	/**
	 * Tells whether a parent screen of an activity class is declared in this app. The answer is
	 * worked out once and kept.
	 */
	public static class ParentChecker
	{
		private Boolean reachable = null;
		
		public boolean isReachable(AndromoActivity activity, @SuppressWarnings("unused") String style)
		{
			if (reachable == null)
			{
				reachable = findParent(activity) != null;
			}
			
			return reachable;
		}
		
		/**
		 * The first class named by getParentClassNamesArray() that is a declared activity, or null.
		 */
		static String findParent(AndromoActivity activity)
		{
			for (String name : activity.getParentClassNamesArray())
			{
				try
				{
					activity.getPackageManager().getActivityInfo(new ComponentName(activity, name), 0);
					return name;
				}
				catch (PackageManager.NameNotFoundException ignored)
				{
				}
			}
			
			return null;
		}
	}
}
