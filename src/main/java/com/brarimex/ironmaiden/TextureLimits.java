package com.brarimex.ironmaiden;

/**
 * The largest bitmap that a hardware canvas takes, as MaxTextureSizeLinearLayout records it.
 */
public class TextureLimits
{
	public static int maxTextureWidth;
	public static int maxTextureHeight;
}
