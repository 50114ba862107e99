/*
 * Holds the result of one network send, built only through the two package-private factories that
 * NetworkRequest uses. A success carries the received data, headers and status code, with retry
 * off and a zero delay. A failure carries the retry flag and delay chosen during validation, plus
 * the status code and empty placeholders for data and headers, which the getters refuse to return.
 */
package com.kochava.core.network.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonElement;
import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.network.base.internal.NetworkBaseResponse;

import org.jetbrains.annotations.Contract;

@AnyThread
public final class NetworkResponse
	extends NetworkBaseResponse
	implements NetworkResponseApi
{
	/**
	 * Set to an empty element on failure; readable through getData only when the response
	 * succeeded.
	 */
	@NonNull private final JsonElementApi data;
	@NonNull private final JsonObjectApi headers;
	private final int statusCode;

	private NetworkResponse(
		final boolean success,
		final boolean allowRetry,
		final long retryMillis,
		final long startTimeMillis,
		final long durationMillis,
		@NonNull final JsonObjectApi log,
		@NonNull final JsonElementApi data,
		@NonNull final JsonObjectApi headers,
		final int statusCode)
	{
		super(
			success,
			allowRetry,
			retryMillis,
			startTimeMillis,
			durationMillis,
			log);

		this.data = data;
		this.headers = headers;
		this.statusCode = statusCode;
	}

	@NonNull
	static NetworkResponseApi buildSuccess(
		final long startTimeMillis,
		final long durationMillis,
		@NonNull final JsonObjectApi log,
		@NonNull final JsonElementApi data,
		@NonNull final JsonObjectApi headers,
		final int statusCode)
	{
		// Retry is forced off and the delay set to 0, since a success needs no retry.
		return new NetworkResponse(
			true,
			false,
			0,
			startTimeMillis,
			durationMillis,
			log,
			data,
			headers,
			statusCode);
	}

	@NonNull
	static NetworkResponseApi buildRetryFailure(
		final long startTimeMillis,
		final long durationMillis,
		final boolean allowRetry,
		final long retryMillis,
		@NonNull final JsonObjectApi log,
		final int statusCode)
	{
		// The status code is kept on failure so callers can still inspect it. Examples are a 500
		// reply rejected by the listener, or 0 when the call threw before any reply.
		return new NetworkResponse(
			false,
			allowRetry,
			retryMillis,
			startTimeMillis,
			durationMillis,
			log,
			JsonElement.fromString(""),
			JsonObject.build(),
			statusCode);
	}

	@Override
	@NonNull
	@Contract(pure = true)
	public JsonElementApi getData()
	{
		// Reading data or headers from a failed response throws IllegalStateException, so callers
		// must check isSuccess first; getStatusCode has no such guard.
		if (isSuccess()) {
			return this.data;
		}

		throw new IllegalStateException("Data not accessible on failure.");
	}

	@Override
	@NonNull
	public JsonObjectApi getHeaders()
	{
		if (isSuccess()) {
			return this.headers;
		}

		throw new IllegalStateException("Headers not accessible on failure.");
	}

	@Override
	public int getStatusCode()
	{
		return this.statusCode;
	}
}
