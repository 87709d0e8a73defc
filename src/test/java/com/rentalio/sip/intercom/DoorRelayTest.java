package com.rentalio.sip.intercom;

import static org.junit.Assert.*;

import com.rentalio.types.IOBlock;
import com.rentalio.types.IOInput;
import com.rentalio.types.IOValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.After;
import org.junit.Test;

/** Door relays opened by input changes, against a server of the test's own that checks request and credentials. */
public class DoorRelayTest {
    HttpServer server;
    final List<String> accepted = new ArrayList<>();

    /** Records "path?query" of the requests whose credentials pass the check; 401 for the others. */
    String start(HttpServer s, Predicate<HttpExchange> authorized) {
        server = s;
        s.createContext("/", ex -> {
            boolean ok = authorized.test(ex);
            if (ok) synchronized (accepted) { accepted.add(ex.getRequestURI().toString()); }
            ex.sendResponseHeaders(ok ? 200 : 401, -1);
            ex.close();
        });
        s.start();
        return "127.0.0.1:" + s.getAddress().getPort();
    }

    static void press(IOBlock b, String input) {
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
        assertEquals(List.of("/fcgi/do?action=OpenDoor&UserName=admin&Password=pw1&DoorNum=2",
                "/fcgi/do?action=OpenDoor&UserName=admin&Password=pw1&DoorNum=3"), accepted);
    }

    @Test(timeout = 20000)
    public void fermaxCgiWithBasicAuthFromUrl() throws Exception {
        String ip = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), ex -> ("Basic " + Base64.getEncoder().encodeToString("admin:pw1".getBytes()))
                .equals(ex.getRequestHeaders().getFirst("Authorization")));
        IOBlock b = Blocks.create("IOFermax", "{\"port\":5060,\"ipAddress\":\"" + ip + "\",\"username\":\"admin\",\"password\":\"pw1\"}",
                null, "relay");
        press(b, "relay");
        assertEquals(List.of("/cgi-bin/ext/control.cgi?op=unlock"), accepted);
    }

    /**
     * 2N talks HTTPS with peer and host verification on and no CA option, so a self-signed test
     * certificate is refused: the TLS connection is made, but no request reaches the server.
     */
    @Test(timeout = 30000)
    public void twoNHttpsVerifiesTheServer() throws Exception {
        File ks = File.createTempFile("door", ".p12");
        ks.delete();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-alias", "door", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "2").inheritIO().start().waitFor());
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { k.load(in, "secret".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(k, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        AtomicInteger connections = new AtomicInteger();
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters p) {
                connections.incrementAndGet();
                super.configure(p);
            }
        });
        String ip = start(s, ex -> true);
        IOBlock b = Blocks.create("IO2N", "{\"port\":5060,\"ipAddress\":\"" + ip + "\",\"username\":\"admin\",\"password\":\"pw1\"}",
                null, "switch2");
        press(b, "switch2");
        ks.delete();
        assertTrue(connections.get() >= 1);
        assertEquals(List.of(), accepted);
    }
}
