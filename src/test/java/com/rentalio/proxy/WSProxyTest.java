/*
 * Runs a WSProxyServer on a free port with WSClient peers and checks how it types and routes JSON
 * messages. A /clientId= path connects as Device (type 1). A /mobileId= path, sent with a
 * Coordinate header, connects as Mobile (3). A root path with an s_user cookie connects as Web
 * (2). In each case the id comes from the path or the cookie. The test covers forwarding with
 * sender details added, 404 replies for unknown targets, synchronous calls from the server's side,
 * 404 notices after a peer leaves, and accepting clients with no listener set.
 */
package com.rentalio.proxy;

import static org.junit.Assert.*;

import com.rentalio.websocket.JSONRequest;
import com.rentalio.websocket.JSONResponse;
import com.rentalio.websocket.WSClient;
import java.net.ServerSocket;
import java.net.URI;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.java_websocket.handshake.ClientHandshake;
import org.json.simple.JSONObject;
import org.junit.Test;

public class WSProxyTest {
    /**
     * Queues up to 50 received requests and responses. next waits at most 5 s and returns null on
     * timeout, so a missing message fails the caller's next check.
     */
    static class Peer extends WSClient {
        final ArrayBlockingQueue<JSONObject> got = new ArrayBlockingQueue<>(50);
        Peer(String id, String uri, HashMap<String, String> headers) { super(id, URI.create(uri), headers); }
        protected void onConnected(WSClient c) { }
        protected void onDisconnected(WSClient c) { }
        protected void onRequest(WSClient c, JSONObject m) { got.add(m); }
        protected void onResponse(WSClient c, JSONObject m) { got.add(m); }
        JSONObject next() throws InterruptedException { return got.poll(5, TimeUnit.SECONDS); }
    }

    // device stand-in: answers 101 with 201 and 303 with 304, echoing the sequence
    static class Device extends Peer {
        Device(String id, String uri) { super(id, uri, new HashMap<>()); }
        /**
         * Replies to the request's sourceId. For 101 it puts code 201 and the sequenceId at the
         * top level, with the sequenceId also inside message. For 303 it puts code 304 at the top
         * level and state on inside message. Any other code is only recorded.
         */
        protected void onRequest(WSClient c, JSONObject m) {
            super.onRequest(c, m);
            try {
                JSONResponse r = new JSONResponse((String) m.get("sourceId"));
                JSONObject message = new JSONObject();
                message.put("sequenceId", m.get("sequenceId"));
                if ("101".equals(m.get("code"))) { r.put("code", "201"); r.put("sequenceId", m.get("sequenceId")); }
                else if ("303".equals(m.get("code"))) { r.put("code", "304"); message.put("state", "on"); }
                else return;
                r.put("message", message);
                sendMessage(r);
            } catch (Exception e) { throw new RuntimeException(e); }
        }
    }

    @Test(timeout = 40000)
    public void relaysBetweenDeviceWebAndMobile() throws Exception {
        int port;
        // Asks the system for a free port and closes the socket again, so the server can bind that
        // port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        final ArrayBlockingQueue<String> events = new ArrayBlockingQueue<>(50);
        WSProxyServer server = new WSProxyServer(port);
        server.setListener(new WSProxyServer.ConnectionListener() {
            // Records only connections that carry a handshake, and always accepts them. Each event
            // is the type name followed by the id.
            public boolean onConnected(ClientHandshake h, String id, WSProxyServer.ConnectionType type) { if (h != null) events.add(type + " " + id); return true; }
            public void onRegister(int type, String id, String ip, String coordinate) { events.add("register " + type + " " + id + " " + coordinate); }
            public void onDisconnected(WSProxyClient client) { events.add("gone " + client.getId()); }
        });
        server.start();
        String d = UUID.randomUUID().toString(), m = UUID.randomUUID().toString(), w = UUID.randomUUID().toString();
        String base = "ws://127.0.0.1:" + port;
        Device device = new Device(d, base + "/clientId=" + d);
        HashMap<String, String> mobileHeaders = new HashMap<>();
        mobileHeaders.put("Coordinate", "{}");
        Peer mobile = new Peer(m, base + "/mobileId=" + m, mobileHeaders);
        HashMap<String, String> cookie = new HashMap<>();
        cookie.put("Cookie", "s_user=" + w + "; lang=en");
        Peer web = new Peer(w, base + "/", cookie);
        String o = UUID.randomUUID().toString();
        Peer other = new Peer(o, base + "/mobileId=" + o, mobileHeaders);
        try {
            device.connect();
            assertEquals("Device " + d, events.poll(5, TimeUnit.SECONDS));
            mobile.connect();
            assertEquals("Mobile " + m, events.poll(5, TimeUnit.SECONDS));
            web.connect();
            assertEquals("Web " + w, events.poll(5, TimeUnit.SECONDS));
            while (server.getClients().size() < 3) Thread.sleep(20);
            assertEquals(1, server.getClients().get(d).getClientType());
            assertEquals(3, server.getClients().get(m).getClientType());
            assertEquals(2, server.getClients().get(w).getClientType());

            // The request targets the device's id. Sent by the mobile, it must reach the device
            // stamped with the mobile's id as sourceId and its type 3 as connectType.
            JSONRequest register = new JSONRequest(d);
            register.put("code", "101");
            mobile.sendMessage(register);
            JSONObject atDevice = device.next();
            assertEquals(m, atDevice.get("sourceId"));
            // 3L because json-simple parses integers as Long.
            assertEquals(3L, atDevice.get("connectType"));
            JSONObject registered = mobile.next();
            assertEquals("201", registered.get("code"));
            assertEquals(d, registered.get("sourceId"));
            // The 201 reply to a 101 fires onRegister with the mobile's type, the device's id and
            // the mobile's Coordinate header.
            assertEquals("register 3 " + d + " {}", events.poll(5, TimeUnit.SECONDS));

            String missing = UUID.randomUUID().toString();
            // A request to an id with no connection comes back to the sender as 404, with that id
            // in targetId.
            JSONRequest lost = new JSONRequest(missing);
            lost.put("code", "104");
            web.sendMessage(lost);
            JSONObject notFound = web.next();
            assertEquals("404", notFound.get("code"));
            assertEquals(missing, notFound.get("targetId"));

            JSONRequest data = new JSONRequest(d);
            // The device answers only 101 and 303, and state on comes only from the 303 branch, so
            // sendSync must send code 303 and return the reply's message object.
            JSONObject result = server.getClients().get(d).sendSync(data, (r, sender) -> { }, 3000);
            assertEquals("on", result.get("state"));
            JSONRequest again = new JSONRequest(d);
            // code 201 sits at the top level of the 101 reply, not inside message, so
            // sendRegisterRequest returns the whole reply.
            result = server.getClients().get(d).sendRegisterRequest(again, (r, sender) -> { }, 500);
            assertEquals("201", result.get("code"));

            // After the device leaves, the mobile that registered with it must get a 404 carrying
            // the device's id. Other messages may arrive first, so the loop skips them.
            device.disconnect();
            assertEquals("gone " + d, events.poll(5, TimeUnit.SECONDS));
            JSONObject gone;
            while (!"404".equals((gone = mobile.next()).get("code"))) { }
            assertEquals(d, gone.get("sourceId"));

            // With no listener set, the server must still accept the new client and give it the
            // Mobile type.
            server.setListener(null);
            other.connect();
            while (!server.containsClient(o)) Thread.sleep(20);
            assertEquals(3, server.getClients().get(o).getClientType());
        } finally {
            device.disconnect();
            mobile.disconnect();
            web.disconnect();
            other.disconnect();
            server.wsSocket.stop(1000);
        }
    }
}
