/*
 * Requests are built by writing SIP text and parsing it into a Message, responses by asking the
 * JAIN-SIP request for one. One process-wide atomic counter, starting at 1, gives every new
 * request its CSeq, so numbers are unique within the JVM but not consecutive within a dialog.
 * In-dialog requests copy Call-ID, URIs and tags from an earlier message.
 */
package org.rentalio.sip.provider;

import gov.nist.javax.sip.header.ContentType;
import gov.nist.javax.sip.message.SIPMessage;
import gov.nist.javax.sip.message.SIPRequest;
import gov.nist.javax.sip.message.SIPResponse;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sip.address.SipURI;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderAddress;
import javax.sip.header.ToHeader;

import org.rentalio.sip.message.Message;
import org.rentalio.sip.sdp.Random;

/**
 * Builds the RentalioV1 requests and responses. The local tag of a dialog is derived from its
 * Call-ID, so every message of one call carries the same tag without keeping state.
 */
public class MessageFactory
{
	/**
	 * getAndIncrement gives each thread a distinct value without locking; after Integer.MAX_VALUE
	 * it wraps to negative numbers.
	 */
	private static final AtomicInteger sequence=new AtomicInteger(1);

	private static String tag(String callId)
	{
		// Equal strings hash equally, so a Call-ID always yields the same tag, e.g. a hash of 255
		// gives "ff" and a hash of -1 gives "ffffffff"; different Call-IDs may share a tag.
		return Integer.toHexString(callId.hashCode());
	}

	private static String hostPort(SipURI uri)
	{
		// getPort is -1 without a port, so sip:a@host gives "host" and sip:a@host:5060 gives
		// "host:5060".
		return uri.getPort()<0 ? uri.getHost() : uri.getHost()+":"+uri.getPort();
	}

	private static String nameAddress(HeaderAddress h, String tag)
	{
		// A null tag leaves just the bracketed URI; otherwise the tag follows the closing bracket
		// as a header parameter, not part of the URI.
		return "<"+h.getAddress().getURI()+">"+(tag==null ? "" : ";tag="+tag);
	}

	private static Message request(String method, String uri, String from, String to, String callId, int seq, String local, String contact, String sdp)
	{
		StringBuilder sb=new StringBuilder();
		sb.append(method).append(' ').append(uri).append(" SIP/2.0\r\n");
		sb.append("Via: SIP/2.0/UDP ").append(local).append(";branch=z9hG4bK").append(Random.nextNumString(10)).append("\r\n");
		sb.append("Max-Forwards: 70\r\n");
		sb.append("From: ").append(from).append("\r\n");
		sb.append("To: ").append(to).append("\r\n");
		sb.append("Call-ID: ").append(callId).append("\r\n");
		sb.append("CSeq: ").append(seq).append(' ').append(method).append("\r\n");
		sb.append("Contact: <").append(contact).append(">\r\n");
		// Content-Length counts UTF-8 bytes, not characters, so non-ASCII SDP is measured right; a
		// null or empty sdp gives length 0 and no Content-Type.
		byte[] body=sdp==null ? new byte[0] : sdp.getBytes(StandardCharsets.UTF_8);
		if (body.length>0) sb.append("Content-Type: application/sdp\r\n");
		sb.append("Content-Length: ").append(body.length).append("\r\n\r\n");
		if (body.length>0) sb.append(sdp);
		byte[] b=sb.toString().getBytes(StandardCharsets.UTF_8);
		return new Message(b,0,b.length);
	}

	/**
	 * A request inside the dialog of m. For an incoming call (incoming true) this side is the To
	 * of m, otherwise the From.
	 */
	private static Message request(String method, Message m, boolean incoming, int seq, String sdp)
	{
		SIPMessage s=m.getSipMessage();
		String callId=s.getCallId().getCallId();
		HeaderAddress local=incoming ? s.getTo() : s.getFrom();
		HeaderAddress remote=incoming ? s.getFrom() : s.getTo();
		String localTag=incoming ? s.getTo().getTag() : s.getFrom().getTag();
		String remoteTag=incoming ? s.getFrom().getTag() : s.getTo().getTag();
		SipURI localUri=(SipURI)local.getAddress().getURI();
		// Without a local tag the Call-ID tag is used, as createCallRequest and the responses do;
		// a null remote tag is left out.
		return request(method,remote.getAddress().getURI().toString(),nameAddress(local,localTag==null ? tag(callId) : localTag),
				nameAddress(remote,remoteTag),callId,seq,hostPort(localUri),localUri.toString(),sdp);
	}

	private static Message response(Message req, int code, String reason, String sdp)
	{
		try {
			// createResponse copies Via, From, To, Call-ID and CSeq from the request; the cast
			// fails with ClassCastException if req wraps a response.
			SIPResponse r=((SIPRequest)req.getSipMessage()).createResponse(code,reason);
			// 100 Trying stays untagged; any later code gets the Call-ID tag unless the To already
			// has one, so a 180 and the 200 for the same INVITE carry the same tag.
			if (code>100 && r.getTo().getTag()==null) r.getTo().setTag(tag(r.getCallId().getCallId()));
			if (sdp!=null && sdp.length()>0) r.setContent(sdp,new ContentType("application","sdp"));
			return new Message(r);
		}
		catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Message createCallRequest(String callId, String fromName, String fromHost, String toName, String toHost, Integer toPort, String sdp)
	{
		String from="sip:"+fromName+"@"+fromHost;
		String to="sip:"+toName+"@"+toHost+(toPort==null ? "" : ":"+toPort);
		// A null toPort leaves the port out of both request URI and To; the To carries no tag yet.
		return request("INVITE",to,"<"+from+">;tag="+tag(callId),"<"+to+">",callId,sequence.getAndIncrement(),fromHost,from,sdp);
	}

	/** Re-INVITE from the called side to the caller of invite. */
	public static Message createInviteRequest(Message invite, String sdp)
	{
		return request("INVITE",invite,true,sequence.getAndIncrement(),sdp);
	}

	public static Message createOkResponse(Message req, String sdp, String cseqMethod)
	{
		Message ok=response(req,200,"OK",sdp);
		try {
			// Only the method is replaced; the number stays that of the request, and an unparsable
			// method name becomes IllegalArgumentException.
			ok.getSipMessage().getCSeq().setMethod(cseqMethod);
		}
		catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		return ok;
	}

	public static Message createTryingResponse(Message req)
	{
		return response(req,100,"Trying",null);
	}

	public static Message createDialogResponse(Message req)
	{
		return response(req,Message.DIALOG_CODE,"Dialog Establishment",null);
	}

	public static Message createRingingResponse(Message req)
	{
		return response(req,180,"Ringing",null);
	}

	public static Message createBusyResponse(Message req)
	{
		return response(req,486,"Busy Here",null);
	}

	public static Message createByeResponse(Message req)
	{
		return response(req,200,"OK",null);
	}

	/** ACK to the To address of a 200 response, with the CSeq number of that response. */
	public static Message createAckIncommingRequest(Message ok)
	{
		return request("ACK",ok,false,(int)ok.getCSeqHeader().getSeqNumber(),null);
	}

	/**
	 * Incoming variants treat this side as the To of the INVITE, outgoing ones as its From; each
	 * draws a new number from the counter.
	 */
	public static Message createIncommingByeRequest(Message invite)
	{
		return request("BYE",invite,true,sequence.getAndIncrement(),null);
	}

	public static Message createOutgoingByeRequest(Message invite)
	{
		return request("BYE",invite,false,sequence.getAndIncrement(),null);
	}

	public static Message createIncommingUpdateRequest(Message invite)
	{
		return request("UPDATE",invite,true,sequence.getAndIncrement(),null);
	}

	public static Message createOutgoingUpdateRequest(Message invite)
	{
		return request("UPDATE",invite,false,sequence.getAndIncrement(),null);
	}
}
