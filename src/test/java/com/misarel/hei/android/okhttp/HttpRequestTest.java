/*
 * Runs HttpRequest's POST, GET, StringPOST and StringGET against a local HttpServer. Its single
 * handler echoes back the method, the decoded query, the body and the sdk-appid header, joined by
 * spaces. The call helper clears the shared two-slot result, starts a request, and drives the main
 * looper until a callback fills either slot. Each step then compares the echoed text.
 */
package com.misarel.hei.android.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.misarel.hei.Await;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;
    /**
     * Slot 0 holds the response text and slot 1 the error. The wait in call ends as soon as either
     * one is non-null.
     */
    private final String[] result = new String[2];

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body
                    + " " + exchange.getRequestHeaders().getFirst("sdk-appid");
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(out);
                }
                out = zipped.toByteArray();
                // With this header the client has to unzip the body, so the gzip step expects the
                // same text as the plain POST.
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void call(Runnable request) {
        result[0] = result[1] = null;
        request.run();
        Await.until(() -> result[0] != null || result[1] != null);
    }

    @Test
    public void postGetAndErrors() {
        Application app = RuntimeEnvironment.getApplication();
        Parameter headers = new Parameter().add("sdk-appid", "10001");
        Parameter params = new Parameter().add("a", "1").add("b", "x y");
        call(() -> HttpRequest.POST(app, base + "/post", headers, params, (r, e) -> {
            result[0] = r;
            // An empty string marks success. It also ends the wait when the response text is null.
            result[1] = e == null ? "" : e.toString();
        }));
        // A POST has no query: the parameters go in the body, form-encoded with the space as %20.
        assertEquals("POST null a=1&b=x%20y 10001", result[0]);
        assertEquals("", result[1]);

        call(() -> HttpRequest.GET(app, base + "/get", params, (r, e) -> result[0] = r));
        // getQuery returns the decoded query, so the space shows raw. The empty body leaves two
        // spaces, and since no headers are sent the header reads null.
        assertEquals("GET a=1&b=x y  null", result[0]);

        call(() -> HttpRequest.POST(app, base + "/gzip", headers, params, (r, e) -> result[0] = r));
        assertEquals("POST null a=1&b=x%20y 10001", result[0]);

        call(() -> HttpRequest.StringPOST(app, base + "/fail", "raw", (r, e) -> result[1] = e == null ? null : e.getMessage()));
        // A 500 status reaches the callback as an error whose message is "HTTP 500".
        assertEquals("HTTP 500", result[1]);

        server.stop(0);
        call(() -> HttpRequest.StringGET(app, base + "/down", null, (r, e) -> {
            result[0] = r;
            result[1] = e == null ? null : "error";
        }));
        assertNull(result[0]);
        assertNotNull(result[1]);
    }
}
