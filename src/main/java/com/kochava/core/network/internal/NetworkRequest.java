/*
 * Wraps one HTTP call as a request object that can be sent repeatedly with an attempt number,
 * timing each send and recording it in a JSON log. Each send passes its outcome to a
 * caller-supplied NetworkValidateListener. The listener's verdict decides whether a success
 * response is built, carrying data, headers and status code, or a failure carrying a retry
 * permission and a delay.
 */
package com.kochava.core.network.internal;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.kochava.core.BuildConfig;
import com.kochava.core.json.internal.JsonElement;
import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.network.base.internal.NetworkBaseRequest;
import com.kochava.core.util.internal.ObjectUtil;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.core.util.internal.Triple;

import java.io.IOException;

import org.jetbrains.annotations.Contract;

/**
 * Both transmit methods are synchronized on the instance, so concurrent sends of the same request
 * object run one after the other.
 */
@AnyThread
public final class NetworkRequest
	extends NetworkBaseRequest
	implements NetworkRequestApi
{
	private NetworkRequest(
		@NonNull final Context context,
		@NonNull final Uri url,
		@Nullable final JsonElementApi body)
	{
		super(context, url, body);
	}

	@NonNull
	@Contract(value = "_, _, _ -> new", pure = true)
	public static NetworkRequestApi buildPost(
		@NonNull final Context context,
		@NonNull final Uri url,
		@NonNull final JsonElementApi body)
	{
		return new NetworkRequest(context, url, body);
	}

	@NonNull
	@Contract(value = "_, _ -> new", pure = true)
	public static NetworkRequestApi buildGet(
		@NonNull final Context context,
		@NonNull final Uri url)
	{
		// Passes no body; buildPost is the only factory here that supplies one.
		return new NetworkRequest(context, url, null);
	}

	@NonNull
	private NetworkResponseApi createResponse(
		final int attemptNumber,
		@NonNull final NetworkValidateListener validateListener,
		final long startTimeMillis,
		final long durationMillis,
		@NonNull final JsonObjectApi log,
		final boolean success,
		@NonNull final JsonElementApi data,
		@NonNull final JsonObjectApi headers,
		final int statusCode)
	{
		final NetworkValidateResultApi validateResult = validateListener.onNetworkValidate(attemptNumber, success, data);
		if (validateResult.isSuccess()) {
			// Only a success keeps the received data and headers. Both failure branches below pass
			// just the status code, so NetworkResponse fills data and headers with empty
			// placeholders.
			return NetworkResponse.buildSuccess(
				startTimeMillis,
				durationMillis,
				log,
				data,
				headers,
				statusCode);
		} else if (validateResult.getRetryDelayMillis() < 0) {
			// A negative delay means the default retry time for this attempt is used
			return NetworkResponse.buildRetryFailure(
				startTimeMillis,
				durationMillis,
				validateResult.isRetryAllowed(),
				getRetryTimeMillis(attemptNumber),
				log,
				statusCode);
		} else {
			// Example: buildFailureWithRetry(5000) arrives here with a 5000 ms delay.
			// buildFailureWithRetry() carries -1 and took the default branch above.
			// buildFailureWithRetry(-10) is clamped to 0 and lands here with no delay.
			return NetworkResponse.buildRetryFailure(
				startTimeMillis,
				durationMillis,
				validateResult.isRetryAllowed(),
				validateResult.getRetryDelayMillis(),
				log,
				statusCode);
		}
	}

	@Override
	@WorkerThread
	@NonNull
	public synchronized NetworkResponseApi transmit(
		final int attemptNumber,
		@NonNull final NetworkValidateListener networkValidateListener)
	{
		// Delegates with the timeout from BuildConfig; the monitor is reentrant, so calling the
		// other synchronized method does not block.
		return transmitWithTimeout(attemptNumber, BuildConfig.SDK_DEFAULT_NETWORK_TIMEOUT_MILLIS, networkValidateListener);
	}

	@Override
	@WorkerThread
	@NonNull
	public synchronized NetworkResponseApi transmitWithTimeout(
		final int attemptNumber,
		final int timeoutMillis,
		@NonNull final NetworkValidateListener networkValidateListener)
	{
		final long startTimeMillis = TimeUtil.currentTimeMillis();
		final JsonObjectApi log = JsonObject.build();
		// These defaults remain when the call throws or any part of the result is null: empty
		// data, empty headers and status 0.
		JsonElementApi data = JsonElement.fromString("");
		JsonObjectApi headers = JsonObject.build();
		int statusCode = 0;

		try {
			final Triple<JsonElementApi, JsonObjectApi, Integer> result = httpCallRespondJsonElement(
				log,
				timeoutMillis);

			if (result.getFirst() != null) {
				data = result.getFirst();
			}

			if (result.getSecond() != null) {
				headers = result.getSecond();
			}

			if (result.getThird() != null) {
				statusCode = result.getThird();
			}

		} catch (final IOException e) {
			// An IOException still goes through the validate listener with the success flag false,
			// so the listener decides whether a retry is allowed. A missing message or stack trace
			// becomes an empty string.
			log.setString("error", ObjectUtil.optString(e.getMessage(), ""));
			log.setString("stacktrace", ObjectUtil.optString(Log.getStackTraceString(e), ""));
			return createResponse(
				attemptNumber,
				networkValidateListener,
				startTimeMillis,
				TimeUtil.currentTimeMillis() - startTimeMillis,
				log,
				false,
				data,
				headers,
				statusCode);
		} finally {
			// Runs on every exit. On the IOException path it runs after createResponse has been
			// evaluated for the return, so the duration is added to the shared log after that
			// response was built.
			log.setDouble("duration", TimeUtil.millisToSecondsDecimal(TimeUtil.currentTimeMillis() - startTimeMillis));
		}

		// Reaching here means the call returned without an IOException. Success is passed as true
		// whatever the status code, leaving judgment of the content to the listener.
		return createResponse(
			attemptNumber,
			networkValidateListener,
			startTimeMillis,
			TimeUtil.currentTimeMillis() - startTimeMillis,
			log,
			true,
			data,
			headers,
			statusCode);
	}
}
