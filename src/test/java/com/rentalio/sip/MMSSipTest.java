/*
 * Drives MMSSip through whole SIP calls against a second JAIN-SIP stack, the nested Peer, with
 * each one on its own loopback UDP port. A dynamic proxy turns every SipEventListener call into
 * its method name on the events queue. When a call has a second argument, the proxy keeps it as
 * eventSdp. Peer puts each request method and response status it receives on its own got queue and
 * keeps the last SDP it saw. Tests wait on both queues in order with expect, so each step starts
 * only after the message or event before it has arrived.
 */
package com.rentalio.sip;

import static org.junit.Assert.*;

import com.rentalio.types.INetworkInfo;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.sip.*;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.header.CSeqHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ToHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** MMSSip against a second JAIN-SIP stack on loopback. */
public class MMSSipTest {
    /**
     * The Peer's default offer: PCMU audio on port 40000, and H264 video on port 40002 with
     * dynamic payload type 96. Tests check that these lines reach the events and answers, and one
     * test cuts the offer off before its video line.
     */
    static final String OFFER = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
            + "m=audio 40000 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\nm=video 40002 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n";

    /**
     * The SIP stacks' threads fill this queue and the test thread drains it, so it must be a
     * blocking queue.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Every event with two or more arguments overwrites this field, so a check on it must come
     * right after waiting for the event that carries the SDP.
     */
    String eventSdp;
    MMSSip sip;

    @BeforeClass
    public static void helper() {
        MMSSip.appHelper = () -> {
            INetworkInfo n = new INetworkInfo();
            n.ipAddress = "127.0.0.1";
            return n;
        };
    }

    /**
     * Each test opens MMSSip on a port no other test uses. The test fails at once if open()
     * returns false.
     */
    MMSSip open(int port) throws Exception {
        sip = new MMSSip(port, (MMSSip.SipEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MMSSip.SipEventListener.class}, (p, m, a) -> {
                    // The second argument, when there is one, is taken as the SDP.
                    if (a.length > 1) eventSdp = (String) a[1];
                    events.add(m.getName());
                    return null;
                }));
        assertTrue(sip.open());
        return sip;
    }

    @After
    public void close() {
        // Only MMSSip is closed. Peer stacks stay open, which is why every Peer in the class gets
        // a port of its own.
        sip.close();
    }

    /** Waits for each name in turn on q, skipping others, 10 s at most per name. */
    static void expect(BlockingQueue<String> q, String... names) throws InterruptedException {
        // Names that arrive before n are discarded, so expect(q, "a", "b") passes for a, x, b but
        // consumes x. The 10 s limit applies to each poll, so a steady stream of other names can
        // make the wait longer.
        for (String n : names) {
            String got;
            do {
                got = q.poll(10, TimeUnit.SECONDS);
                assertNotNull("waiting for " + n, got);
            } while (!got.equals(n));
        }
    }

    @Test
    public void incomingAccepted() throws Exception {
        open(15061);
        Peer peer = new Peer(15071, 0);
        peer.invite(15061);
        // 100 and 180 leave back to back; the peer's stack may hand them over in either order
        java.util.Set<String> provisional = new java.util.HashSet<>();
        // A set counts retransmissions only once, and the loop ends as soon as both codes have
        // been seen, in either order.
        while (provisional.size() < 2) {
            String got = peer.got.poll(10, TimeUnit.SECONDS);
            assertNotNull("waiting for 100 and 180", got);
            if (got.equals("100") || got.equals("180")) provisional.add(got);
        }
        expect(events, "onIncomming");
        // Here eventSdp holds the caller's offer as it was passed to onIncomming.
        assertTrue(eventSdp.contains("m=video 40002 RTP/AVP 96"));
        sip.accept();
        expect(events, "onConfirmed");
        expect(peer.got, "200");
        // The answer puts its audio on port 7078 but keeps the offer's H264 rtpmap for payload
        // type 96.
        assertTrue(peer.sdp.contains("m=audio 7078 RTP/AVP 0"));
        assertTrue(peer.sdp.contains("a=rtpmap:96 H264/90000"));
    }

    @Test
    public void incomingRejected() throws Exception {
        open(15062);
        // an unmatched caller: the program rejects it with no intercom chosen
        Peer peer = new Peer(15072, 0);
        peer.invite(15062);
        expect(events, "onIncomming");
        // Rejecting a ringing incoming call sends 486 and reports onCancel and then onTerminated.
        sip.reject();
        expect(peer.got, "486");
        expect(events, "onCancel", "onTerminated");
        // a call nobody accepts is rejected after CALL_TIMEOUT
        Field timeout = MMSSip.class.getDeclaredField("CALL_TIMEOUT");
        timeout.setAccessible(true);
        timeout.set(sip, 1000);
        // The same Peer calls again with a new Call-ID from getNewCallId, so this is a new call
        // even though CSeq is 1 again.
        peer.invite(15062);
        expect(events, "onIncomming");
        expect(peer.got, "486");
        expect(events, "onCancel", "onTerminated");
    }

    @Test
    public void outgoingAnswered() throws Exception {
        open(15063);
        // Answer code 200: the Peer sends 180 and then 200 about 300 ms later.
        Peer peer = new Peer(15073, 200);
        sip.call(null, "ctl", "door@127.0.0.1:15073");
        expect(events, "onCallProcess", "onRinging", "onAccept");
        // The Peer's 200 carries OFFER plus a b=TIAS line. The SDP given to onAccept must keep the
        // audio line but not the bandwidth line.
        assertTrue(eventSdp.contains("m=audio 40000") && !eventSdp.contains("b=TIAS"));
        // An ACK after the INVITE shows that MMSSip acknowledged the Peer's 200.
        expect(peer.got, "INVITE", "ACK");
        assertTrue(peer.sdp.contains("m=audio 7078 RTP/AVP 0"));
    }

    @Test
    public void outgoingBusy() throws Exception {
        open(15064);
        Peer peer = new Peer(15074, 486);
        sip.call(null, "ctl", "door@127.0.0.1:15074");
        expect(events, "onCallProcess", "onRinging", "onBusy", "onTerminated");
        // state is read directly. A busy answer must leave it at TERMINATED.
        assertEquals(MMSSip.SipState.TERMINATED, sip.state);
    }

    @Test
    public void hangUpBothWays() throws Exception {
        open(15065);
        // The answer code only matters when MMSSip calls this Peer. When the Peer calls, MMSSip's
        // accept supplies the answer.
        Peer peer = new Peer(15075, 200);
        // the peer hangs up an answered incoming call
        peer.invite(15065);
        expect(events, "onIncomming");
        sip.accept();
        expect(peer.got, "200");
        // The BYE uses the dialog saved by invite, which the 200 and its ACK have confirmed.
        peer.bye();
        expect(peer.got, "200");
        expect(events, "onBye", "onTerminated");
        // this side hangs up an answered outgoing call
        sip.call(null, "ctl", "door@127.0.0.1:15075");
        expect(events, "onAccept");
        // reject on an answered call ends it with BYE instead of 486.
        sip.reject();
        expect(peer.got, "BYE");
        expect(events, "onBye", "onTerminated");

        // the peer cancels a ringing incoming call
        Peer ring = new Peer(15076, 0);
        ring.invite(15065);
        expect(events, "onIncomming");
        // The CANCEL is built from the INVITE client transaction, and the INVITE then gets 487.
        // The 200 to the CANCEL also lands in got, and expect skips it.
        ring.cancel();
        expect(ring.got, "487");
        expect(events, "onCancel", "onTerminated");
        // this side cancels a ringing outgoing call
        Thread.sleep(1500);
        sip.call(null, "ctl", "door@127.0.0.1:15076");
        expect(events, "onRinging");
        // reject on a ringing outgoing call sends CANCEL instead of BYE.
        sip.reject();
        expect(ring.got, "CANCEL");
        expect(events, "onCancel", "onTerminated");
    }

    @Test
    public void incomingVideoWithoutRtpmapAccepted() throws Exception {
        open(15066);
        Peer peer = new Peer(15077, 0);
        // a static payload type, which needs no rtpmap line
        peer.offer = OFFER.substring(0, OFFER.indexOf("m=video")) + "m=video 40002 RTP/AVP 26\r\n";
        peer.invite(15066);
        expect(events, "onIncomming");
        sip.accept();
        expect(peer.got, "200");
        // The answer's video line uses port 5004 and payload type 104, not the offered 26.
        assertTrue(peer.sdp.contains("m=video 5004 RTP/AVP 104"));
    }

    /** The far end: answers an INVITE with 180 and then answer (0 = ring only). */
    static class Peer implements SipListener {
        /**
         * Entries appear in the order the stack's listener thread delivers them.
         */
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();
        /**
         * answer is the final status sent after 180. Zero means no final status is sent.
         */
        final int port, answer;
        final SipProvider provider;
        final AddressFactory af;
        final HeaderFactory hf;
        final MessageFactory mf;
        /**
         * Set only by an incoming INVITE, and respond needs it.
         */
        ServerTransaction inviteSt;
        /**
         * Set by invite, and cancel needs it.
         */
        ClientTransaction inviteCt;
        /**
         * Shared by both directions: whichever of invite or an incoming INVITE ran last owns it,
         * and bye uses it.
         */
        Dialog dialog;
        /**
         * Written on the stack's thread and read on the test thread, so it is volatile.
         */
        volatile String sdp;
        String offer = OFFER;

        Peer(int port, int answer) throws Exception {
            this.port = port;
            this.answer = answer;
            SipFactory f = SipFactory.getInstance();
            // The gov.nist path selects the NIST implementation of JAIN-SIP.
            f.setPathName("gov.nist");
            Properties p = new Properties();
            // The port makes the stack name different for each Peer in the same JVM.
            p.setProperty("javax.sip.STACK_NAME", "peer" + port);
            SipStack stack = f.createSipStack(p);
            af = f.createAddressFactory();
            hf = f.createHeaderFactory();
            mf = f.createMessageFactory();
            provider = stack.createSipProvider(stack.createListeningPoint("127.0.0.1", port, "udp"));
            provider.addSipListener(this);
        }

        Address me() throws Exception {
            return af.createAddress("sip:door@127.0.0.1:" + port);
        }

        /**
         * CSeq is always 1 and the From tag is always "7". Each call still gets a new Call-ID, so
         * repeated invites from one Peer are separate calls.
         */
        void invite(int to) throws Exception {
            Address target = af.createAddress("sip:ctl@127.0.0.1:" + to);
            ArrayList<Object> via = new ArrayList<>();
            via.add(hf.createViaHeader("127.0.0.1", port, "udp", null));
            Request r = mf.createRequest(target.getURI(), Request.INVITE, provider.getNewCallId(),
                    hf.createCSeqHeader(1L, Request.INVITE), hf.createFromHeader(me(), "7"),
                    hf.createToHeader(target, null), via, hf.createMaxForwardsHeader(70));
            r.addHeader(hf.createContactHeader(me()));
            r.setContent(offer, hf.createContentTypeHeader("application", "sdp"));
            inviteCt = provider.getNewClientTransaction(r);
            inviteCt.sendRequest();
            // The dialog is taken from the client transaction so that bye and the ACK in
            // processResponse can use it.
            dialog = inviteCt.getDialog();
        }

        void bye() throws Exception {
            dialog.sendRequest(provider.getNewClientTransaction(dialog.createRequest(Request.BYE)));
        }

        void cancel() throws Exception {
            provider.getNewClientTransaction(inviteCt.createCancel()).sendRequest();
        }

        /**
         * Only valid after an INVITE has arrived. The To tag is always "9", and only a 200 carries
         * SDP: OFFER with a b=TIAS line appended.
         */
        void respond(int code) throws Exception {
            Response r = mf.createResponse(code, inviteSt.getRequest());
            ((ToHeader) r.getHeader(ToHeader.NAME)).setTag("9");
            r.addHeader(hf.createContactHeader(me()));
            if (code == 200) r.setContent(OFFER + "b=TIAS:64000\r\n", hf.createContentTypeHeader("application", "sdp"));
            inviteSt.sendResponse(r);
        }

        public void processRequest(RequestEvent e) {
            Request r = e.getRequest();
            try {
                ServerTransaction st = e.getServerTransaction();
                // An ACK has no transaction to answer, so it is only recorded.
                if (!r.getMethod().equals(Request.ACK)) {
                    // The stack hands over no server transaction for a new request, so one is
                    // created here before it can be answered.
                    if (st == null) st = provider.getNewServerTransaction(r);
                    if (r.getMethod().equals(Request.INVITE)) {
                        inviteSt = st;
                        dialog = st.getDialog();
                        sdp = new String(r.getRawContent());
                        // 180 always goes first, before any final answer.
                        respond(180);
                        // a phone rings before it answers; back to back, the stack may handle the final answer first
                        if (answer != 0) { Thread.sleep(300); respond(answer); }
                    } else {
                        // Any other request, such as BYE or CANCEL, gets a plain 200.
                        st.sendResponse(mf.createResponse(200, r));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The method is recorded after the responses have gone out, even if sending them
            // failed. So when a test sees "INVITE", the 180 and any final answer have already been
            // sent.
            got.add(r.getMethod());
        }

        public void processResponse(ResponseEvent e) {
            Response r = e.getResponse();
            CSeqHeader cseq = (CSeqHeader) r.getHeader(CSeqHeader.NAME);
            try {
                // Only a 200 to an INVITE needs an ACK from the application. The ACK reuses the
                // response's CSeq number.
                if (r.getStatusCode() == 200 && cseq.getMethod().equals(Request.INVITE)) {
                    sdp = new String(r.getRawContent());
                    e.getDialog().sendAck(e.getDialog().createAck(cseq.getSeqNumber()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The status is recorded after the ACK, so waiting for "200" also means the ACK has
            // been sent.
            got.add(String.valueOf(r.getStatusCode()));
        }

        /**
         * Timeouts, I/O errors and terminations are ignored. Tests see them only as entries that
         * never arrive in got.
         */
        public void processTimeout(TimeoutEvent e) {
        }

        public void processIOException(IOExceptionEvent e) {
        }

        public void processTransactionTerminated(TransactionTerminatedEvent e) {
        }

        public void processDialogTerminated(DialogTerminatedEvent e) {
        }
    }
}
