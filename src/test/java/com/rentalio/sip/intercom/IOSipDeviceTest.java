/*
 * Drives the SIP intercom blocks end to end over loopback UDP. A bare DatagramSocket plays the
 * remote door panel: it builds INVITE, ACK, BYE and CANCEL requests by hand and reads the device's
 * responses as text. Each test creates intercom blocks that share one device on a free port, and
 * that device is opened once the first block exists. A dynamic proxy stands in for the host
 * listener; it records every callback and accepts incoming calls, so tests can check both the
 * block outputs and the order of events. The To tag that expect captures must be echoed in ACK and
 * BYE so they fall into the dialog.
 */
package com.rentalio.sip.intercom;

import static org.junit.Assert.*;

import com.rentalio.types.IOBlock;
import com.rentalio.types.IODevice;
import com.rentalio.types.IOOutput;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Incoming calls from a raw-UDP SIP peer on loopback, routed by the intercoms' check(). */
public class IOSipDeviceTest {
    /**
     * Output names carry an "o:" prefix that the getIO lookups leave out;
     * unmatchedCallerIsRejected strips it with substring(2).
     */
    static final String[] OUTPUTS = {"o:IncomingCall", "o:ReceiveCall", "o:CallCanceled", "o:CallProgress", "o:CallRinging",
            "o:CallAccepted", "o:CallConfirmed", "o:CallFailed", "o:CallClosed"};
    final List<IODevice> devices = new ArrayList<>();
    /**
     * Filled from the stack's threads by the proxy listener, so tests poll its size instead of
     * reading it once.
     */
    final List<String> heard = new ArrayList<>();
    DatagramSocket peer;
    int sipPort;
    /**
     * Overwritten by every expect that finds a To tag, so ACK and BYE reuse the tag from the most
     * recent matching message.
     */
    String toTag;
    /**
     * Host part of the From URI in send; only callerIsMatchedByItsWholeAddress changes it.
     */
    String fromHost = "127.0.0.1";

    @Before
    public void open() throws Exception {
        sipPort = Blocks.freePort();
        // The 5 s socket timeout makes receive in expect throw SocketTimeoutException instead of
        // blocking the test forever.
        peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        peer.setSoTimeout(5000);
        // the host's listener: hears every event and answers an incoming call
        IOSipDevice.setSipListener((IIntercomListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IIntercomListener.class},
                (p, m, a) -> {
                    // Records entries such as "onUaIncomingCall:IO2N", taking the method name and
                    // the first argument's block class.
                    heard.add(m.getName() + ":" + ((IOBlock) a[0]).getClass().getSimpleName());
                    // Accepting here is what produces the 200 OK in
                    // matchedCallerIsRoutedAndFollowed; tests that clear the listener leave the
                    // call ringing.
                    if (m.getName().equals("onUaIncomingCall")) ((com.rentalio.sip.MMSSip) a[1]).accept();
                    return null;
                }));
    }

    @After
    public void close() throws Exception {
        // The listener is static, so clearing it keeps one test's proxy from hearing the next
        // test's events.
        for (IODevice d : devices) d.close();
        peer.close();
        IOSipDevice.setSipListener(null);
    }

    IOBlock intercom(String cls, String ip) throws Exception {
        // Every intercom gets the same SIP port and differs only by ipAddress, which decides which
        // block claims a caller.
        IOBlock b = Blocks.create(cls, "{\"port\":" + sipPort + ",\"ipAddress\":\"" + ip + "\"}", Blocks.app(devices), OUTPUTS);
        // Opens the shared device only while the list holds exactly one unopened device; a second
        // intercom call finds it open and skips this.
        if (devices.size() == 1 && !devices.get(0).isOpened()) devices.get(0).open();
        return b;
    }

    void send(String method, String cseq, String branch, String toTagPart, String body) throws Exception {
        int me = peer.getLocalPort();
        // Content-Length and the packet length both use String.length(), so they match the byte
        // count only for ASCII text. The fixed Call-ID puts every request of a test in one call,
        // and the z9hG4bK branch prefix is the RFC 3261 magic cookie.
        String msg = method + " sip:home@127.0.0.1:" + sipPort + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + me + ";branch=z9hG4bK" + branch
                + "\r\nMax-Forwards: 70\r\nFrom: <sip:door@" + fromHost + ":" + me + ">;tag=77\r\nTo: <sip:home@127.0.0.1:" + sipPort + ">" + toTagPart
                + "\r\nCall-ID: call1@127.0.0.1\r\nCSeq: " + cseq + "\r\nContact: <sip:door@127.0.0.1:" + me + ">\r\nUser-Agent: door panel\r\n"
                + (body == null ? "Content-Length: 0\r\n\r\n" : "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n\r\n" + body);
        peer.send(new DatagramPacket(msg.getBytes(), msg.length(), InetAddress.getLoopbackAddress(), sipPort));
    }

    /** Waits up to 5 s for a message starting with start (skipping others); keeps its To tag. */
    String expect(Object start) throws Exception {
        byte[] b = new byte[8192];
        // Non-matching messages such as 100 Trying are skipped until the 5 s deadline passes; each
        // receive can also time out on its own.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            DatagramPacket p = new DatagramPacket(b, b.length);
            peer.receive(p);
            String m = new String(b, 0, p.getLength());
            // An Integer start becomes a status-line prefix, so 180 matches "SIP/2.0 180 …"; a
            // String such as "INVITE " is matched as given.
            if (m.startsWith(start instanceof Integer ? "SIP/2.0 " + start : start.toString())) {
                // Case-insensitive and multi-line, so it finds the To header anywhere in the
                // message and stops the tag at ';' or whitespace.
                Matcher t = Pattern.compile("(?im)^To:.*;tag=([^;\\s]+)").matcher(m);
                if (t.find()) toTag = t.group(1);
                return m;
            }
        }
        throw new SocketTimeoutException("no " + start);
    }

    /** A response to req with the request's Via, From, To (tagged), Call-ID and CSeq. */
    void respond(String req, String status, String body) throws Exception {
        StringBuilder r = new StringBuilder("SIP/2.0 " + status + "\r\n");
        for (String l : req.split("\r\n"))
            if (l.matches("(?i)(Via|From|To|Call-ID|CSeq):.*")) r.append(l).append(l.matches("(?i)To:.*") ? ";tag=88\r\n" : "\r\n");
        r.append("Contact: <sip:door@127.0.0.1:").append(peer.getLocalPort()).append(">\r\nContent-Type: application/sdp\r\nContent-Length: ")
                .append(body.length()).append("\r\n\r\n").append(body);
        peer.send(new DatagramPacket(r.toString().getBytes(), r.length(), InetAddress.getLoopbackAddress(), sipPort));
    }

    static Object out(IOBlock b, String name) {
        IOOutput o = b.getIO(name, IOOutput.class);
        // Returns null when the output has never been set; tests use null to mean the block was
        // never touched.
        return o.getValue() == null ? null : o.getValue().getValue();
    }

    /** Whether the output reaches v within 5 s (events arrive on the stack's threads). */
    static boolean is(IOBlock b, String name, int v) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, and re-reads the output on each pass
        // because stack threads change it concurrently.
        for (int i = 0; i < 100 && !(out(b, name) instanceof Number && ((Number) out(b, name)).intValue() == v); i++) Thread.sleep(50);
        // If the output is still null after the wait, unboxing throws NullPointerException instead
        // of returning false.
        return ((Number) out(b, name)).intValue() == v;
    }

    /**
     * Offers PCMA (payload 8) before PCMU (payload 0) on port 40000; the first test expects an
     * answer with only payload 0.
     */
    static final String OFFER = "v=0\r\no=door 1 1 IN IP4 127.0.0.1\r\ns=call\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
            + "m=audio 40000 RTP/AVP 8 0\r\na=rtpmap:8 PCMA/8000\r\na=rtpmap:0 PCMU/8000\r\n";

    @Test(timeout = 30000)
    public void matchedCallerIsRoutedAndFollowed() throws Exception {
        // Two intercoms on one device; the caller's From host matches only the IO2N address, so
        // only that block may react.
        IOBlock other = intercom("IOAkuvox", "127.0.0.2");
        IOBlock door = intercom("IO2N", "127.0.0.1");
        send("INVITE", "1 INVITE", "i1", "", OFFER);
        expect(180);
        // The answer picks PCMU on the device's own media port, even though PCMA was offered
        // first.
        assertTrue(expect(200).contains("m=audio 7078 RTP/AVP 0"));
        assertEquals("127.0.0.1", out(door, "IncomingCall"));
        assertTrue(is(door, "ReceiveCall", 1) && is(door, "CallConfirmed", 1) && is(door, "CallClosed", 0));
        // The ACK for a 2xx is a new transaction, so it gets a fresh branch but carries the
        // device's To tag.
        send("ACK", "1 ACK", "a1", ";tag=" + toTag, null);
        send("BYE", "2 BYE", "b1", ";tag=" + toTag, null);
        expect(200);
        assertTrue(is(door, "CallClosed", 1) && is(door, "ReceiveCall", 0));
        // The non-matching intercom's outputs must stay untouched throughout the call.
        assertNull(out(other, "IncomingCall"));
        // the listener hears of the close after the outputs change, on the stack's thread
        for (int i = 0; i < 100 && heard.size() < 3; i++) Thread.sleep(50);
        assertEquals(List.of("onUaIncomingCall:IO2N", "onUaCallConfirmed:IO2N", "onUaCallClosed:IO2N"), heard);
    }

    @Test(timeout = 30000)
    public void callerIsMatchedByItsWholeAddress() throws Exception {
        // the door's address is only the start of the caller's
        IOBlock door = intercom("IO2N", "127.0.0.1");
        // This host has the door's address as a prefix; the call must still not be routed, so it
        // ends in 486 and the listener stays silent.
        fromHost = "127.0.0.12";
        send("INVITE", "1 INVITE", "i4", "", OFFER);
        expect(180);
        expect(486);
        assertNull(out(door, "IncomingCall"));
        assertEquals(List.of(), heard);
    }

    @Test(timeout = 30000)
    public void unmatchedCallerIsRejected() throws Exception {
        IOBlock door = intercom("IOFermax", "127.0.0.2");
        send("INVITE", "1 INVITE", "i2", "", OFFER);
        expect(180);
        expect(486);
        // The ACK for a non-2xx final response reuses the INVITE's branch, since it belongs to the
        // same transaction.
        send("ACK", "1 ACK", "i2", ";tag=" + toTag, null);
        // Gives the rejected transaction time to finish before the next INVITE arrives.
        Thread.sleep(1500);
        // the device is free again: a second call gets 100 and 180 before its 486, not a busy 486 alone
        send("INVITE", "3 INVITE", "i3", "", OFFER);
        expect(100);
        expect(180);
        expect(486);
        // Every output of the unmatched block stays null; the message names which one failed.
        for (String o : OUTPUTS) assertNull(o, out(door, o.substring(2)));
        assertEquals(List.of(), heard);
    }

    @Test(timeout = 30000)
    public void matchedCallerCancels() throws Exception {
        // With no listener, nothing accepts the call, so it is still ringing when the CANCEL
        // arrives.
        IOSipDevice.setSipListener(null);
        IOBlock door = intercom("IOBticino", "127.0.0.3");
        send("INVITE", "1 INVITE", "i4", "", OFFER);
        expect(180);
        // CANCEL carries the INVITE's CSeq number and branch, which is how it matches the pending
        // INVITE.
        send("CANCEL", "1 CANCEL", "i4", "", null);
        // The 487 answers the cancelled INVITE; the 200 answering the CANCEL itself is skipped by
        // expect.
        expect(487);
        assertEquals("127.0.0.1", out(door, "IncomingCall"));
        assertTrue(is(door, "CallCanceled", 1) && is(door, "ReceiveCall", 0));
    }

    @Test(timeout = 30000)
    public void outgoingCallWithoutListener() throws Exception {
        IOSipDevice.setSipListener(null);
        IOBlock door = intercom("IOYealink", "127.0.0.1");
        ((IOSipDevice) devices.get(0)).getMmsSip().call((IOIntercom) door, "home", "door@127.0.0.1:" + peer.getLocalPort());
        String invite = expect("INVITE ");
        // Each response copies the INVITE's headers, so the device matches it to its client
        // transaction.
        respond(invite, "180 Ringing", "");
        assertTrue(is(door, "CallRinging", 1));
        respond(invite, "200 OK", OFFER);
        // After a 200 with SDP, the device must send an ACK before the CallAccepted output is
        // checked.
        expect("ACK ");
        assertTrue(is(door, "CallAccepted", 1));
    }
}
