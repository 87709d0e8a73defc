/*
 * Sends HTTP GET and POST requests over HttpURLConnection, buffers or streams the reply body, and
 * can convert JSON with Gson. The JSON methods (postJSON, getJSON and their async forms) serialize
 * the payload, call a byte-level post or get, decode the bytes as UTF-8, and report the result
 * both as a return value and through a ResponseListener. Every byte-level method follows the same
 * order: open the connection, let a listener or callback see it, set the method, timeouts, no
 * caching and no redirect following, apply default headers then caller headers, write any body,
 * check the status, then read the body (gunzipping if needed) and copy the response headers. A
 * status outside the accepted set raises HttpStatusException with the code and address. The async
 * variants run the sync ones on another thread and discard their return value.
 */
package com.rentalio.util.http;

import com.rentalio.util.Base64;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * All members are static and each call builds its own connection and Gson instance, so calls made
 * from several threads by the async helpers share no object from this class.
 */
public class HttpHelper {

    /**
     * Only the GET overload that takes this listener calls it, and only on a 401 reply; it gets
     * the connection while still open, and that GET then throws HttpStatusException anyway, so any
     * retry is up to the caller.
     */
    public interface DigestAuthenticationListener {
        void onAuthorize(HttpURLConnection connection);
    }

    /**
     * Starts a new thread for each call and runs the five-argument postJSON on it; the outcome
     * reaches the caller only through the listener, which runs on that new thread, and the
     * returned object is dropped, so with a null listener the result is lost.
     */
    static public <T> void postJSONAsync(String url, final T postObject, HashMap<String, String> headers, final Type responseType, final ResponseListener listener) {
        final String _url = url;
        final HashMap<String, String> _headers = headers;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                postJSON(_url, postObject, _headers, responseType, listener);
            }
        })).start();
    }

    /**
     * Serializes the payload, posts it with the given timeouts through the overload that takes the
     * listener before the timeouts (statuses 200 and 201 accepted), and converts the reply.
     */
    static public <T> Object postJSON(String url, T postObject, HashMap<String, String> headers, Type responseType, ResponseListener listener, int connectTimeout, int receiveTimeout) {
        Gson gson = (new GsonBuilder()).create();
        // A String payload is sent verbatim, not JSON-encoded: passing the String abc posts the
        // three bytes abc, whereas gson.toJson would have produced the quoted five-character text
        // "abc".
        String requestPayload = (postObject instanceof String) ?
                postObject.toString() : gson.toJson(postObject);
        // post fills this map only after a successful read, so when HttpStatusException is caught
        // below the map handed to onError is still empty.
        HashMap<String, List<String>> responseHeaders = new HashMap<>();
        try {
            byte[] bytes = post(url, requestPayload, headers, responseHeaders, listener, connectTimeout, receiveTimeout);
            if (bytes != null) {
                String responseString = new String(bytes, "utf-8");
                // Passing String.class skips Gson and yields the raw text; any other Type is
                // parsed, and a malformed body ends in the generic catch as onError(-1, null).
                Object responseObject = (responseType == String.class) ? responseString : gson
                        .fromJson(responseString, responseType);
                // onResponse runs inside the try, so an exception thrown by the listener is caught
                // below and the same listener then also receives onError(-1, null).
                if (listener != null) listener.onResponse(responseObject, responseHeaders);
                return responseObject;
            } else {
                if (listener != null) listener.onResponse(null, responseHeaders);
            }
        } catch (HttpStatusException e) {
            if (listener != null) listener.onError(e.getStatusCode(), responseHeaders);
        } catch (Exception e) {
            // -1 with null headers stands for any failure without an HTTP status: bad URL, connect
            // or read timeout, I/O error, or a JSON parse error.
            if (listener != null) listener.onError(-1, null);
        }
        return null;
    }

    /**
     * Same flow as the timed overload, but post(..., listener) supplies a 5000 ms connect and
     * 10000 ms read timeout and accepts statuses 200 and 201.
     */
    static public <T> Object postJSON(String url, T postObject, HashMap<String, String> headers, Type responseType, ResponseListener listener) {
        Gson gson = (new GsonBuilder()).create();
        String requestPayload = (postObject instanceof String) ?
                postObject.toString() : gson.toJson(postObject);
        HashMap<String, List<String>> responseHeaders = new HashMap<>();
        try {
            byte[] bytes = post(url, requestPayload, headers, responseHeaders, listener);
            if (bytes != null) {
                String responseString = new String(bytes, "utf-8");
                Object responseObject = (responseType == String.class) ? responseString : gson
                        .fromJson(responseString, responseType);
                if (listener != null) listener.onResponse(responseObject, responseHeaders);
                return responseObject;
            } else {
                if (listener != null) listener.onResponse(null, responseHeaders);
            }
        } catch (HttpStatusException e) {
            if (listener != null) listener.onError(e.getStatusCode(), responseHeaders);
        } catch (Exception e) {
            if (listener != null) listener.onError(-1, null);
        }
        return null;
    }

    /**
     * Hands the reply stream to the callback instead of decoding it, using the stream post with
     * 10000 ms for both timeouts; the collected response headers are not passed on.
     */
    static public <T> int postJSON(String url, T postObject, HashMap<String, String> headers, final HttpStreamCallback callback) {
        Gson gson = (new GsonBuilder()).create();
        String requestPayload = (postObject instanceof String) ?
                postObject.toString() : gson.toJson(postObject);
        HashMap<String, List<String>> responseHeaders = new HashMap<>();
        try {
            post(url, requestPayload, headers, responseHeaders, callback);
            // The stream overload of post accepts only status 200, so reaching this line means the
            // server really answered 200.
            return 200;
        } catch (HttpStatusException e) {
            // Any non-200 status, including 3xx because redirects are not followed, is returned as
            // its code; other failures give -1.
            return e.getStatusCode();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Runs getJSON on a new thread created per call, forwarding the timeouts; as with
     * postJSONAsync, the listener is the only channel for the result.
     */
    static public <T> void getJSONAsync(String url, HashMap<String, String> headers, final Class<T> responseType, final int connectTimeout, final int receiveTimeout, final ResponseListener listener) {
        final String _url = url;
        final HashMap<String, String> _headers = headers;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                getJSON(_url, _headers, responseType, connectTimeout, receiveTimeout, listener);
            }
        })).start();
    }

    /**
     * Unlike postJSON, the get it calls copies the server's response headers before throwing on a
     * non-200 status, so onError here receives real headers rather than an empty map.
     */
    static public <T> T getJSON(String url, HashMap<String, String> headers, Class<T> responseType, int connectTimeout, int receiveTimeout, ResponseListener<T> listener) {
        Gson gson = (new GsonBuilder()).create();
        HashMap<String, List<String>> responseHeaders = new HashMap<>();
        try {
            byte[] bytes = get(url, headers, responseHeaders, connectTimeout, receiveTimeout);
            if (bytes != null) {
                String responseString = new String(bytes, "utf-8");
                // responseType is a Class, not a Type, so Gson gets no generic element type; with
                // String.class the raw text is returned through the unchecked cast below.
                Object responseObject = (responseType == String.class) ? responseString : gson
                        .fromJson(responseString, responseType);
                if (listener != null)
                    listener.onResponse((T) responseObject, responseHeaders);
                return (T) responseObject;
            } else {
                if (listener != null) listener.onResponse(null, responseHeaders);
            }
        } catch (HttpStatusException e) {
            if (listener != null) listener.onError(e.getStatusCode(), responseHeaders);
        } catch (Exception e) {
            // Network, timeout and parse failures all collapse to -1 with null headers, and the
            // method then returns null.
            if (listener != null) listener.onError(-1, null);
        }
        return null;
    }

    /**
     * Sends no response-header map and a do-nothing listener to the overload that takes the
     * listener before the timeouts, so statuses 200 and 201 both yield the body bytes.
     */
    static public byte[] post(final String address, String requestPayload, HashMap<String, String> headers, int connectTimeout, int receiveTimeout) throws IOException {
        return post(address, requestPayload, headers, null, new ResponseListener() {
            @Override
            public void onResponse(Object responseObject, HashMap headers) {

            }

            @Override
            public void onError(int statusCode, HashMap headers) {

            }

            @Override
            public void onCreateConnection(URLConnection connection) {

            }
        }, connectTimeout, receiveTimeout);
    }

    static public byte[] post(final String address, String requestPayload, HashMap<String, String> headers) throws IOException {
        // Defaults to a 5000 ms connect timeout and a 10000 ms read timeout.
        return post(address, requestPayload, headers, 5000, 10000);
    }

    static public byte[] post(final String address, String requestPayload, HashMap<String, String> headers, Map<String, List<String>> responseHeaders, final HttpStreamCallback callback) throws IOException {
        // Uses 10000 ms for both the connect and read timeouts.
        return post(address, requestPayload, 10000, 10000, headers, responseHeaders, callback);
    }

    /**
     * Streams the reply to the callback; only status 200 is accepted.
     */
    static public byte[] post(final String address, String requestPayload, int connectTimeout, int receiveTimeout, HashMap<String, String> headers, Map<String, List<String>> responseHeaders, final HttpStreamCallback callback) throws IOException {
        URL url = new URL(address);
        // The cast holds only for http and https URLs; any other scheme yields a connection of
        // another type and a ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");

        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(receiveTimeout);
        connection.setDoOutput(true);
        // With redirects off, a 3xx reply is not followed; it reaches the status check below and
        // is thrown as HttpStatusException.
        connection.setInstanceFollowRedirects(false);

        // Defaults are set before the caller's headers, so a caller entry with the same name, such
        // as User-Agent, replaces the default.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu Chromium/31.0.1650.63 Chrome/31.0.1650.63 Safari/537.36");

        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        if (requestPayload != null) {
            byte[] postData = requestPayload.getBytes(Charset.forName("utf-8"));
            // Content-Length comes from the UTF-8 byte count, not the character count (é is one
            // char but two bytes), and is set after the caller's headers, so it overrides any
            // caller value.
            connection.setRequestProperty("Content-Length", "" + postData.length);
            // Opening the output stream starts the request, so every setRequestProperty call must
            // come before this point.
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(postData);

            outputStream.flush();
            outputStream.close();
        }

        // Verify response code:
        int responseCode = connection.getResponseCode();
        // Only 200 passes here; 201, 204 or any other code throws.
        if (responseCode != 200) {
            connection.disconnect();
            throw new HttpStatusException(connection.getResponseCode(), address);
        }


        try {
            // The body is consumed only through the callback and baos is never written, so the
            // returned array holds no bytes; callers that need the data must keep it in onStream.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream inputStream = connection.getInputStream();

            // The match on gzip is exact and case-sensitive; any other Content-Encoding value is
            // passed through undecoded.
            if (connection.getHeaderField("Content-Encoding") != null && connection.getHeaderField("Content-Encoding").equals("gzip")) {
                inputStream = new GZIPInputStream(connection.getInputStream());
            }

            // Response headers are copied before the callback runs, so the map is filled even if
            // onStream reads nothing.
            if (responseHeaders != null) {
                Iterator<String> iterator = connection.getHeaderFields().keySet().iterator();
                String key = null;

                while (iterator.hasNext()) {
                    key = iterator.next();
                    responseHeaders.put(key, connection.getHeaderFields().get(key));
                }
            }

            // onStream must finish reading before it returns, because the connection is
            // disconnected on the next line.
            if (callback != null)
                callback.onStream(inputStream);

            connection.disconnect();

            byte[] result = baos.toByteArray();

            baos.close();

            return result;
        } catch (final HttpStatusException e) {
            connection.disconnect();
            throw e;
        } catch (SocketTimeoutException e) {
            connection.disconnect();
            throw e;
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }
    }

    static public byte[] post(final String address, String requestPayload, HashMap<String, String> headers, Map<String, List<String>> responseHeaders, final ResponseListener listener) throws IOException {
        return post(address, requestPayload, headers, responseHeaders, listener, 5000, 10000);
    }

    /**
     * Same as the listener-first overload below, except the timeouts come before the listener and
     * only status 200 is accepted.
     */
    static public byte[] post(final String address, String requestPayload, HashMap<String, String> headers, Map<String, List<String>> responseHeaders, int connectTimeout, int receiveTimeout, final ResponseListener listener) throws IOException {
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // The listener sees the connection before it is configured, so anything it sets for
        // method, timeouts, caching, redirects or the default and caller headers is replaced by
        // the lines below; other request properties it adds stay.
        if (listener != null) {
            listener.onCreateConnection(connection);
        }

        connection.setRequestMethod("POST");

        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(receiveTimeout);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);

        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu Chromium/31.0.1650.63 Chrome/31.0.1650.63 Safari/537.36");

        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        if (requestPayload != null) {
            byte[] postData = requestPayload.getBytes(Charset.forName("utf-8"));
            connection.setRequestProperty("Content-Length", "" + postData.length);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(postData);

            outputStream.flush();
            outputStream.close();
        }

        // Verify response code:
        int responseCode = connection.getResponseCode();
        if (responseCode != 200) {
            connection.disconnect();
            throw new HttpStatusException(connection.getResponseCode(), address);
        }

        try {
            // Reads in 2048-byte chunks: a 5000-byte body takes reads of 2048, 2048 and 904 bytes,
            // then a read returning -1 ends the loop.
            byte[] responseBuffer = new byte[2048];
            ByteArrayOutputStream responseByteBuffer = new ByteArrayOutputStream();

            InputStream inputStream = connection.getInputStream();

            if (connection.getHeaderField("Content-Encoding") != null && connection.getHeaderField("Content-Encoding").equals("gzip")) {
                inputStream = new GZIPInputStream(connection.getInputStream());
            }

            int bytesRead = 0;
            // The loop stops at end of stream (-1) and also on a read that returns 0.
            do {
                bytesRead = inputStream.read(responseBuffer, 0, responseBuffer.length);

                if (bytesRead > 0) {
                    responseByteBuffer.write(responseBuffer, 0, bytesRead);
                }
            } while (bytesRead > 0);

            // Headers are copied only after the whole body has been read, so on every error path
            // the caller's map stays empty.
            if (responseHeaders != null) {
                Iterator<String> iterator = connection.getHeaderFields().keySet().iterator();
                String key = null;

                while (iterator.hasNext()) {
                    key = iterator.next();
                    responseHeaders.put(key, connection.getHeaderFields().get(key));
                }
            }

            // The body is already in memory, so disconnecting before toByteArray loses nothing.
            connection.disconnect();

            byte[] result = responseByteBuffer.toByteArray();

            responseByteBuffer.close();

            return result;
        } catch (final HttpStatusException e) {
            connection.disconnect();
            throw e;
        } catch (SocketTimeoutException e) {
            connection.disconnect();
            throw e;
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }
    }

    /**
     * This is the overload behind the JSON posts and the shorter post helpers; the listener gets
     * the connection first, as described above.
     */
    static public byte[] post(final String address, String requestPayload, HashMap<String, String> headers, Map<String, List<String>> responseHeaders, final ResponseListener listener, int connectTimeout, int receiveTimeout) throws IOException {
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        if (listener != null) {
            listener.onCreateConnection(connection);
        }

        connection.setRequestMethod("POST");

        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(receiveTimeout);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);

        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu Chromium/31.0.1650.63 Chrome/31.0.1650.63 Safari/537.36");

        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        if (requestPayload != null) {
            byte[] postData = requestPayload.getBytes(Charset.forName("utf-8"));
            connection.setRequestProperty("Content-Length", "" + postData.length);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(postData);

            outputStream.flush();
            outputStream.close();
        }

        // Verify response code:
        int responseCode = connection.getResponseCode();
        // 201 is also accepted here, so a create-style reply returns its body; any other code,
        // including 204 and 3xx, throws.
        if (responseCode != 200 && responseCode != 201) {
            connection.disconnect();
            throw new HttpStatusException(connection.getResponseCode(), address);
        }

        try {
            byte[] responseBuffer = new byte[2048];
            ByteArrayOutputStream responseByteBuffer = new ByteArrayOutputStream();

            InputStream inputStream = connection.getInputStream();

            // Gzip is detected by the same exact, case-sensitive match as the other post
            // overloads.
            if (connection.getHeaderField("Content-Encoding") != null && connection.getHeaderField("Content-Encoding").equals("gzip")) {
                inputStream = new GZIPInputStream(connection.getInputStream());
            }

            int bytesRead = 0;
            do {
                bytesRead = inputStream.read(responseBuffer, 0, responseBuffer.length);

                if (bytesRead > 0) {
                    responseByteBuffer.write(responseBuffer, 0, bytesRead);
                }
            } while (bytesRead > 0);

            if (responseHeaders != null) {
                Iterator<String> iterator = connection.getHeaderFields().keySet().iterator();
                String key = null;

                while (iterator.hasNext()) {
                    key = iterator.next();
                    responseHeaders.put(key, connection.getHeaderFields().get(key));
                }
            }

            connection.disconnect();

            byte[] result = responseByteBuffer.toByteArray();

            responseByteBuffer.close();

            // The result is a copy of the whole decoded body; an empty body gives a zero-length
            // array, not null.
            return result;
        } catch (final HttpStatusException e) {
            connection.disconnect();
            throw e;
        } catch (SocketTimeoutException e) {
            connection.disconnect();
            throw e;
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }
    }

    /**
     * GET that can take credentials embedded in the URL and offers a hook for 401 replies; only
     * status 200 returns data.
     */
    static public byte[] get(String address, HashMap<String, String> headers, Map<String, List<String>> responseHeaders, HttpHelper.DigestAuthenticationListener listener, int connectTimeout, int receiveTimeout) throws IOException {
        try {
            Pattern uriPattern = Pattern.compile("^(?<protocol>.+?//)(?<username>[^/?#@:]+?):(?<password>[^/?#@]+?)@(?<address>.+)$");
            Matcher matcher = uriPattern.matcher(address);
            if (matcher.find()) {
                // The named groups are read by position, 1 to 4 in the order they appear in the
                // pattern.
                String username = matcher.group(2);
                String password = matcher.group(3);
                address = matcher.group(1) + matcher.group(4);
                // If the caller passed a map, the Authorization entry is written into that same
                // map and stays there after the call.
                if (headers == null) headers = new HashMap<>();
                // The Basic value is the project's Base64 encoding of the UTF-8 bytes of
                // user:pass; Locale.ENGLISH keeps the formatting independent of the default
                // locale.
                byte[] userInfoData = String.format(Locale.ENGLISH, "%s:%s", username, password).getBytes(StandardCharsets.UTF_8);
                headers.put("Authorization", String.format(Locale.ENGLISH, "Basic %s", Base64.encode(userInfoData)));
            }
        } catch (Exception e) {

        }
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        connection.setUseCaches(false);
        connection.setDoInput(true);
        // A GET sends no body, so output is disabled.
        connection.setDoOutput(false);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(receiveTimeout);
        connection.setInstanceFollowRedirects(false);

        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu Chromium/31.0.1650.63 Chrome/31.0.1650.63 Safari/537.36");

        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        // Verify response code:
        int responseCode = connection.getResponseCode();
        // Only 200 returns data; every other status falls through to header copying and the throw
        // at the end.
        if (responseCode == 200) {
            try {
                byte[] responseBuffer = new byte[2048];
                ByteArrayOutputStream responseByteBuffer = new ByteArrayOutputStream();

                InputStream inputStream = connection.getInputStream();

                // Comparing with the constant first handles a missing Content-Encoding, which
                // returns null.
                if ("gzip".equals(connection.getContentEncoding())) {
                    inputStream = new GZIPInputStream(connection.getInputStream());
                }

                int bytesRead = 0;
                do {
                    bytesRead = inputStream.read(responseBuffer, 0, responseBuffer.length);

                    if (bytesRead > 0) {
                        responseByteBuffer.write(responseBuffer, 0, bytesRead);
                    }
                } while (bytesRead > 0);

                if (responseHeaders != null) {
                    Iterator<String> iterator = connection.getHeaderFields().keySet().iterator();
                    String key = null;

                    while (iterator.hasNext()) {
                        key = iterator.next();
                        responseHeaders.put(key, connection.getHeaderFields().get(key));
                    }
                }

                connection.disconnect();

                byte[] result = responseByteBuffer.toByteArray();

                responseByteBuffer.close();

                return result;
            } catch (final HttpStatusException e) {
                connection.disconnect();
                throw e;
            } catch (SocketTimeoutException e) {
                connection.disconnect();
                throw e;
            } catch (Exception e) {
                connection.disconnect();
                throw e;
            }
        } else if (responseCode == 401 && listener != null) {
            listener.onAuthorize(connection);
        }

        // Failures while copying headers or disconnecting are swallowed, so the
        // HttpStatusException below is what the caller sees.
        try {
            if (responseHeaders != null) {
                Iterator<String> iterator = connection.getHeaderFields().keySet().iterator();
                String key = null;

                while (iterator.hasNext()) {
                    key = iterator.next();
                    responseHeaders.put(key, connection.getHeaderFields().get(key));
                }
            }
            connection.disconnect();
        } catch (Exception e) {
        }

        // Thrown for every non-200 status, including a 401 already passed to onAuthorize and any
        // 3xx.
        throw new HttpStatusException(connection.getResponseCode(), address);
    }


    static public byte[] get(String address, HashMap<String, String> headers, int connectTimeout, int receiveTimeout) throws IOException {
        // The cast picks the overload that takes a response-header map; passing null there skips
        // header copying.
        return get(address, headers, (Map<String, List<String>>) null, connectTimeout, receiveTimeout);
    }

    /**
     * Same as the digest-listener GET, minus the 401 hook: credentials from the URL, status 200
     * only, and the server's headers are copied before any status error is thrown.
     */
    static public byte[] get(String address, HashMap<String, String> headers, Map<String, List<String>> responseHeaders, int connectTimeout, int receiveTimeout) throws IOException {
        try {
            Pattern uriPattern = Pattern.compile("^(?<protocol>.+?//)(?<username>[^/?#@:]+?):(?<password>[^/?#@]+?)@(?<address>.+)$");
            Matcher matcher = uriPattern.matcher(address);
            if (matcher.find()) {
                String username = matcher.group(2);
                String password = matcher.group(3);
                address = matcher.group(1) + matcher.group(4);
                if (headers == null) headers = new HashMap<>();
                byte[] userInfoData = String.format(Locale.ENGLISH, "%s:%s", username, password).getBytes(StandardCharsets.UTF_8);
                headers.put("Authorization", String.format(Locale.ENGLISH, "Basic %s", Base64.encode(userInfoData)));
            }
        } catch (Exception e) {

        }
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(receiveTimeout);
        connection.setInstanceFollowRedirects(false);

        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu Chromium/31.0.1650.63 Chrome/31.0.1650.63 Safari/537.36");

        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        // Verify response code:
        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            try {
                byte[] responseBuffer = new byte[2048];
                ByteArrayOutputStream responseByteBuffer = new ByteArrayOutputStream();

                InputStream inputStream = connection.getInputStream();

                if ("gzip".equals(connection.getContentEncoding())) {
                    inputStream = new GZIPInputStream(connection.getInputStream());
                }

                int bytesRead = 0;
                do {
                    bytesRead = inputStream.read(responseBuffer, 0, responseBuffer.length);

                    if (bytesRead > 0) {
                        responseByteBuffer.write(responseBuffer, 0, bytesRead);
                    }
                } while (bytesRead > 0);

                if (responseHeaders != null) {
                    Iterator<String> iterator = connection.getHeaderFields().keySet().iterator();
                    String key = null;

                    while (iterator.hasNext()) {
                        key = iterator.next();
                        responseHeaders.put(key, connection.getHeaderFields().get(key));
                    }
                }

                connection.disconnect();

                byte[] result = responseByteBuffer.toByteArray();

                responseByteBuffer.close();

                return result;
            } catch (final HttpStatusException e) {
                connection.disconnect();
                throw e;
            } catch (SocketTimeoutException e) {
                connection.disconnect();
                throw e;
            } catch (Exception e) {
                connection.disconnect();
                throw e;
            }
        }

        // The copy is wrapped so a failure does not hide the status error, and finally makes sure
        // disconnect runs either way.
        if (responseHeaders != null) {
            try {
                Iterator<String> iterator = connection.getHeaderFields().keySet().iterator();
                String key = null;

                while (iterator.hasNext()) {
                    key = iterator.next();
                    responseHeaders.put(key, connection.getHeaderFields().get(key));
                }
            } catch (Exception e) {
            } finally {
                connection.disconnect();
            }
        } else {
            connection.disconnect();
        }

        // Every status other than 200 ends here, carrying the code and the address with any
        // credentials removed.
        throw new HttpStatusException(connection.getResponseCode(), address);
    }

    static public void get(String address, int connectTimeout, int receiveTimeout, final HttpStreamCallback callback) throws IOException {
        get(address, new HashMap<String, String>(), connectTimeout, receiveTimeout, callback);
    }

    /**
     * Hands the streaming GET to ThreadUtils.asyncInvoke; an IOException is dropped, so if
     * onStream never runs the caller has no other sign that the request failed.
     */
    static public void getAsync(final String address, final HashMap<String, String> headers, final int connectTimeout, final int receiveTimeout, final HttpStreamCallback callback) throws IOException {
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                try {
                    HttpHelper.get(address, headers, connectTimeout, receiveTimeout, callback);
                } catch (IOException e) {
                }
            }
        });
    }

    /**
     * Streaming GET: takes credentials from the URL like the buffered GETs, accepts only 200, and
     * gives the body to the callback.
     */
    static public void get(String address, HashMap<String, String> headers, int connectTimeout, int receiveTimeout, final HttpStreamCallback callback) throws IOException {
        try {
            Pattern uriPattern = Pattern.compile("^(?<protocol>.+?//)(?<username>[^/?#@:]+?):(?<password>[^/?#@]+?)@(?<address>.+)$");
            Matcher matcher = uriPattern.matcher(address);
            if (matcher.find()) {
                String username = matcher.group(2);
                String password = matcher.group(3);
                address = matcher.group(1) + matcher.group(4);
                if (headers == null) headers = new HashMap<>();
                byte[] userInfoData = String.format(Locale.ENGLISH, "%s:%s", username, password).getBytes(StandardCharsets.UTF_8);
                headers.put("Authorization", String.format(Locale.ENGLISH, "Basic %s", Base64.encode(userInfoData)));
            }
        } catch (Exception e) {

        }
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // The callback sees the connection before configuration, so the settings below replace any
        // it makes for the same properties.
        if (callback != null) {
            callback.onCreateConnection(connection);
        }

        connection.setRequestMethod("GET");

        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(receiveTimeout);
        connection.setInstanceFollowRedirects(false);

        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu Chromium/31.0.1650.63 Chrome/31.0.1650.63 Safari/537.36");

        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        // Verify response code:
        int responseCode = connection.getResponseCode();
        // A non-200 reply throws before the body is opened, so onStream is not called.
        if (responseCode != 200) {
            throw new HttpStatusException(connection.getResponseCode(), address);
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream inputStream = connection.getInputStream();

            // Same null-safe, exact gzip check as the buffered GETs.
            if ("gzip".equals(connection.getContentEncoding())) {
                inputStream = new GZIPInputStream(connection.getInputStream());
            }

            // Exceptions from onStream are printed and swallowed, so a failing callback still lets
            // the method return normally.
            if (callback != null) {
                try {
                    callback.onStream(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after onStream returns, so all reading must happen inside onStream.
            connection.disconnect();

            baos.close();
        } catch (final HttpStatusException e) {
            e.printStackTrace();
            connection.disconnect();
            throw e;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            connection.disconnect();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            connection.disconnect();
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Result contract for the JSON helpers; each request ends in exactly one of onResponse or
     * onError, except that onError(-1, null) also follows an onResponse that throws.
     */
    public interface ResponseListener<T> {
        /**
         * statusCode is the HTTP status with the collected headers (empty for posts), or -1 with
         * null headers when no status is available.
         */
        void onError(int statusCode, HashMap<String, List<String>> headers);
        void onResponse(T responseObject, HashMap<String, List<String>> headers);
        /**
         * Called before the method, timeouts and headers are set, so only properties the request
         * code does not set later remain in effect.
         */
        void onCreateConnection(URLConnection connection);
    }


    /**
     * Receives the raw reply stream for the streaming GET and post helpers.
     */
    public interface HttpStreamCallback {
        /**
         * The stream may be a GZIPInputStream wrapping the body and must be read fully before
         * returning, since the connection is disconnected afterwards.
         */
        void onStream(InputStream inputStream);
        /**
         * Only the streaming GET calls this, before the connection is configured.
         */
        void onCreateConnection(URLConnection connection);
    }
}
