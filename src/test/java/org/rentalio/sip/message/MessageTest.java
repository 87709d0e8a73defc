/*
 * Checks SIP message parsing and building. The first test parses an INVITE and a 486 response,
 * reads their headers, and re-serializes after replacing User-Agent. The second builds dialog
 * messages with MessageFactory from a parsed INVITE and checks where each one is addressed and
 * which tags and CSeq values it takes.
 */
package org.rentalio.sip.message;

import static org.junit.Assert.*;

import org.junit.Test;
import org.rentalio.sip.header.UserAgentHeader;
import org.rentalio.sip.provider.MessageFactory;

public class MessageTest {
    /**
     * Passes the string length as the byte count, which matches only while the text is
     * single-byte, as in these ASCII messages.
     */
    static Message parse(String s) {
        return new Message(s.getBytes(), 0, s.length());
    }

    /**
     * Content-Length 5 counts the body v=0 plus its CRLF.
     */
    static final String INVITE = "INVITE sip:ctl@10.0.0.1 SIP/2.0\r\n"
            + "Via: SIP/2.0/UDP 127.0.0.1:5070;branch=z9hG4bK1\r\n"
            + "From: <sip:door@127.0.0.1:5070>;tag=a\r\nTo: <sip:ctl@10.0.0.1>\r\n"
            + "Call-ID: c1\r\nCSeq: 4 INVITE\r\nUser-Agent: rentalio\r\n"
            + "Content-Type: application/sdp\r\nContent-Length: 5\r\n\r\nv=0\r\n";

    @Test
    public void parsesRequestsAndResponses() {
        Message m = parse(INVITE);
        assertTrue(m.isInvite());
        assertFalse(m.isBye() || m.isUpdate() || m.isOk() || m.isStatus(200));
        assertEquals("INVITE", m.getRequestLine().getMethod());
        assertNull(m.getStatusLine());
        assertEquals("127.0.0.1", m.getFromHeader().getNameAddress().getAddress().getHost());
        assertEquals(5070, m.getFromHeader().getNameAddress().getAddress().getPort());
        // The To URI gives no port, which reads as -1.
        assertEquals(-1, m.getToHeader().getNameAddress().getAddress().getPort());
        assertEquals("sip:ctl@10.0.0.1", m.getToHeader().getNameAddress().getAddress().toString());
        assertEquals("c1", m.getCallIdHeader().getCallId());
        assertEquals("INVITE", m.getCSeqHeader().getMethod());
        assertEquals("v=0\r\n", m.getBody());
        assertEquals("rentalio", m.getUserAgentHeader().getValue());
        assertTrue(m.getUserAgentHeader().toString().contains("rentalio"));

        m.setUserAgentHeader(new UserAgentHeader("mjsip 1.8"));
        // Reparsing the output shows that the new header was written and that the body was kept
        // after it.
        Message again = parse(m.toString());
        assertEquals("mjsip 1.8", again.getUserAgentHeader().getValue());
        assertEquals("v=0\r\n", again.getBody());

        Message r = parse("SIP/2.0 486 Busy Here\r\nVia: SIP/2.0/UDP 127.0.0.1:5070;branch=z9hG4bK1\r\n"
                + "From: <sip:door@127.0.0.1:5070>;tag=a\r\nTo: <sip:ctl@10.0.0.1>;tag=b\r\n"
                + "Call-ID: c1\r\nCSeq: 4 INVITE\r\nContent-Length: 0\r\n\r\n");
        assertTrue(r.isBusy() && r.isStatus(486));
        assertFalse(r.isInvite() || r.isOk() || r.isRinging());
        assertEquals("Busy Here", r.getStatusLine().getReason());
        assertNull(r.getRequestLine());
        // Absent headers read as null.
        assertNull(r.getUserAgentHeader());
        try {
            // Text with no SIP start line is rejected with IllegalArgumentException.
            parse("hello");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void factoryBuildsDialogMessages() {
        Message call = MessageFactory.createCallRequest("c2", "ctl", "127.0.0.1:5060", "door", "127.0.0.2", 5070, "v=0\r\n");
        assertTrue(call.isInvite());
        assertEquals("sip:door@127.0.0.2:5070", call.getRequestLine().getUri().toString());
        assertEquals("c2", call.getCallIdHeader().getCallId());
        assertEquals("v=0\r\n", call.getBody());
        assertEquals(5070, call.getToHeader().getNameAddress().getAddress().getPort());

        Message invite = parse(INVITE);
        assertTrue(MessageFactory.createTryingResponse(invite).isTrying());
        assertTrue(MessageFactory.createDialogResponse(invite).isDialog());
        assertTrue(MessageFactory.createRingingResponse(invite).isRinging());
        assertTrue(MessageFactory.createBusyResponse(invite).isBusy());
        Message ok = MessageFactory.createOkResponse(invite, "v=1\r\n", "INVITE");
        assertTrue(ok.isOk());
        assertEquals("v=1\r\n", ok.getBody());
        assertEquals("c1", ok.getCallIdHeader().getCallId());
        // Ringing and OK to one INVITE carry the same To tag, so the called side keeps a single
        // tag for the dialog.
        assertEquals(ok.getSipMessage().getTo().getTag(), MessageFactory.createRingingResponse(invite).getSipMessage().getTo().getTag());
        assertEquals("UPDATE", MessageFactory.createOkResponse(invite, "", "UPDATE").getCSeqHeader().getMethod());

        // the called side's requests go to the caller (From of the INVITE), its own tag on From
        Message reInvite = MessageFactory.createInviteRequest(invite, "v=2\r\n");
        assertTrue(reInvite.isInvite());
        assertEquals("sip:door@127.0.0.1:5070", reInvite.getRequestLine().getUri().toString());
        assertEquals(5070, reInvite.getToHeader().getNameAddress().getAddress().getPort());
        // To tag a is the INVITE's From tag.
        assertEquals("a", reInvite.getSipMessage().getTo().getTag());
        // The From tag is the tag the OK gave the called side.
        assertEquals(ok.getSipMessage().getTo().getTag(), reInvite.getSipMessage().getFrom().getTag());
        Message bye = MessageFactory.createIncommingByeRequest(invite);
        assertTrue(bye.isBye());
        // An incoming BYE comes from the called side, so its From holds the INVITE's To host.
        assertEquals("10.0.0.1", bye.getFromHeader().getNameAddress().getAddress().getHost());
        assertTrue(MessageFactory.createIncommingUpdateRequest(invite).isUpdate());
        // the caller's requests go to To
        Message out = MessageFactory.createOutgoingUpdateRequest(invite);
        assertTrue(out.isUpdate());
        assertEquals("sip:ctl@10.0.0.1", out.getRequestLine().getUri().toString());
        assertTrue(MessageFactory.createOutgoingByeRequest(invite).isBye());
        Message ack = MessageFactory.createAckIncommingRequest(ok);
        assertTrue(ack.isAck());
        // The ACK keeps the INVITE's CSeq number 4 and targets its To URI.
        assertEquals(4, ack.getCSeqHeader().getSeqNumber());
        assertEquals("sip:ctl@10.0.0.1", ack.getRequestLine().getUri().toString());
        // A BYE is answered with 200 OK.
        assertTrue(MessageFactory.createByeResponse(bye).isOk());
    }
}
