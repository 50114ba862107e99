package com.kochava.core.network.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import org.jetbrains.annotations.Contract;

/**
 * Holds three outcomes: success, failure without retry, and failure with retry. A delay of -1
 * means the default retry time for the attempt is used.
 */
@AnyThread
public final class NetworkValidateResult
	implements NetworkValidateResultApi
{
	private final boolean success;
	private final boolean retryAllowed;
	private final long retryDelayMillis;

	private NetworkValidateResult(
		final boolean success,
		final boolean retryAllowed,
		final long retryDelayMillis)
	{
		this.success = success;
		this.retryAllowed = retryAllowed;
		this.retryDelayMillis = retryDelayMillis;
	}

	/**
	 * The success result.
	 *
	 * @return The success result.
	 */
	@NonNull
	@Contract(value = " -> new", pure = true)
	public static NetworkValidateResultApi buildSuccess()
	{
		return new NetworkValidateResult(true, false, 0);
	}

	/**
	 * The failure result.
	 *
	 * @return The failure result.
	 */
	@NonNull
	@Contract(value = " -> new", pure = true)
	public static NetworkValidateResultApi buildFailure()
	{
		// Retry is not allowed, so the delay of 0 is passed through but has no effect.
		return new NetworkValidateResult(false, false, 0);
	}

	/**
	 * The failure result with expected retry.
	 *
	 * @return The failure result with expected retry.
	 */
	@NonNull
	@Contract(value = " -> new", pure = true)
	public static NetworkValidateResultApi buildFailureWithRetry()
	{
		// -1 is the marker that makes the request use its default retry time for this attempt.
		return new NetworkValidateResult(false, true, -1);
	}

	/**
	 * The failure result with expected retry and a delay.
	 *
	 * @param retryDelayMillis The retry delay in milliseconds.
	 * @return The failure result with expected retry and a delay.
	 */
	@NonNull
	@Contract(value = "_ -> new", pure = true)
	public static NetworkValidateResultApi buildFailureWithRetry(final long retryDelayMillis)
	{
		// Clamping keeps an explicit delay from reading as the -1 default marker. For example,
		// -500 becomes 0, which means retry with no delay.
		return new NetworkValidateResult(false, true, Math.max(0, retryDelayMillis));
	}

	/**
	 * @return The validate listener result success.
	 */
	@Override
	@Contract(pure = true)
	public boolean isSuccess()
	{
		return this.success;
	}

	/**
	 * @return The validate listener result retry flag.
	 */
	@Override
	@Contract(pure = true)
	public boolean isRetryAllowed()
	{
		return this.retryAllowed;
	}

	/**
	 * @return The validate listener result retry delay.
	 */
	@Override
	@Contract(pure = true)
	public long getRetryDelayMillis()
	{
		return this.retryDelayMillis;
	}
}
