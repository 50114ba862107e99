/*
 * Process-wide singleton that decides which app process counts as primary. A name set through
 * setPrimaryProcessName overrides the default, which is the package name, and reset returns it to
 * that default. All instance methods are synchronized, so the stored name is read and written
 * under the instance lock.
 */
package com.kochava.core.process;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.AppUtil;

@AnyThread
public final class Process
	implements ProcessApi
{
	@NonNull private final static Object LOCK = new Object();
	/**
	 * The volatile field plus the double check on LOCK in getInstance ensure at most one instance
	 * is created and that other threads see it fully constructed.
	 */
	@Nullable private static volatile ProcessApi instance;
	@Nullable private String primaryProcessName = null;

	/**
	 * Use this to obtain the shared instance.
	 *
	 * @return The shared instance.
	 */
	@NonNull
	public static ProcessApi getInstance()
	{
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new Process();
				}
			}
		}

		return instance;
	}

	@Override
	public synchronized void reset()
	{
		this.primaryProcessName = null;
	}

	@Override
	public synchronized void setPrimaryProcessName(@NonNull final String processName)
	{
		this.primaryProcessName = processName;
	}

	@Override
	@NonNull
	public synchronized String getPrimaryProcessName(@NonNull final Context context)
	{
		if (this.primaryProcessName != null) {
			return this.primaryProcessName;
		} else {
			return context.getPackageName();
		}
	}

	@Override
	public synchronized boolean isPrimaryProcess(@NonNull final Context context)
	{
		final String packageName = context.getPackageName();
		final String processName = AppUtil.getProcessName(context);

		// Example: with package com.example and no name set, process com.example is primary and
		// com.example:sync is not. After setPrimaryProcessName("com.example:sync"), only the
		// latter matches. While the name is null, equals(null) is false, so only the first clause
		// can match.
		return (primaryProcessName == null && processName.equals(packageName)) ||
			   processName.equals(primaryProcessName);
	}
}
