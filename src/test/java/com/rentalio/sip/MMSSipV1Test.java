/*
 * Tests MMSSip's RentalioV1 mode by writing SIP requests as plain text on a UDP socket and parsing
 * the replies with the library's Message class. The listener proxy puts every event name on
 * events. next reads datagrams until one matches a predicate and drops the rest, and expect waits
 * for event names in order. One CSeq counter numbers every request a test sends, and both MMSSip
 * and the socket are closed after each test.
 */
package com.rentalio.sip;

import static org.junit.Assert.*;

import com.rentalio.types.INetworkInfo;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.rentalio.sip.message.Message;
import org.rentalio.sip.provider.MessageFactory;

/** MMSSip in the RentalioV1 mode, against raw UDP datagrams on loopback. */
public class MMSSipV1Test {
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    MMSSip sip;
    DatagramSocket peer;
    /**
     * Each send(method, …) increments it, so a test's requests are numbered 1, 2, 3 even across
     * different Call-IDs.
     */
    int cseq = 1;

    @BeforeClass
    public static void helper() {
        MMSSip.appHelper = () -> {
            INetworkInfo n = new INetworkInfo();
            n.ipAddress = "127.0.0.1";
            return n;
        };
    }

    void open(int port, int peerPort) throws Exception {
        sip = new MMSSip(port, (MMSSip.SipEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MMSSip.SipEventListener.class}, (p, m, a) -> events.add(m.getName())));
        assertTrue(sip.open());
        // Bound on loopback at the port named in Via and From, so MMSSip's replies and requests
        // arrive here.
        peer = new DatagramSocket(peerPort, InetAddress.getLoopbackAddress());
    }

    @After
    public void close() {
        sip.close();
        peer.close();
    }

    void send(String method, String callId, int port, String body) throws Exception {
        // The branch is z9hG4bK plus the Call-ID plus the CSeq, so every request gets a different
        // branch. For example, the first INVITE of call v1a has branch z9hG4bKv1a1. The To header
        // has no tag.
        String m = method + " sip:ctl@127.0.0.1:" + port + " SIP/2.0\r\n"
                + "Via: SIP/2.0/UDP 127.0.0.1:" + peer.getLocalPort() + ";branch=z9hG4bK" + callId + cseq + "\r\n"
                + "From: <sip:door@127.0.0.1:" + peer.getLocalPort() + ">;tag=p1\r\n"
                + "To: <sip:ctl@127.0.0.1:" + port + ">\r\nCall-ID: " + callId + "\r\nCSeq: " + cseq++ + " " + method + "\r\n"
                + "User-Agent: rentalio\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
        send(m);
    }

    /**
     * Takes any object whose toString is a SIP message, such as a response built by
     * MessageFactory, and sends it to MMSSip's local port.
     */
    void send(Object m) throws Exception {
        byte[] b = m.toString().getBytes();
        peer.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), sip.getLocalPort()));
    }

    /** The next datagram that matches p, within 5 s. */
    Message next(Predicate<Message> p) throws Exception {
        // A single 5 s deadline covers all reads. The socket timeout is recomputed each round and
        // kept at 1 ms or more, because 0 would mean waiting forever.
        long end = System.currentTimeMillis() + 5000;
        byte[] buf = new byte[4096];
        while (true) {
            peer.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
            DatagramPacket d = new DatagramPacket(buf, buf.length);
            try {
                peer.receive(d);
            } catch (SocketTimeoutException e) {
                fail("no matching message");
            }
            Message m = new Message(d.getData(), 0, d.getLength());
            if (p.test(m)) return m;
        }
    }

    void expect(String... names) throws InterruptedException {
        for (String n : names) {
            String got;
            do {
                // Each poll waits 16 s, longer than the roughly 10 s of silence the first test
                // waits for.
                got = events.poll(16, TimeUnit.SECONDS);
                assertNotNull("waiting for " + n, got);
            } while (!got.equals(n));
        }
    }

    @Test
    public void callWithKeepAliveAndTimeout() throws Exception {
        open(15081, 15091);
        send("INVITE", "v1a", 15081, "v=0\r\n");
        next(Message::isTrying);
        next(Message::isDialog);
        next(Message::isRinging);
        Message ok = next(Message::isOk);
        // The answer to the bare "v=0" offer has audio on port 0 with payload type 19, and video
        // on port 5004 with payload type 26.
        assertTrue(ok.getBody().contains("m=audio 0 RTP/AVP 19\r\nm=video 5004 RTP/AVP 26"));
        expect("onIncomming");
        // keep-alive both ways
        send("UPDATE", "v1a", 15081, "");
        // The test's UPDATE is answered with a 200 whose CSeq method is UPDATE.
        assertEquals("UPDATE", next(Message::isOk).getCSeqHeader().getMethod());
        Message update = next(Message::isUpdate);
        // MMSSip also sends its own UPDATE, and it is answered here so that both directions of the
        // keep-alive run.
        send(MessageFactory.createOkResponse(update, "", "UPDATE"));
        // accepted by a re-INVITE
        sip.accept();
        Message reInvite = next(Message::isInvite);
        assertTrue(reInvite.getBody().contains("m=audio 7078 RTP/AVP 0"));
        // The re-INVITE is addressed back to this socket's port.
        assertEquals(15091, reInvite.getToHeader().getNameAddress().getAddress().getPort());
        expect("onConfirmed");
        send(MessageFactory.createOkResponse(reInvite, "v=0\r\n", "INVITE"));
        // The test's 200 to the re-INVITE must be followed by an ACK.
        next(Message::isAck);
        // silence: closed about 10 s after the last sign of life
        long t = System.currentTimeMillis();
        expect("onBye", "onTerminated");
        // The clock starts after the last message exchanged. Requiring more than 7 s leaves slack
        // around the roughly 10 s timeout.
        assertTrue(System.currentTimeMillis() - t > 7000);
    }

    @Test
    public void hangUpBothWays() throws Exception {
        open(15082, 15092);
        send("INVITE", "v1b", 15082, "v=0\r\n");
        next(Message::isOk);
        expect("onIncomming");
        send("BYE", "v1b", 15082, "");
        // When the test hangs up, MMSSip answers the BYE with 200.
        next(Message::isOk);
        expect("onBye", "onTerminated");

        send("INVITE", "v1c", 15082, "v=0\r\n");
        next(Message::isOk);
        expect("onIncomming");
        sip.reject();
        // reject on this incoming call sends a BYE carrying the call's own Call-ID.
        assertEquals("v1c", next(Message::isBye).getCallIdHeader().getCallId());
        expect("onBye", "onTerminated");
    }
}
