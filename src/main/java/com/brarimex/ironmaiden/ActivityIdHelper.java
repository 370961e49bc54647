package com.brarimex.ironmaiden;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityIdHelper
{
	private static final Pattern ID = Pattern.compile("\\d+");
	
	/**
	 * The number in the activity's class name (Html51971 gives 51971), or -1 when it holds none.
	 */
	public static int getActivityId(Activity activity)
	{
		Matcher matcher = ID.matcher(activity.getClass().getSimpleName());
		return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
	}
}
