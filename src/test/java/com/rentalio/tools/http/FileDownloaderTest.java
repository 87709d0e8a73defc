/*
 * Runs FileDownloader through httpCurl GET and POST against an in-process HttpServer whose body is
 * a 16-byte MD5 followed by the payload. Both runs must leave the downloader's output stream
 * closed. The GET run also checks the reported MD5 and the file contents, and the POST run checks
 * the file length.
 */
package com.rentalio.tools.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import org.junit.Test;

public class FileDownloaderTest {
    /** The body is a 16-byte MD5 of the payload, then the payload, as the template server sends it. */
    @Test(timeout = 20000)
    public void downloadsToFileAndClosesIt() throws Exception {
        byte[] payload = new byte[20000];
        Arrays.fill(payload, (byte) 'x');
        byte[] md5 = MessageDigest.getInstance("MD5").digest(payload);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Drains the request body, which the POST run fills with "id".
            ex.getRequestBody().readAllBytes();
            // Declared length is 16 + 20000 = 20016 bytes.
            ex.sendResponseHeaders(200, md5.length + payload.length);
            ex.getResponseBody().write(md5);
            ex.getResponseBody().write(payload);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/db";
            File file = File.createTempFile("tpl", ".db");
            // With true, the 16-byte prefix goes to getMd5 and only the payload reaches the file.
            FileDownloader get = new FileDownloader(file, new CurlOptionsBuilder(), true);
            assertEquals(CURLcode.CURL_OK, httpCurl.get(url, get).getResult());
            assertFalse(get.outputStream.getChannel().isOpen());
            assertArrayEquals(md5, get.getMd5());
            assertArrayEquals(payload, Files.readAllBytes(file.toPath()));

            // With false, the prefix is not split off, so the file holds all 16 + 20000 bytes.
            FileDownloader post = new FileDownloader(file, new CurlOptionsBuilder(), false);
            httpCurl.post(url, new CurlPostBody("id"), post);
            assertFalse(post.outputStream.getChannel().isOpen());
            assertEquals(16 + payload.length, file.length());
        } finally {
            server.stop(0);
        }
    }
}
