/*
 * Drives JSON-RPC requests against local HTTP servers and checks what the callback receives. Both
 * tests pass results through an AtomicReference that a callback fills and await polls, idling the
 * Robolectric main looper so queued deliveries run. The first test goes through the container
 * component's getEventInfo against a ConferenceServer. The second calls
 * NetworkManagerRetrofit.callRPCMethodName directly against a JDK HttpServer whose reply body is
 * swapped before each call, so one server serves every table row in turn.
 */
package com.dralatix.core.networking;

import android.os.Looper;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.OkClient;
import standin.conference.ConferenceServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** JSON-RPC calls through NetworkManagerRetrofit: the answer or the server's error reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerRetrofitTest {

    /** Idles the main looper (Retrofit delivers there) until the callback has run. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // The 20-second deadline bounds the wait: if the callback never runs, the loop ends with
        // ref still null and the assertNotNull below fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Idling runs what is queued on the main looper; it does not run on its own while this
            // thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("callback ran", ref.get());
        return ref.get();
    }

    /**
     * Each call returns a pair, with the event at index 0 and the exception at index 1. The array
     * is set even when both are null, so await's non-null check still sees that the callback ran.
     */
    private static Object[] call(QMContainerComponent container, String url) throws InterruptedException {
        final AtomicReference<Object[]> got = new AtomicReference<>();
        container.getEventInfo(new QMCallback<QMContainerQuickEvent>() {
            @Override public void done(QMContainerQuickEvent event, Exception e) { got.set(new Object[]{event, e}); }
        }, url);
        return await(got);
    }

    @Test
    public void containerEventInfoHandsTheEventOrTheServersErrorToTheCallback() throws Exception {
        ConferenceServer server = ConferenceServer.start(0);
        try {
            // Fetches the container component by its component name from the container quick event
            // loaded for the Robolectric application.
            QMContainerComponent container = (QMContainerComponent) QMMultiEventManagerImpl.getInstance()
                    .loadContainerQuickEvent(RuntimeEnvironment.getApplication())
                    .getQMComponentsByName().get(QMContainerComponent.getComponentName());
            Object[] ok = call(container, server.baseUrl() + "/eventinfo/devcon2026");
            assertNull(ok[1]);
            assertEquals("devcon2026", ((QMContainerQuickEvent) ok[0]).getAppId());
            // Reuses the same container against an event id the server does not know, so only the
            // path segment differs from the first call.
            Object[] bad = call(container, server.baseUrl() + "/eventinfo/nosuchevent");
            assertNull(bad[0]);
            // an error answer reaches the callback as an exception carrying the server's message
            assertEquals("No event matches 'nosuchevent'", ((NetworkManagerException) bad[1]).getResponseData());
        } finally {
            // Runs in finally so the server stops even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void answersOutsideTheRpcFormatAreErrors() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        // Binding to port 0 has the JDK pick a free port, which is read back from getAddress()
        // when the URL is built; a backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads answer at request time, so setting it before each call decides that
        // call's reply. Bodies starting with "{" get status 200 and anything else gets 500, which
        // is how the "server down" row produces an HTTP failure.
        http.createContext("/", ex -> {
            byte[] b = answer.get().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(answer.get().startsWith("{") ? 200 : 500, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        NetworkManagerRetrofit nm = new NetworkManagerRetrofit(new OkClient(),
                new NetworkTrustedDomainManagerImpl(Collections.singletonList("127.0.0.1")), new NetworkManagerLogLevel());
        NetworkContext context = new NetworkContext();
        context.setAppId("container3914");
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/rpc/container3914";
        // answer, result handed on, start of the exception's message, its response data, its first parameter
        String[][] cases = {
                {"{\"success\":true,\"id\":\"1\",\"result\":{\"a\":1}}", "{\"a\":1}"},
                {"{\"success\":true,\"id\":\"1\",\"result\":{\"a\":1},\"error\":null}", null, "QP JSON logic correct"},
                {"{\"success\":true,\"result\":{\"a\":1}}", null, "QP JSON logic correct"},
                {"{\"success\":true,\"id\":\"1\",\"result\":{\"a\":1},\"isOk\":true}", null, "QP JSON logic correct"},
                {"{\"success\":false,\"id\":\"1\",\"error\":\"Boom\"}", null, "QP JSON logic failure", "Boom"},
                {"{\"success\":false,\"id\":\"1\",\"error\":\"Closed\",\"parameters\":{\"eventId\":\"e1\"}}", null,
                        "QP JSON logic failure", "Closed", "{\"eventId\":\"e1\"}"},
                {"server down", null, "500"},
        };
        try {
            for (String[] c : cases) {
                answer.set(c[0]);
                // A fresh reference per case keeps one row's result from satisfying the next row's
                // await.
                final AtomicReference<Object[]> got = new AtomicReference<>();
                QPJsonRequestBody body = new QPJsonRequestBody();
                body.method = "getLocaleList";
                body.params = new ArrayList<>();
                nm.callRPCMethodName(url, context, body, null, (result, e) -> got.set(new Object[]{result, e}));
                Object[] r = await(got);
                NetworkManagerException e = (NetworkManagerException) r[1];
                // A row with a second entry expects success. For the first row, assertEquals
                // compares the string {"a":1} to r[0] with equals, so the result handed on must be
                // that exact string.
                if (c[1] != null) {
                    // The answer text is the assertion message, so a failing row names itself.
                    assertNull(c[0], e);
                    assertEquals(c[0], c[1], r[0]);
                    continue;
                }
                assertNotNull(c[0], e);
                // Only the message prefix is checked, for example "500" for the non-JSON answer.
                assertTrue(c[0] + " -> " + e.getMessage(), e.getMessage().startsWith(c[2]));
                if (c.length > 3) {
                    assertEquals(c[0], c[3], e.getResponseData());
                }
                if (c.length > 4) {
                    // getParams()[0] goes through String.valueOf, so the Closed row expects the
                    // text {"eventId":"e1"}.
                    assertEquals(c[0], c[4], String.valueOf(e.getParams()[0]));
                }
            }
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            http.stop(0);
        }
    }
}
