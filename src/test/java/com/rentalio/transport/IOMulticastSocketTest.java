/*
 * Checks that one IOMulticastSocket receives what another sends to the same group and port. The
 * member registers its listener before opening, and the sender is built with an extra 0 argument.
 */
package com.rentalio.transport;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class IOMulticastSocketTest {
    @Test(timeout = 20000)
    public void groupMembersHearEachOther() throws Exception {
        int port;
        try (DatagramSocket d = new DatagramSocket()) { port = d.getLocalPort(); }
        final ArrayBlockingQueue<String> got = new ArrayBlockingQueue<>(10);
        IOMulticastSocket member = new IOMulticastSocket("239.255.10.10", port);
        IOMulticastSocket sender = new IOMulticastSocket("239.255.10.10", port, 0);
        // Only the first len bytes of the buffer hold this datagram.
        member.addReceiveListener((from, data, len) -> got.add(new String(data, 0, len)));
        assertTrue(member.open());
        assertTrue(sender.open());
        try {
            // write returns the byte count sent, 5 for "panel".
            assertEquals(5, sender.write("panel"));
            assertEquals("panel", got.poll(3, TimeUnit.SECONDS));
        } finally {
            sender.close();
            member.close();
        }
    }
}
