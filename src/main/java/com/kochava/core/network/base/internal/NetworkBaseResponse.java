/*
 * Holds the outcome of one transmission in final fields that a subclass sets once through the
 * constructor and that callers read through final getters, so a subclass can add values but cannot
 * change these. A caller reads isSuccess, isRetryAllowed and getRetryMillis to decide whether and
 * when to send again, while the start time, duration and log describe the exchange itself.
 */
package com.kochava.core.network.base.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

import org.jetbrains.annotations.Contract;

/**
 * Immutable values common to all network responses.
 */
@AnyThread
public abstract class NetworkBaseResponse
	implements NetworkBaseResponseApi
{
	private final boolean success;
	private final boolean allowRetry;
	/**
	 * The wait is stored as given, with no check against success or allowRetry.
	 */
	private final long retryMillis;
	private final long startTimeMillis;
	private final long durationMillis;
	/**
	 * The log is kept by reference as passed in, so later writes to that object show through
	 * getLog.
	 */
	@NonNull private final JsonObjectApi log;

	protected NetworkBaseResponse(
		final boolean success,
		final boolean allowRetry,
		final long retryMillis,
		final long startTimeMillis,
		final long durationMillis,
		@NonNull final JsonObjectApi log)
	{
		this.success = success;
		this.allowRetry = allowRetry;
		this.retryMillis = retryMillis;
		this.startTimeMillis = startTimeMillis;
		this.durationMillis = durationMillis;
		this.log = log;
	}

	@Override
	@Contract(pure = true)
	public final boolean isSuccess()
	{
		return this.success;
	}

	@Override
	@Contract(pure = true)
	public final boolean isRetryAllowed()
	{
		return this.allowRetry;
	}

	@Override
	@Contract(pure = true)
	public final long getRetryMillis()
	{
		return this.retryMillis;
	}

	@Override
	@Contract(pure = true)
	public final long getStartTimeMillis()
	{
		return this.startTimeMillis;
	}

	@Override
	@Contract(pure = true)
	public final long getDurationMillis()
	{
		return this.durationMillis;
	}

	@Override
	@NonNull
	@Contract(pure = true)
	public final JsonObjectApi getLog()
	{
		return this.log;
	}
}
