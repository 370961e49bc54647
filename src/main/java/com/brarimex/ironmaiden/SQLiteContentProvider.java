/*
 * An abstract content provider that holds one per-thread transaction flag, null on each thread
 * until it is set.
 */
package com.brarimex.ironmaiden;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider
{
	private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
