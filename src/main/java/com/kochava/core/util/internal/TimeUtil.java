package com.kochava.core.util.internal;

import androidx.annotation.AnyThread;

import org.jetbrains.annotations.Contract;

@AnyThread
public final class TimeUtil
{
	/**
	 * The wall clock time in epoch milliseconds.
	 */
	public static long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}
	
	/**
	 * Milliseconds as decimal seconds, so 1500 gives 1.5.
	 */
	@Contract(pure = true)
	public static double millisToSecondsDecimal(final long millis)
	{
		return millis / 1000.0;
	}
	
	/**
	 * The decimal seconds from the given epoch milliseconds until now.
	 */
	public static double timeSecondsDecimalSinceTimeMillis(final long timeMillis)
	{
		return millisToSecondsDecimal(currentTimeMillis() - timeMillis);
	}
}
