package com.kochava.core.network.base.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.kochava.core.json.internal.JsonElement;
import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TextUtil;
import com.kochava.core.util.internal.Triple;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Does the HTTP exchange of a request: a POST of the body as JSON when there is one, else a GET.
 */
@AnyThread
public abstract class NetworkBaseRequest
	implements NetworkBaseRequestApi
{
	private static final long RETRY_BASE_MILLIS = 1000;
	private static final int RETRY_MAX_DOUBLINGS = 5;

	@NonNull private final Uri url;
	@Nullable private final JsonElementApi body;

	protected NetworkBaseRequest(
		@NonNull final Context context,
		@NonNull final Uri url,
		@Nullable final JsonElementApi body)
	{
		this.url = url;
		this.body = body;
	}

	/**
	 * Sends the request and reads the reply. An HTTP error status is a completed exchange too, and
	 * its error body is read as the reply.
	 *
	 * @param log           Receives the url and the method.
	 * @param timeoutMillis The connect and the read timeout.
	 * @return The reply parsed by {@link JsonElement#fromParsedString(String)}, the response
	 * headers, and the status code.
	 * @throws IOException When the transport fails, such as a refused connection or a timeout.
	 */
	@WorkerThread
	@NonNull
	protected final Triple<JsonElementApi, JsonObjectApi, Integer> httpCallRespondJsonElement(
		@NonNull final JsonObjectApi log,
		final int timeoutMillis) throws IOException
	{
		final String method = (body != null) ? "POST" : "GET";
		log.setString("url", url.toString());
		log.setString("method", method);

		final HttpURLConnection connection = (HttpURLConnection)new URL(url.toString()).openConnection();
		try {
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			connection.setRequestMethod(method);

			if (body != null) {
				final byte[] bodyBytes = body.toString().getBytes(TextUtil.getCharset());
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setFixedLengthStreamingMode(bodyBytes.length);
				try (OutputStream output = connection.getOutputStream()) {
					output.write(bodyBytes);
				}
			}

			final int statusCode = connection.getResponseCode();
			final InputStream input = (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) ? connection.getErrorStream() : connection.getInputStream();
			final String reply = (input != null) ? readText(input) : "";

			// The status line comes under a null key and is left out.
			final JsonObjectApi headers = JsonObject.build();
			for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null) {
					headers.setString(header.getKey(), TextUtils.join(", ", header.getValue()));
				}
			}

			return Triple.build(JsonElement.fromParsedString(reply), headers, statusCode);
		} finally {
			connection.disconnect();
		}
	}

	@NonNull
	private static String readText(@NonNull final InputStream input) throws IOException
	{
		try (InputStream stream = input) {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int count;
			while ((count = stream.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return new String(bytes.toByteArray(), TextUtil.getCharset());
		}
	}

	/**
	 * The default wait before retrying after the given attempt: 1 s after the first attempt,
	 * doubling with each attempt to 32 s from the sixth attempt on.
	 *
	 * @param attemptNumber The attempt that failed, counting from 1.
	 * @return The wait in milliseconds.
	 */
	protected final long getRetryTimeMillis(final int attemptNumber)
	{
		final int doublings = Math.max(0, Math.min(attemptNumber - 1, RETRY_MAX_DOUBLINGS));
		return RETRY_BASE_MILLIS << doublings;
	}
}
