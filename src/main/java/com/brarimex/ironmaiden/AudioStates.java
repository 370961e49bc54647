/*
 * Playback states a broadcast can report; only Paused is defined.
 */
package com.brarimex.ironmaiden;

public class AudioStates
{
	public enum PlaybackState
	{
		Paused
	}
}
