package com.kochava.core.network.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.network.base.internal.NetworkBaseResponseApi;

/**
 * In NetworkResponse, getData and getHeaders throw IllegalStateException when the response is a
 * failure. Check isSuccess before calling them.
 */
@AnyThread
public interface NetworkResponseApi extends NetworkBaseResponseApi
{
	/**
	 * Gets the response data.
	 *
	 * @return The response data.
	 */
	@NonNull
	JsonElementApi getData();

	/**
	 * Gets the response headers.
	 *
	 * @return The response headers.
	 */
	@NonNull
	JsonObjectApi getHeaders();

	/**
	 * Gets the response status code.
	 *
	 * @return The response status code.
	 */
	int getStatusCode();
}
