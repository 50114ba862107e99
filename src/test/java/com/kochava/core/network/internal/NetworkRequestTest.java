/*
 * Tests sending HTTP requests against a local JDK HttpServer that echoes each request's method and
 * body back as JSON with a fixed header. Fields let a test set the reply status and a reply delay.
 * A recording validate listener captures what transmit passes it and returns a fixed result, which
 * sets the response's success and retry fields. The tests cover a POST with a body, a GET, an
 * error status, a refused connection and a timeout.
 */
package com.kochava.core.network.internal;

import android.content.Context;
import android.net.Uri;

import com.kochava.core.json.internal.JsonElement;
import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class NetworkRequestTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One entry per request, the method and body joined by a space.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * Each listener call appends isResponseOkay and then responseData, so index 0 and index 1
     * belong to the first call.
     */
    private final List<Object> validated = new ArrayList<>();
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads these while the test thread sets them.
     */
    private volatile int replyStatus = 200;
    private volatile long replyDelayMillis = 0;

    @Before
    public void setUp() throws IOException
    {
        // Echoes the request's method and body back as a JSON object.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + body);
            try {
                // A non-zero delay holds the reply back so aSlowServerTimesOut can exceed the
                // client's timeout.
                Thread.sleep(replyDelayMillis);
            } catch (final InterruptedException ignore) {
            }
            final JsonObjectApi reply = JsonObject.build();
            reply.setString("method", exchange.getRequestMethod());
            reply.setString("body", body);
            final byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Echo", "yes");
            exchange.sendResponseHeaders(replyStatus, bytes.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    private Uri url()
    {
        return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
    }

    private NetworkValidateListener listener(final NetworkValidateResultApi result)
    {
        // Records what it is given and returns the fixed result, which decides success and retry
        // for the response.
        return (attemptNumber, isResponseOkay, responseData) -> {
            validated.add(isResponseOkay);
            validated.add(responseData);
            return result;
        };
    }

    @Test
    public void postSendsTheBodyAndGivesTheParsedReply()
    {
        final JsonObjectApi body = JsonObject.buildWithString("{\"event\":\"launch\"}");
        final NetworkResponseApi response = NetworkRequest.buildPost(context, url(), body.toJsonElement())
                .transmit(1, listener(NetworkValidateResult.buildSuccess()));

        assertEquals(true, validated.get(0));
        assertTrue(response.isSuccess());
        assertEquals(response.getData(), validated.get(1));
        assertEquals("POST", response.getData().asJsonObject().getString("method", null));
        assertEquals(body, JsonObject.buildWithString(response.getData().asJsonObject().getString("body", "")));
        // The header sent as "X-Echo" is found when looked up as "X-echo".
        assertEquals("yes", response.getHeaders().getString("X-echo", null));
        assertEquals(200, response.getStatusCode());
        assertEquals("POST", response.getLog().getString("method", null));
        assertEquals(url().toString(), response.getLog().getString("url", null));
    }

    @Test
    public void getSendsNoBody()
    {
        final NetworkResponseApi response = NetworkRequest.buildGet(context, url())
                .transmit(1, listener(NetworkValidateResult.buildSuccess()));

        assertTrue(response.isSuccess());
        // Nothing follows the space, so a GET sends an empty body.
        assertEquals("GET ", received.get(0));
        assertEquals("GET", response.getData().asJsonObject().getString("method", null));
    }

    @Test
    public void anErrorStatusIsJudgedByTheValidateListener()
    {
        replyStatus = 500;
        final NetworkRequestApi request = NetworkRequest.buildGet(context, url());

        final NetworkResponseApi retry = request.transmit(2, listener(NetworkValidateResult.buildFailureWithRetry()));
        // isResponseOkay is true even for status 500, so whether the reply counts as failure is
        // left to the listener's result.
        assertEquals(true, validated.get(0));
        assertFalse(retry.isSuccess());
        assertTrue(retry.isRetryAllowed());
        // A retry result built without a delay gives 2000 ms; buildFailureWithRetry(1500) gives
        // 1500, and buildFailure allows no retry.
        assertEquals(2000, retry.getRetryMillis());
        assertEquals(500, retry.getStatusCode());

        assertEquals(1500, request.transmit(1, listener(NetworkValidateResult.buildFailureWithRetry(1500))).getRetryMillis());
        assertFalse(request.transmit(1, listener(NetworkValidateResult.buildFailure())).isRetryAllowed());
    }

    @Test
    public void aClosedPortFails() throws IOException
    {
        // Binding port 0 and closing the socket yields a port with, most likely, nothing
        // listening, so the connection is refused.
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final NetworkResponseApi response = NetworkRequest.buildPost(context, Uri.parse("http://127.0.0.1:" + closedPort + "/"), JsonElement.fromString("x"))
                .transmit(1, listener(NetworkValidateResult.buildFailureWithRetry()));

        assertEquals(false, validated.get(0));
        // With no response, the listener gets false and an empty string element.
        assertEquals(JsonElement.fromString(""), validated.get(1));
        assertFalse(response.isSuccess());
        assertTrue(response.getLog().has("error"));
        // A failed response has no data or headers; asking for either throws, so check isSuccess
        // first.
        assertThrows(IllegalStateException.class, response::getData);
        assertThrows(IllegalStateException.class, response::getHeaders);
    }

    @Test
    public void aSlowServerTimesOut()
    {
        // The 2000 ms reply delay is far past the 200 ms timeout, so the request fails. The
        // duration under 2000 ms shows the client gave up early instead of waiting for the reply.
        replyDelayMillis = 2000;
        final NetworkResponseApi response = NetworkRequest.buildGet(context, url())
                .transmitWithTimeout(1, 200, listener(NetworkValidateResult.buildFailure()));

        assertEquals(false, validated.get(0));
        assertFalse(response.isSuccess());
        assertTrue(response.getLog().has("error"));
        assertTrue(response.getDurationMillis() < 2000);
    }
}
