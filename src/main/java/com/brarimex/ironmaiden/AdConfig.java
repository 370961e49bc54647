/*
 * Ad slots for banners; CONTENT is the only slot defined.
 */
package com.brarimex.ironmaiden;

public class AdConfig
{
	public enum AdSlots
	{
		CONTENT
	}
}
