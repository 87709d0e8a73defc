/*
 * Checks that door-relay blocks send the right HTTP request when an input is set to 1. The server
 * is an in-process HttpServer or HttpsServer whose predicate accepts or refuses the credentials.
 * start installs one handler for all paths, records the URI of each authorized request in
 * accepted, and answers 200 or 401 with no body. The HTTPS test makes a short-lived key with
 * keytool, appends its certificate to a copy of the system CA bundle, and bind-mounts that copy
 * over the bundle while the input is pressed.
 */
package com.rentalio.sip.intercom;

import static org.junit.Assert.*;

import com.rentalio.types.IOBlock;
import com.rentalio.types.IOInput;
import com.rentalio.types.IOValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.After;
import org.junit.Test;

/** Door relays opened by input changes, against a server of the test's own that checks request and credentials. */
public class DoorRelayTest {
    HttpServer server;
    /**
     * The handler adds to this list under the list's own lock.
     */
    final List<String> accepted = new ArrayList<>();

    /** Records "path?query" of the requests whose credentials pass the check; 401 for the others. */
    String start(HttpServer s, Predicate<HttpExchange> authorized) {
        server = s;
        s.createContext("/", ex -> {
            boolean ok = authorized.test(ex);
            if (ok) synchronized (accepted) { accepted.add(ex.getRequestURI().toString()); }
            // A length of -1 means the response has no body.
            ex.sendResponseHeaders(ok ? 200 : 401, -1);
            ex.close();
        });
        s.start();
        // The servers are created with port 0, so the port the system chose is read back and
        // returned as the block's ipAddress option.
        return "127.0.0.1:" + s.getAddress().getPort();
    }

    static void press(IOBlock b, String input) {
        // The tests check accepted right after this call returns, so they rely on the request
        // having finished inside setValue.
        b.getIO(input, IOInput.class).setValue(new IOValue(1));
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test(timeout = 20000)
    public void akuvoxFcgiWithUserAndPassword() throws Exception {
        String ip = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0),
                ex -> ex.getRequestURI().getQuery().contains("&UserName=admin&Password=pw1&"));
        IOBlock b = Blocks.create("IOAkuvox", "{\"port\":5060,\"ipAddress\":\"" + ip + "\",\"username\":\"admin\",\"password\":\"pw1\"}",
                null, "relaya", "relayb", "relayc");
        press(b, "relayb");
        press(b, "relayc");
        // relayb opens door 2 and relayc opens door 3, in the order they were pressed.
        assertEquals(List.of("/fcgi/do?action=OpenDoor&UserName=admin&Password=pw1&DoorNum=2",
                "/fcgi/do?action=OpenDoor&UserName=admin&Password=pw1&DoorNum=3"), accepted);
    }

    @Test(timeout = 20000)
    public void fermaxCgiWithBasicAuthFromUrl() throws Exception {
        // Basic auth: the header must be exactly "Basic " followed by the Base64 of "admin:pw1".
        String ip = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), ex -> ("Basic " + Base64.getEncoder().encodeToString("admin:pw1".getBytes()))
                .equals(ex.getRequestHeaders().getFirst("Authorization")));
        IOBlock b = Blocks.create("IOFermax", "{\"port\":5060,\"ipAddress\":\"" + ip + "\",\"username\":\"admin\",\"password\":\"pw1\"}",
                null, "relay");
        press(b, "relay");
        assertEquals(List.of("/cgi-bin/ext/control.cgi?op=unlock"), accepted);
    }

    static String md5(String s) throws Exception {
        // The digest is printed as 32 lowercase hex digits, zero-padded because BigInteger drops
        // leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    static void run(String... cmd) throws Exception {
        // Output goes to the test's console, and any exit code other than 0 fails the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /**
     * 2N verifies the server against libcurl's default CA bundle: inside the test JVM's own mount
     * namespace (src/test/netns) that bundle is covered with one that also holds a test certificate.
     */
    @Test(timeout = 30000)
    public void twoNHttpsWithDigestAuth() throws Exception {
        String ca = "/etc/ssl/certs/ca-certificates.crt";
        // in a user namespace of its own (unshare -r) a mount can only reach a mount namespace of its own
        assertTrue("needs the mount namespace of src/test/netns", !Files.readString(Path.of("/proc/self/uid_map")).trim()
                .matches("0\\s+0\\s+4294967295") || !Files.readSymbolicLink(Path.of("/proc/self/ns/mnt")).equals(
                Files.readSymbolicLink(Path.of("/proc/" + ProcessHandle.current().parent().get().pid() + "/ns/mnt"))));
        File ks = File.createTempFile("door", ".p12"), bundle = File.createTempFile("door", ".crt");
        // createTempFile leaves an empty file, so it is deleted and keytool can create the
        // keystore at that path.
        ks.delete();
        run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-alias", "door", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "2");
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { k.load(in, "secret".toCharArray()); }
        // Once loaded, the key exists only in k.
        ks.delete();
        // The certificate is appended in PEM form with 64-character lines.
        Files.writeString(bundle.toPath(), Files.readString(Path.of(ca)) + "\n-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(k.getCertificate("door").getEncoded())
                + "\n-----END CERTIFICATE-----\n");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(k, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source mean the defaults are used. The server only
        // needs its own key.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String ip = start(s, ex -> {
            Map<String, String> a = new HashMap<>();
            // Collects key=value pairs, quoted or not, from the Authorization header. A missing
            // header becomes the text "null" and matches nothing.
            Matcher m = Pattern.compile("(\\w+)=\"?([^\",]*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            while (m.find()) a.put(m.group(1), m.group(2));
            try {
                // The fields must match the challenge. The response must equal
                // MD5(HA1:nonce:nc:cnonce:auth:HA2), where HA1 = MD5("admin:door:pw1") and HA2 =
                // MD5(method ":" uri).
                if (List.of("admin", "door", "n1", "/api/switch/ctrl?switch=2&action=on", "auth").equals(Arrays.asList(a.get("username"), a.get("realm"),
                        a.get("nonce"), a.get("uri"), a.get("qop"))) && md5(md5("admin:door:pw1") + ":n1:" + a.get("nc") + ":"
                        + a.get("cnonce") + ":auth:" + md5("GET:/api/switch/ctrl?switch=2&action=on")).equals(a.get("response"))) return true;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Every refused request gets the challenge, so the client's first attempt gets a 401
            // with nonce n1 and can then retry with a digest.
            ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"door\", nonce=\"n1\", qop=\"auth\"");
            return false;
        });
        // Making / rprivate keeps the bind mount from spreading out of this mount namespace. The
        // bundle path is passed as $0, so the shell does not parse it.
        run("sh", "-c", "mount --make-rprivate / && mount --bind \"$0\" " + ca, bundle.getPath());
        try {
            IOBlock b = Blocks.create("IO2N", "{\"port\":5060,\"ipAddress\":\"" + ip + "\",\"username\":\"admin\",\"password\":\"pw1\"}",
                    null, "switch2");
            press(b, "switch2");
        } finally {
            run("umount", ca);
            bundle.delete();
        }
        // Only the authorized retry is recorded.
        assertEquals(List.of("/api/switch/ctrl?switch=2&action=on"), accepted);
    }
}
