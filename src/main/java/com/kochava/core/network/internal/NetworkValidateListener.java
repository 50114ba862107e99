package com.kochava.core.network.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.core.json.internal.JsonElementApi;

/**
 * NetworkRequest calls this once per transmission, even when the transport failed. In that case
 * isResponseOkay is false and the data is an empty string element.
 */
@AnyThread
public interface NetworkValidateListener
{
	/**
	 * Performs validation logic on the response data.
	 *
	 * @param attemptNumber The number of times this request has been attempted.
	 * @param isResponseOkay True if the request completed.
	 * @param responseData The returned data.
	 * @return The validate result.
	 */
	@WorkerThread
	@NonNull
	NetworkValidateResultApi onNetworkValidate(
		final int attemptNumber,
		final boolean isResponseOkay,
		@NonNull final JsonElementApi responseData);
}
