/*
 * Runs a local HTTP server that answers every request with a JSON echo of its method, path, body,
 * Authorization and User-Agent. The tests check HttpHelper's synchronous and asynchronous GET and
 * POST calls, gzip handling, credentials taken from the URL, status errors and the native curl
 * binding against that server. Asynchronous results and error codes arrive through listener
 * callbacks into the shared results queue, which the test thread polls with a timeout. A fresh
 * server is started before each test and stopped after it.
 */
package com.rentalio.util.http;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpHelperTest {
    static class Echo {
        /**
         * Gson reads and writes these fields by name, so the same class serves as request body and
         * as echoed reply.
         */
        String method, path, body, auth, agent;
    }

    HttpServer server;
    String base;
    /**
     * Receives the parsed response, the error status code or a stream exception from callbacks
     * running on other threads.
     */
    final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    /** Echoes the request as JSON; /gz answers gzip-encoded, /status/N answers status N. */
    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Echo e = new Echo();
            e.method = ex.getRequestMethod();
            e.path = ex.getRequestURI().getPath();
            e.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            e.auth = ex.getRequestHeaders().getFirst("Authorization");
            e.agent = ex.getRequestHeaders().getFirst("User-Agent");
            byte[] reply = new Gson().toJson(e).getBytes(StandardCharsets.UTF_8);
            // /status/N replies with status N, e.g. /status/404 gives 404, and still sends the
            // echo body.
            int status = e.path.startsWith("/status/") ? Integer.parseInt(e.path.substring(8)) : 200;
            if (e.path.equals("/gz")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(reply);
                }
                reply = zipped.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The declared length must match the bytes written, so it is taken after any gzip
            // step.
            ex.sendResponseHeaders(status, reply.length);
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

    <T> HttpHelper.ResponseListener<T> listener() {
        // onError queues the status code and onResponse the parsed object, so tests tell them
        // apart by type.
        return new HttpHelper.ResponseListener<T>() {
            public void onError(int statusCode, HashMap<String, List<String>> headers) {
                results.add(statusCode);
            }

            public void onResponse(T response, HashMap<String, List<String>> headers) {
                results.add(response);
            }

            public void onCreateConnection(URLConnection connection) {
            }
        };
    }

    Echo next() throws InterruptedException {
        // Returns null if nothing arrives within 10 s; the cast fails if an error code was queued
        // instead.
        return (Echo) results.poll(10, TimeUnit.SECONDS);
    }

    @Test(timeout = 20000)
    public void getJsonSyncAndAsync() throws Exception {
        Echo e = HttpHelper.getJSON(base + "/a", null, Echo.class, 2000, 2000, null);
        assertEquals("GET /a", e.method + " " + e.path);
        // The helper sends its own browser-style User-Agent by default.
        assertTrue(e.agent.contains("Chrome/31"));
        HttpHelper.getJSONAsync(base + "/b", null, Echo.class, 2000, 2000, listener());
        assertEquals("/b", next().path);
    }

    @Test(timeout = 20000)
    public void postJsonSyncAndAsync() throws Exception {
        Echo sent = new Echo();
        sent.body = "x";
        // An object body is sent as JSON, with null fields left out.
        Echo e = (Echo) HttpHelper.postJSON(base + "/p", sent, null, Echo.class, null);
        assertEquals("POST {\"body\":\"x\"}", e.method + " " + e.body);
        // A string body is sent as it is, not quoted as JSON.
        assertEquals("id-1", ((Echo) HttpHelper.postJSON(base + "/p", "id-1", null, Echo.class, null, 2000, 2000)).body);
        HttpHelper.postJSONAsync(base + "/q", "raw", null, Echo.class, listener());
        Echo q = next();
        assertEquals("/q raw", q.path + " " + q.body);
    }

    @Test(timeout = 20000)
    public void getAndPostBytesAndStreams() throws Exception {
        Map<String, List<String>> headers = new HashMap<>();
        String got = new String(HttpHelper.get(base + "/g", null, headers, 2000, 2000));
        // In the URLConnection header map, the null key holds the status line.
        assertTrue(got.contains("\"path\":\"/g\"") && headers.get(null).get(0).endsWith(" 200 OK"));
        assertTrue(new String(HttpHelper.post(base + "/p", "body", null)).contains("\"body\":\"body\""));
        HttpHelper.HttpStreamCallback stream = new HttpHelper.HttpStreamCallback() {
            public void onStream(InputStream in) {
                try {
                    results.add(new Gson().fromJson(new String(in.readAllBytes()), Echo.class));
                } catch (Exception ex) {
                    results.add(ex);
                }
            }

            public void onCreateConnection(URLConnection connection) {
            }
        };
        HttpHelper.get(base + "/s", 2000, 2000, stream);
        assertEquals("/s", next().path);
        // With a stream callback, postJSON returns the status code and the callback reads the raw
        // body.
        assertEquals(200, HttpHelper.postJSON(base + "/t", "v", null, stream));
        assertEquals("v", next().body);
    }

    @Test(timeout = 20000)
    public void gzipBodiesAreUnzipped() throws Exception {
        // The gzip reply is unpacked before JSON parsing, for GET and for POST.
        assertEquals("GET", HttpHelper.getJSON(base + "/gz", null, Echo.class, 2000, 2000, null).method);
        assertTrue(new String(HttpHelper.post(base + "/gz", "z", null)).contains("\"body\":\"z\""));
    }

    @Test(timeout = 20000)
    public void basicAuthFromUrl() throws Exception {
        // user:pw in the URL authority becomes a Basic Authorization header.
        String url = base.replace("//", "//user:pw@") + "/secure";
        assertEquals("Basic dXNlcjpwdw==", HttpHelper.getJSON(url, null, Echo.class, 2000, 2000, null).auth);
        // an at-sign in the query names no user: the request still comes here, without Basic
        Echo plain = HttpHelper.getJSON(base + "/plain?mail=x@y", null, Echo.class, 2000, 2000, null);
        assertEquals("/plain", plain.path);
        assertNull(plain.auth);
    }

    @Test(timeout = 20000)
    public void statusErrorsAsHttpStatusException() throws Exception {
        try {
            // A 404 on the plain byte GET throws HttpStatusException carrying the code.
            HttpHelper.get(base + "/status/404", null, 2000, 2000);
            fail();
        } catch (HttpStatusException e) {
            assertEquals(404, e.getStatusCode());
        }
        // With a listener, a 302 goes to onError and getJSON returns null.
        assertNull(HttpHelper.getJSON(base + "/status/302", null, Echo.class, 2000, 2000, listener()));
        assertEquals(302, results.poll(1, TimeUnit.SECONDS));
        HttpHelper.postJSON(base + "/status/500", "x", null, Echo.class, listener());
        assertEquals(500, results.poll(1, TimeUnit.SECONDS));
        // 201 counts as success: the parsed echo comes back, and the stream form returns 201 even
        // with a null callback.
        assertEquals("/status/201", ((Echo) HttpHelper.postJSON(base + "/status/201", "x", null, Echo.class, null)).path);
        assertEquals(201, HttpHelper.postJSON(base + "/status/201", "x", null, (HttpHelper.HttpStreamCallback) null));
    }

    @Test(timeout = 20000)
    public void curlWritesTheBodyToItsCallback() {
        // Curl calls into a native library that is loaded first.
        com.rentalio.tools.http.httpCurl.loadNativeLibrary();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Curl curl = new Curl();
        curl.setopt(Curl.CURLOPT_URL, base + "/c");
        // The write callback receives each body chunk and returns its length to signal that all of
        // it was taken.
        curl.setopt(Curl.CURLOPT_WRITEFUNCTION, chunk -> {
            body.writeBytes(chunk);
            return chunk.length;
        });
        assertEquals(0, curl.perform());
        // Gson omits null fields, so the echo shows no auth or agent: curl sent neither header
        // here.
        assertEquals("{\"method\":\"GET\",\"path\":\"/c\",\"body\":\"\"}", body.toString());
        assertEquals(200, curl.getinfo());
        curl.setopt(Curl.CURLOPT_URL, base + "/status/404");
        // perform returns 0 for a 404 as well; the status comes only from getinfo.
        assertEquals(0, curl.perform());
        assertEquals(404, curl.getinfo());
    }
}
