package com.kochava.core.network.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.core.network.base.internal.NetworkBaseRequestApi;

/**
 * Both methods block and must run off the main thread. Timeouts are in milliseconds, and transmit
 * is transmitWithTimeout with 20000. The attempt number is passed to the validate listener and to
 * the default retry time.
 */
@AnyThread
public interface NetworkRequestApi extends NetworkBaseRequestApi
{
	/**
	 * Performs the request with a 20 second timeout.
	 *
	 * @param attemptNumber           The attempt number.
	 * @param networkValidateListener The listener responsible for validating the response.
	 * @return The generated NetworkResponseApi.
	 */
	@WorkerThread
	@NonNull
	NetworkResponseApi transmit(final int attemptNumber, @NonNull final NetworkValidateListener networkValidateListener);

	/**
	 * Performs the request with a custom timeout.
	 *
	 * @param attemptNumber           The attempt number.
	 * @param timeoutMillis           The timeout to use.
	 * @param networkValidateListener The listener responsible for validating the response.
	 * @return The generated NetworkResponseApi.
	 */
	@WorkerThread
	@NonNull
	NetworkResponseApi transmitWithTimeout(
		final int attemptNumber,
		final int timeoutMillis,
		@NonNull final NetworkValidateListener networkValidateListener);
}
