/*
 * Checks NetworkManager's interface data against the host itself: the JVM's interface list, the
 * `ip route` output and /etc/resolv.conf. It therefore needs a Linux host with those available and
 * at least one up interface with an IPv4 address. The second test serves a fixed WAN address from
 * a local HTTP server and points the manager's getHost at it through a dynamic proxy. It then
 * reads the address asynchronously, and again synchronously after the server is stopped.
 */
package com.rentalio.network;

import static org.junit.Assert.*;

import com.rentalio.types.IOAppInterface;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.buildobjects.process.ProcBuilder;
import org.junit.Test;

public class NetworkManagerTest {
    /**
     * Returns capture group 1 of the first match, or null when nothing matches. The regex must
     * contain a capturing group.
     */
    static String first(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    @Test(timeout = 30000)
    public void readsInterfacesFromTheSystem() throws Exception {
        HashMap<String, NetworkInterface> nets = NetworkManager.getInstance().getNetwork(true);
        assertTrue(NetworkManager.getInstance().isNetworkAvailable("lo", true));
        assertFalse(nets.containsKey("nosuch0"));
        // Takes the first default route's IPv4 gateway. Every up interface that has an IPv4
        // address is expected to report this one gateway and the first nameserver.
        String gateway = first("default via (\\d+\\.\\d+\\.\\d+\\.\\d+)", ProcBuilder.run("ip", "route"));
        String dns = first("(?m)^nameserver\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)", new String(Files.readAllBytes(Paths.get("/etc/resolv.conf"))));
        int checked = 0;
        for (NetworkInterface n : nets.values()) {
            // Interfaces with no MAC address are skipped entirely.
            if (n.macAddress == null)
                continue;
            // The interface name is the assertion message, so a failure says which interface
            // disagreed.
            assertEquals(n.name, n.up, n.isLinkActive());
            java.net.NetworkInterface system = java.net.NetworkInterface.getByName(n.name);
            if (!n.up || system == null)
                continue;
            InterfaceAddress v4 = null;
            // Keeps the last address that is 4 bytes long, which means IPv4. The manager must
            // report that same address.
            for (InterfaceAddress a : system.getInterfaceAddresses())
                if (a.getAddress().getAddress().length == 4) v4 = a;
            if (v4 == null) {
                assertNull(n.ipAddress);
                continue;
            }
            assertEquals(v4.getAddress().getHostAddress(), n.ipAddress);
            // Checks the subnet both ways: it must equal the mask built from the system prefix,
            // and it must turn back into that same prefix, so a /24 mask yields 24.
            assertEquals(NetworkManager.getIPv4LocalNetMask(v4.getAddress(), v4.getNetworkPrefixLength()), n.subnet);
            assertEquals(v4.getNetworkPrefixLength(), NetworkManager.getNetPrefix(n.subnet));
            assertEquals(gateway, n.gateway);
            assertEquals(dns, n.dns);
            checked++;
        }
        // Fails instead of passing silently when no interface could be compared.
        assertTrue("no interface with an IPv4 address is up", checked > 0);
    }

    @Test(timeout = 30000)
    public void asksTheHostForTheWanAddress() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/api/ipaddress", x -> {
            byte[] body = " 127.0.0.2\n".getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        http.start();
        final String host = "http://127.0.0.1:" + http.getAddress().getPort();
        // Every IOAppInterface method returns null except getHost, which returns this server's
        // base URL. The static field is not reset afterwards.
        NetworkManager.IOAppInstance = (IOAppInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { IOAppInterface.class }, (p, method, args) -> "getHost".equals(method.getName()) ? host : null);
        try {
            final ArrayBlockingQueue<String> got = new ArrayBlockingQueue<>(1);
            NetworkManager.getInstance().getWanIpAddressAsync(2000, new NetworkManager.WanIpAddressListener() {
                public void onComplate(String ip) { got.add(ip); }
                public void onError() { got.add("error"); }
            });
            // The callback may run on another thread. The one-slot queue hands over the result,
            // and poll limits the wait to 10 s.
            assertEquals("127.0.0.2", got.poll(10, TimeUnit.SECONDS));
            http.stop(0);
            assertEquals("127.0.0.2", NetworkManager.getInstance().getWanIpAddressSync(1000));
        } finally {
            // Stops the server also when an assertion fails before the earlier stop.
            http.stop(0);
        }
    }
}
