/*
 * Starts a TCP server on a free port and a client connected to it, then checks one request and
 * reply and a large burst. The server's callback puts every received chunk into the queue got and
 * answers with "ack:" plus the chunk length. The test thread therefore reads server-side input
 * from the queue and reads the reply through the client. Both ends are closed in finally, so a
 * failed assertion leaves no socket open.
 */
package com.rentalio.transport;

import static org.junit.Assert.*;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class IOTCPTest {
    @Test(timeout = 20000)
    public void serverAndClientExchangeBursts() throws Exception {
        final ArrayBlockingQueue<byte[]> got = new ArrayBlockingQueue<>(10);
        // Port 0 lets the system pick a free port; the client reads the bound port back from
        // serverSocket.
        IOTCPServer server = new IOTCPServer(0);
        server.addCallbackHandler(new IOTCPServer.IOClientCallback() {
            public void onReceive(IOTCPServer.IOClient client, byte[] data) { got.add(data); client.write("ack:" + data.length); }
            public void onAvailableReceive(IOTCPServer.IOClient client) { }
        });
        assertTrue(server.open());
        IOTCPClient client = new IOTCPClient("127.0.0.1", server.serverSocket.getLocalPort());
        client.setConnectionTimeout(2000);
        assertTrue(client.open());
        try {
            client.write("hello");
            assertEquals("hello", new String(got.poll(5, TimeUnit.SECONDS)));
            // "hello" is 5 bytes, so the callback answers "ack:5".
            assertEquals("ack:5", client.readLine(3000));
            // a burst over the 2048-byte buffer arrives whole, in buffer-sized parts
            client.write(new byte[3000], 0, 3000);
            int total = 0;
            while (total < 3000) total += got.poll(5, TimeUnit.SECONDS).length;
            assertEquals(3000, total);
            assertEquals(1, server.getClients().size());
        } finally {
            client.close();
            server.close();
        }
    }
}
