/*
 * Wraps a JAIN-SIP SIPMessage, built by parsing raw bytes or from an existing object, and exposes
 * typed views of its parts. Request checks compare the method name and response checks the status
 * code, each first testing the kind of the wrapped object, so they return false on the other kind.
 * From, To and status lines come back as small nested wrappers around the library objects.
 */
package org.rentalio.sip.message;

import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.header.RequestLine;
import gov.nist.javax.sip.header.SIPHeader;
import gov.nist.javax.sip.message.SIPMessage;
import gov.nist.javax.sip.message.SIPRequest;
import gov.nist.javax.sip.message.SIPResponse;
import gov.nist.javax.sip.parser.StringMsgParser;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Arrays;

import javax.sip.address.Address;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.Header;

import org.rentalio.sip.header.UserAgentHeader;

/**
 * A SIP request or response, parsed by the JAIN-SIP parser.
 */
public class Message
{
	/** Status code of the provisional "dialog" response (see MessageFactory.createDialogResponse). */
	public static final int DIALOG_CODE=101;

	/**
	 * Final, so a Message never switches to another object, though the object itself can still
	 * change through getSipMessage or setUserAgentHeader.
	 */
	private final SIPMessage message;
	private String remoteAddress;
	private int remotePort;
	private String transport;

	/**
	 * Parses a message from raw bytes. Text that is no SIP message throws
	 * IllegalArgumentException.
	 */
	public Message(byte[] b, int off, int len)
	{
		try {
			// Only bytes off to off+len-1 are parsed; copyOfRange throws if off is negative or
			// beyond the array, and pads with zeros if off+len runs past its end.
			message=new StringMsgParser().parseSIPMessage(Arrays.copyOfRange(b,off,off+len),true,false,null);
		}
		catch (ParseException e) {
			// The checked ParseException becomes unchecked, so callers such as MessageFactory need
			// no throws clause.
			throw new IllegalArgumentException(e);
		}
		// A null result from the parser is rejected as well, so a Message built from bytes always
		// wraps a non-null message.
		if (message==null) throw new IllegalArgumentException("no SIP message");
	}

	public Message(SIPMessage message)
	{
		this.message=message;
	}

	public SIPMessage getSipMessage()
	{
		return message;
	}

	public void setRemoteAddress(String remoteAddress)
	{
		this.remoteAddress=remoteAddress;
	}

	public void setRemotePort(int remotePort)
	{
		this.remotePort=remotePort;
	}

	public void setTransport(String transport)
	{
		this.transport=transport;
	}

	/** The request line, or null for a response. */
	public RequestLine getRequestLine()
	{
		return message instanceof SIPRequest ? ((SIPRequest)message).getRequestLine() : null;
	}

	/** The status line, or null for a request. */
	public StatusLine getStatusLine()
	{
		return message instanceof SIPResponse ? new StatusLine((SIPResponse)message) : null;
	}

	public NameAddressHeader getFromHeader()
	{
		return new NameAddressHeader(message.getFrom().getAddress());
	}

	public NameAddressHeader getToHeader()
	{
		return new NameAddressHeader(message.getTo().getAddress());
	}

	public boolean hasCallIdHeader()
	{
		return message.getCallId()!=null;
	}

	public CallIdHeader getCallIdHeader()
	{
		return message.getCallId();
	}

	public CSeqHeader getCSeqHeader()
	{
		return message.getCSeq();
	}

	/** The User-Agent header, or null when there is none. */
	public UserAgentHeader getUserAgentHeader()
	{
		Header h=message.getHeader("User-Agent");
		// The value text is copied into a new object, so changing the header means calling
		// setUserAgentHeader.
		return h==null ? null : new UserAgentHeader(((SIPHeader)h).getHeaderValue());
	}

	public void setUserAgentHeader(UserAgentHeader h)
	{
		try {
			// setHeader replaces any existing User-Agent header instead of adding a second one; a
			// value the factory cannot parse becomes IllegalArgumentException.
			message.setHeader(new HeaderFactoryImpl().createHeader("User-Agent",h.getValue()));
		}
		catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The body as text, or null when there is none. */
	public String getBody()
	{
		try {
			return message.getMessageContent();
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean isRequest(String method)
	{
		// The comparison is exact and case-sensitive, so "invite" would not match.
		return message instanceof SIPRequest && ((SIPRequest)message).getMethod().equals(method);
	}

	public boolean isInvite() { return isRequest("INVITE"); }
	public boolean isOption() { return isRequest("OPTIONS"); }
	public boolean isAck() { return isRequest("ACK"); }
	public boolean isBye() { return isRequest("BYE"); }
	public boolean isCancel() { return isRequest("CANCEL"); }
	public boolean isUpdate() { return isRequest("UPDATE"); }

	public boolean isStatus(int code)
	{
		// Always false for a request, so these checks can be applied to any message without a type
		// test.
		return message instanceof SIPResponse && ((SIPResponse)message).getStatusCode()==code;
	}

	public boolean isTrying() { return isStatus(100); }
	public boolean isDialog() { return isStatus(DIALOG_CODE); }
	public boolean isRinging() { return isStatus(180); }
	public boolean isOk() { return isStatus(200); }
	public boolean isBusy() { return isStatus(486); }

	/** The message as sent on the wire. */
	public String toString()
	{
		return message.encode();
	}

	public static class StatusLine
	{
		private final SIPResponse response;

		StatusLine(SIPResponse response)
		{
			this.response=response;
		}

		public String getReason()
		{
			return response.getReasonPhrase();
		}
	}

	/** A From or To header. */
	public static class NameAddressHeader
	{
		private final Address address;

		NameAddressHeader(Address address)
		{
			this.address=address;
		}

		/**
		 * Each call builds a new wrapper around the same Address object, which is shared rather
		 * than copied.
		 */
		public NameAddress getNameAddress()
		{
			return new NameAddress(address);
		}
	}

	public static class NameAddress
	{
		private final Address address;

		NameAddress(Address address)
		{
			this.address=address;
		}

		/** The SIP URI; getPort() is -1 when the URI has no port. */
		public SipURI getAddress()
		{
			// The cast throws ClassCastException when the header holds a non-SIP URI, such as a
			// tel URI.
			return (SipURI)address.getURI();
		}
	}
}
