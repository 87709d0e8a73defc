/*
 * Runs DiscoveryServer and DiscoveryClient on one group and port, with every server callback
 * pushing into a single queue that the test reads in arrival order. It checks that the device
 * connects, that a server-to-device request is answered by the client's callback, and that a
 * client message reaches the server. After the client closes, a pending request must fail and the
 * silent device must be dropped.
 */
package com.rentalio.transport;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.simple.JSONObject;
import org.junit.Test;

public class DiscoveryTest {
    @Test(timeout = 40000)
    public void serverTracksMessagesAndDropsSilentDevice() throws Exception {
        int port;
        try (DatagramSocket d = new DatagramSocket()) { port = d.getLocalPort(); }
        // One queue holds devices, strings and JSON objects, so each poll has to match the next
        // expected event.
        final ArrayBlockingQueue<Object> events = new ArrayBlockingQueue<>(20);
        DiscoveryServer server = new DiscoveryServer("239.255.52.23", port);
        server.setDiscoveryHandler(new DiscoveryServer.IDiscoveryHandler() {
            public void onConnected(DiscoveryServer.DiscoveryDevice device) { events.add(device); }
            public void onDisconnected(DiscoveryServer.DiscoveryDevice device) { events.add("dropped"); }
            public void onReceive(DiscoveryServer.DiscoveryDevice device, JSONObject message) { events.add(message.get("message")); }
        });
        String deviceId = UUID.randomUUID().toString();
        DiscoveryClient client = new DiscoveryClient("239.255.52.23", port, 0, deviceId, "SN-1");
        // Reads "ask" from the request's "message" object and answers with {"echo": value}; the
        // server's callback reads it back under the response's "message".
        client.setDiscoveryCallback(request -> {
            JSONObject answer = new JSONObject();
            answer.put("echo", ((JSONObject) request.get("message")).get("ask"));
            return answer;
        });
        assertTrue(server.open());
        assertTrue(client.open());
        try {
            // The first event must be the onConnected device.
            DiscoveryServer.DiscoveryDevice device = (DiscoveryServer.DiscoveryDevice) events.poll(5, TimeUnit.SECONDS);
            assertTrue(device.toString().contains(deviceId));
            assertEquals(1, server.getDevices().size());

            JSONObject ask = new JSONObject();
            ask.put("ask", "status");
            // The callback gets ok together with the echoed value, so "true:status" proves the
            // request made the round trip.
            device.sendSync(ask, (d, response, ok) -> events.add(ok + ":" + ((JSONObject) response.get("message")).get("echo")));
            assertEquals("true:status", events.poll(5, TimeUnit.SECONDS));

            JSONObject report = new JSONObject();
            report.put("report", 7L);
            final ArrayBlockingQueue<JSONObject> answered = new ArrayBlockingQueue<>(1);
            // Sent by unicast to the server's port on loopback; the server's onReceive posts the
            // message and the reply lands in answered.
            client.sendMessageSync(report, InetAddress.getByName("127.0.0.1"), port, r -> { answered.add(r); return null; });
            // json-simple parses whole numbers as Long, so the report holds 7L to compare equal
            // after the round trip.
            assertEquals(report, events.poll(5, TimeUnit.SECONDS));
            assertNotNull(answered.poll(5, TimeUnit.SECONDS));

            // a device silent for over 10 s is dropped; a pending message then fails
            client.close();
            device.sendSync(ask, (d, response, ok) -> events.add("pending:" + ok));
            // The pending request fails with ok false before the device is dropped.
            assertEquals("pending:false", events.poll(20, TimeUnit.SECONDS));
            Object dropped = events.poll(20, TimeUnit.SECONDS);
            assertEquals("dropped", dropped);
            assertTrue(server.getDevices().isEmpty());
        } finally {
            // Closes the client again so the socket is released even when an assertion fails
            // before the earlier close.
            client.close();
            server.close();
        }
    }
}
