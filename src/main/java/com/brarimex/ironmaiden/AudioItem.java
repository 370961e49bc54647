/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a fresh empty item,
 * so reading one back takes no parcel data.
 */
package com.brarimex.ironmaiden;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that a player reports.
 */
public class AudioItem implements Parcelable
{
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
	{
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem();
		}
		
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};
	
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags)
	{
	}
}
