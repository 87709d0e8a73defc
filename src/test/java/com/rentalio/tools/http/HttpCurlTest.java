/*
 * Runs httpCurl GET and POST against an in-process HttpServer on an ephemeral loopback port,
 * started fresh for each test. The server answers with the method, URI, X-Test header and body it
 * received, so each assertion shows exactly what the client sent.
 */
package com.rentalio.tools.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpCurlTest {
    HttpServer server;
    String base;

    /** Answers "<method> <path> <X-Test header> <body>", 404 for /missing. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + ex.getRequestHeaders().getFirst("X-Test") + " " + body).getBytes(StandardCharsets.UTF_8);
            // Only the path is compared, so a query string never changes the status; /missing
            // alone gets 404.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test(timeout = 20000)
    public void get() {
        CURL_RESPONSE res = httpCurl.get(base + "/a?b=1", new CurlOptionsBuilder().addHeader("X-Test", "42"));
        assertEquals(CURLcode.CURL_OK, res.getResult());
        assertEquals(200, (int) res.getStatusCode());
        // The trailing space comes from the empty GET body after the header value.
        assertEquals("GET /a?b=1 42 ", res.getContentToString());
        // A 404 still yields a response whose status code can be read.
        assertEquals(404, (int) httpCurl.get(base + "/missing", new CurlOptionsBuilder()).getStatusCode());
    }

    @Test(timeout = 20000)
    public void post() {
        CURL_RESPONSE res = httpCurl.post(base + "/p", new CurlPostBody("{\"on\":true}"), new CurlOptionsBuilder());
        assertEquals(CURLcode.CURL_OK, res.getResult());
        assertEquals(200, (int) res.getStatusCode());
        // No X-Test header was sent, so getFirst returns null and the reply contains the text
        // "null".
        assertEquals("POST /p null {\"on\":true}", res.getContentToString());
    }
}
