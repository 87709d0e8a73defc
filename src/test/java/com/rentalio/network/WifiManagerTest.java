/*
 * Drives the WifiManager singleton through disconnect, scan, authenticate, save_config, reconnect,
 * disable, enable, stop and start, reading wpa_state from status after each step. It needs a
 * control channel that answers for the whole test. The second test runs WifiManager.main on a
 * daemon thread and polls until status shows the network that main configures.
 */
package com.rentalio.network;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Events reach onMonitoring from the control channel's monitor thread. */
public class WifiManagerTest {
    /**
     * Holds callbacks in arrival order. add throws once ten are queued, so an eleventh event would
     * fail on the thread that delivers it.
     */
    final BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
    final WifiManager.WifiReconnectHandler reconnect = new WifiManager.WifiReconnectHandler() {
        public void onConnecting() { events.add("connecting"); }
        public void onConnected() { events.add("connected"); }
        public void onHandshakeFailed() { events.add("failed"); }
    };

    @Test(timeout = 20000)
    public void controlChannel() throws Exception {
        WifiManager wifi = WifiManager.getInstance();
        assertTrue(wifi.disconnect());
        assertEquals("DISCONNECTED", wifi.status().get("wpa_state"));
        BlockingQueue<List<WifiManager.AccessPoint>> scans = new ArrayBlockingQueue<>(1);
        assertTrue(wifi.scan(scans::add));
        // The list passed to the scan callback must be the very object that getAccessPoints
        // returns.
        assertSame(wifi.getAccessPoints(), scans.poll(5, TimeUnit.SECONDS));
        assertTrue(wifi.authenticate("lab", "secret"));
        assertTrue(wifi.save_config());
        assertTrue(wifi.reconnect(reconnect));
        // The non-waiting poll requires connecting to be queued before reconnect returns.
        // connected arrives later, from the monitor thread.
        assertEquals("connecting", events.poll());
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
        assertEquals("COMPLETED", wifi.status().get("wpa_state"));
        assertEquals("lab", wifi.status().get("ssid"));
        assertTrue(wifi.disable());
        assertEquals("INACTIVE", wifi.status().get("wpa_state"));
        assertTrue(wifi.enable());
        assertEquals("COMPLETED", wifi.status().get("wpa_state"));
        assertTrue(wifi.stop());
        assertFalse(wifi.scan(null)); // no control answers while stopped
        // While stopped, status returns an empty map instead of failing.
        assertTrue(wifi.status().isEmpty());
        assertTrue(wifi.start());
        assertEquals("DISCONNECTED", wifi.status().get("wpa_state"));
    }

    @Test(timeout = 20000)
    public void mainSetsTheNetwork() throws Exception {
        // Daemon, so a main that never returns cannot keep the JVM alive after the test.
        Thread main = new Thread(() -> WifiManager.main(new String[0]));
        main.setDaemon(true);
        main.start();
        WifiManager wifi = WifiManager.getInstance();
        // Requests a reconnect every 50 ms until main's network shows up. The 20 s test timeout is
        // the only bound on this loop.
        while (!"EXAMPLE_SSID".equals(wifi.status().get("ssid"))) {
            wifi.reconnect(null);
            Thread.sleep(50);
        }
        assertTrue(wifi.disconnect());
    }
}
