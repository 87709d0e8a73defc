/*
 * Checks the UDP server, client and broadcast classes against each other on the loopback. The
 * server keeps the address of whoever last sent to it and writes replies there, so a write before
 * any packet has arrived has nowhere to go. Writes return the number of bytes sent, and readLine
 * returns null when nothing arrives within its timeout.
 */
package com.rentalio.transport;

import static org.junit.Assert.*;

import java.net.InetAddress;
import org.junit.Test;

public class IOUDPTest {
    @Test(timeout = 20000)
    public void serverRepliesToLastSender() throws Exception {
        IOUDPServer server = new IOUDPServer(0, InetAddress.getByName("127.0.0.1"));
        assertTrue(server.open());
        IOUDPClient client = new IOUDPClient("127.0.0.1", server.socket.getLocalPort());
        assertTrue(client.open());
        try {
            // No packet has reached the server yet, so the test expects -1 rather than a byte
            // count.
            assertEquals(-1, server.write("nobody yet"));
            assertEquals(4, client.write("ping"));
            assertEquals("ping", server.readLine(3000));
            assertEquals(4, server.write("pong"));
            assertEquals("pong", client.readLine(3000));
            // Only one reply was sent, so a second read times out after 200 ms and returns null.
            assertNull(client.readLine(200));
        } finally {
            client.close();
            server.close();
        }
    }

    @Test(timeout = 20000)
    public void broadcastReachesListener() throws Exception {
        IOUDPServer listener = new IOUDPServer(0);
        assertTrue(listener.open());
        // The listener is bound without a fixed address and the broadcast targets its port; the
        // listener's reply then goes back to the broadcast socket as the last sender.
        IOUDPBroadcast broadcast = new IOUDPBroadcast(listener.socket.getLocalPort());
        assertTrue(broadcast.open());
        try {
            assertEquals(5, broadcast.write("hello"));
            assertEquals("hello", listener.readLine(3000));
            assertEquals(5, listener.write("again"));
            assertEquals("again", broadcast.readLine(3000));
        } finally {
            broadcast.close();
            listener.close();
        }
    }
}
