package com.kochava.core.network.base.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

/**
 * The outcome of one transmission that a caller reads to decide whether and when to retry.
 */
@AnyThread
public interface NetworkBaseResponseApi
{
	/**
	 * @return {@code true} if the validate listener accepted the response.
	 */
	boolean isSuccess();

	/**
	 * @return {@code true} if a failed request may be sent again.
	 */
	boolean isRetryAllowed();

	/**
	 * @return The wait in milliseconds before a retry.
	 */
	long getRetryMillis();

	/**
	 * @return The epoch milliseconds when the transmission started.
	 */
	long getStartTimeMillis();

	/**
	 * @return How long the transmission took in milliseconds.
	 */
	long getDurationMillis();

	/**
	 * @return The request log, holding the url, method, duration and any error.
	 */
	@NonNull
	JsonObjectApi getLog();
}
