/*
 * Runs a WSServer on a free local port and connects WSClient subclasses to it. The tests check
 * that a message is relayed to the target id with the sender's id added, that a peer is told when
 * another disconnects, and that a client reconnects after the server drops it until disconnect is
 * called.
 */
package com.rentalio.websocket;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.URI;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WSRelayTest {
    WSServer server;
    int port;

    static class Peer extends WSClient {
        /**
         * Callbacks add to this queue from the socket threads; next() waits up to 5 s and gives
         * null on timeout, so a missing event fails the assertion instead of hanging.
         */
        final ArrayBlockingQueue<String> events = new ArrayBlockingQueue<>(50);
        Peer(String id, int port) { super(id, URI.create("ws://127.0.0.1:" + port + "/clientId=" + id)); }
        protected void onConnected(WSClient c) { events.add("connected"); }
        protected void onDisconnected(WSClient c) { }
        protected void onRequest(WSClient c, JSONObject m) { events.add("request " + m.get("code") + " from " + m.get("sourceId")); }
        protected void onResponse(WSClient c, JSONObject m) { events.add("response " + m.get("code") + " from " + m.get("sourceId")); }
        String next() throws InterruptedException { return events.poll(5, TimeUnit.SECONDS); }
    }

    @Before
    public void start() throws Exception {
        // Binds port 0 to get a free port, then releases it for the server.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new WSServer(port);
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.wsSocket.stop(1000);
    }

    @Test(timeout = 30000)
    public void relaysByTargetAndNotifiesClose() throws Exception {
        String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString();
        Peer pa = new Peer(a, port), pb = new Peer(b, port);
        pa.connect();
        pb.connect();
        assertEquals("connected", pa.next());
        assertEquals("connected", pb.next());

        JSONRequest request = new JSONRequest(b);
        request.put("code", "101");
        pa.sendMessage(request);
        // The receiver sees the sender's id as sourceId.
        assertEquals("request 101 from " + a, pb.next());
        JSONResponse response = new JSONResponse(a);
        response.put("code", "201");
        pb.sendMessage(response);
        assertEquals("response 201 from " + b, pa.next());

        pa.disconnect();
        // A disconnect reaches the other peer as a request with code 102 carrying the leaving id.
        assertEquals("request 102 from " + a, pb.next());
        pb.disconnect();
    }

    @Test(timeout = 30000)
    public void reconnectsUntilDisconnected() throws Exception {
        Peer p = new Peer(UUID.randomUUID().toString(), port);
        p.connect();
        assertEquals("connected", p.next());
        for (WebSocket ws : server.wsSocket.getConnections()) ws.close();
        assertEquals("connected", p.next());
        for (WebSocket ws : server.wsSocket.getConnections()) ws.close();
        Thread.sleep(100);
        p.disconnect();
        // No connected event for 2.5 s: after disconnect the client stops reconnecting.
        assertNull(p.events.poll(2500, TimeUnit.MILLISECONDS));
        assertFalse(p.webSocketClient.isOpen());
    }
}
