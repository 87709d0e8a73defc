/*
 * Places and ends outgoing SIP calls as a JAIN SIP listener, and reports call progress to the
 * event listener held by the MMSSip object. call() builds an INVITE with an SDP offer, sends it,
 * and stores the INVITE transaction in inviteTid and its dialog in dialog. processResponse then
 * turns 486, 180 and 200 replies into busy, ringing and accept events, and sends the ACK for a
 * 200. sendCancel and sendBye read inviteTid and dialog, so call() must run first. Incoming
 * INVITEs are refused with Busy Here, and an incoming BYE is answered with 200 OK.
 */
package com.rentalio.sip;

import com.rentalio.util.IOLog;
import com.rentalio.util.OSUtil;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

import gov.nist.javax.sip.header.Allow;
import gov.nist.javax.sip.header.UserAgent;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.zoolu.net.IpAddress;

public class MMSSipCaller implements SipListener {
	/**
	 * SDP offer template. call() replaces {0} with the local host address and {1} with a fixed
	 * number. The OS name is checked once at class load: "arm" or "amd64", in any letter case,
	 * gets an audio-only offer, and any other name gets an extra receive-only H264 video stream.
	 */
	public static String LOCAL_SDP;
	static {
		try {
			if (OSUtil.getOsName().equalsIgnoreCase("arm") || OSUtil.getOsName().equalsIgnoreCase("amd64")) {
				LOCAL_SDP = "v=0\r\n" + "o=13 7843258662828003080 3954041459666441455 IN IP4 {0}\r\n"
						+ "s=A conversation BT_kind 31\r\n" + "c=IN IP4 {0}\r\n"
						+ "t=0 0\r\n"
						+ "a=BT_kind:31\r\n" + "a=PAN_TILT:0\r\n"
						+ "m=audio 7078 RTP/AVP 0\r\n" + "a=rtpmap:0 PCMU/8000/1\r\n";
			} else {
				LOCAL_SDP = "v=0\r\n" + "o=13 7843258662828003080 3954041459666441455 IN IP4 {0}\r\n"
						+ "s=A conversation BT_kind 31\r\n" + "c=IN IP4 {0}\r\n"
						+ "t=0 0\r\n"
						+ "a=BT_kind:31\r\n" + "a=PAN_TILT:0\r\n"
						+ "m=audio 7078 RTP/AVP 0\r\n" + "a=rtpmap:0 PCMU/8000/1\r\n"
						+ "m=video 5004 RTP/AVP {1}\r\n" + "a=rtpmap:{1} H264/90000\r\n"
						+ "a=fmtp:{1} packetization-mode=1\r\n" + "a=recvonly\r\n";
			}
		} catch (Exception e) {
			// If the OS lookup throws, the audio-plus-video variant is used.
			LOCAL_SDP = "v=0\r\n" + "o=13 7843258662828003080 3954041459666441455 IN IP4 {0}\r\n"
					+ "s=A conversation BT_kind 31\r\n" + "c=IN IP4 {0}\r\n"
					+ "t=0 0\r\n"
					+ "a=BT_kind:31\r\n" + "a=PAN_TILT:0\r\n"
					+ "m=audio 7078 RTP/AVP 0\r\n" + "a=rtpmap:0 PCMU/8000/1\r\n" + "m=video 5004 RTP/AVP {1}\r\n"
					+ "a=rtpmap:{1} H264/90000\r\n" + "a=fmtp:{1} packetization-mode=1\r\n" + "a=recvonly\r\n";
		}
	}

	/**
	 * Set by call() and read by sendCancel, which builds the CANCEL from this transaction and then
	 * terminates it.
	 */
	public ClientTransaction inviteTid;
	/**
	 * Source of the factories, the provider and the event listener used by every method.
	 */
	MMSSip sip;
	private ContactHeader contactHeader;
	/**
	 * Names the listening point whose port goes into the Via header.
	 */
	private String transport = "udp";
	private static String unexpectedException = "Unexpected exception ";
	private static Logger logger = Logger.getLogger(MMSSipCaller.class);
	public MMSSipCaller(MMSSip sip) {
		this.sip = sip;
	}

	@Override
	public void processRequest(RequestEvent requestEvent) {
		Request request = requestEvent.getRequest();
		ServerTransaction serverTransactionId = requestEvent.getServerTransaction();
		IOLog.logD(
				"\n\nRequest " + request.getMethod() + " received at shootist  with server transaction id " + serverTransactionId);
		if (request.getMethod().equals("INVITE")) {
			try {
				// The stack may deliver a request without a server transaction; one is created
				// here so that the 486 can still be sent.
				ServerTransaction t = serverTransactionId!=null?serverTransactionId:sip.sipProvider.getNewServerTransaction(request);
				Response response = sip.messageFactory.createResponse(Response.BUSY_HERE, request);
				UserAgent ua = new UserAgent();
				// The same User-Agent product value is added to every message this class sends.
				ua.setProduct(Arrays.asList(new String[] { "mjsip 1.8" }));
				response.addHeader(ua);
				t.sendResponse(response);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (request.getMethod().equals("BYE")) {
			// 被叫侧接收到主动挂断
			sip.eventListener.onBye((SipURI) ((FromHeader) request.getHeader("from")).getAddress().getURI());
			processBye(request, serverTransactionId);
			sip.eventListener.onTerminated((SipURI) ((FromHeader) request.getHeader("from")).getAddress().getURI());
		} else {
			// Other methods are only printed to standard output and get no response.
			fail("Unexpected request !" + " : " + request);
		}
	}

	private void fail(String errMsg) {
		System.out.println(errMsg);
	}

	/**
	 * Answers a BYE with 200 OK on the given server transaction. With a null transaction it logs
	 * and returns without replying. Any failure is printed, not rethrown.
	 */
	public void processBye(Request request, ServerTransaction serverTransactionId) {
		try {
			IOLog.logD("shootist:  got a bye .");
			if (serverTransactionId == null) {
				IOLog.logD("shootist:  null TID.");
				return;
			}
			Dialog dialog = serverTransactionId.getDialog();
			IOLog.logD("Dialog State = " + dialog.getState());
			Response response = sip.messageFactory.createResponse(Response.OK, request);
			UserAgent ua = new UserAgent();
			ua.setProduct(Arrays.asList(new String[] { "mjsip 1.8" }));
			response.addHeader(ua);
			serverTransactionId.sendResponse(response);
			IOLog.logD("shootist:  Sending OK.");
			IOLog.logD("Dialog State = " + dialog.getState());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read by checkState and included in the response log line.
	 */
	private int count = 0;

	@Override
	public synchronized void processResponse(ResponseEvent responseReceivedEvent) {
		IOLog.logD("Got a response");
		Response response = responseReceivedEvent.getResponse();
		ClientTransaction tid = responseReceivedEvent.getClientTransaction();
		CSeqHeader cseq = (CSeqHeader) response.getHeader("CSeq");
		IOLog.logD("Response received : Status Code = " + response.getStatusCode() + " " + cseq);

		Dialog dialog = responseReceivedEvent.getDialog();

		if (tid != null) {
			IOLog.logD("transaction state is " + tid.getState());
		} else {
			IOLog.logD("transaction = " + tid);
		}
		IOLog.logD("Dialog = " + dialog + " count " + count);
		if (dialog != null) {
			IOLog.logD("Dialog state is " + dialog.getState());
			try {
				if (response.getStatusCode() == Response.BUSY_HERE) {
					sip.eventListener.onBusy((SipURI) ((ToHeader) response.getHeader("to")).getAddress().getURI());
					sip.eventListener.onTerminated((SipURI) ((ToHeader) response.getHeader("to")).getAddress().getURI());
				} else if (response.getStatusCode() == Response.RINGING) {
					// 设置远端的 sdp
					String remoteSdp = "";
					try {
						// A missing body, or one that is not a byte array, leaves remoteSdp empty,
						// because the cast failure is swallowed.
						byte[] sdpBytes = (byte[]) response.getContent();
						if (sdpBytes != null) {
							remoteSdp = new String(sdpBytes);
						}
					} catch (Exception e) {
					}
					sip.eventListener
							.onRinging((SipURI) ((ToHeader) response.getHeader("to")).getAddress().getURI(), remoteSdp);
				} else if (response.getStatusCode() == Response.OK) {
					if (cseq.getMethod().equals(Request.INVITE)) {
						// The ACK carries the CSeq number of the INVITE that this 200 answers.
						Request ackRequest = dialog.createAck(cseq.getSeqNumber());
						UserAgent ua = new UserAgent();
						ua.setProduct(Arrays.asList(new String[] { "mjsip 1.8" }));
						ackRequest.addHeader(ua);
						// If the 200 has no body, the String built below fails. The exception is
						// printed and onAccept is not called, although the ACK has already been
						// sent.
						byte[] sdp = (byte[]) response.getContent();
						dialog.sendAck(ackRequest);
						// 主叫接通成功,替换 b=TIAS参数
						String remoteSdp = new String(sdp, 0, sdp.length).replaceAll("b=TIAS:.*\r\n", "");
						sip.eventListener
								.onAccept((SipURI) ((ToHeader) response.getHeader("to")).getAddress().getURI(), remoteSdp);

					} else {
						IOLog.logD("Response method = " + cseq.getMethod());
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			IOLog.logD("Dialog is null -- ignoring response!");
		}
	}

	/**
	 * Sends BYE inside the dialog stored by call(). Send failures are swallowed, and onBye is
	 * still reported for the To URI of the BYE.
	 */
	public void sendBye() {
		try {

			final SipProvider sipProvider = sip.sipProvider;
			final Request byeRequest = dialog.createRequest(Request.BYE);
			UserAgent ua = new UserAgent();
			ua.setProduct(Arrays.asList(new String[] { "mjsip 1.8" }));
			byeRequest.addHeader(ua);
			final ClientTransaction ct = sipProvider.getNewClientTransaction(byeRequest);

			try {
				dialog.sendRequest(ct);
			} catch (Exception e) {
			}
			sip.eventListener.onBye((SipURI) ((ToHeader) byeRequest.getHeader("to")).getAddress().getURI());
			// Terminate the BYE transaction after a second, then report the call as terminated
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						ct.terminate();
					} catch (Exception e) {
					}
					sip.eventListener.onTerminated((SipURI) ((ToHeader) byeRequest.getHeader("to")).getAddress().getURI());
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels the pending INVITE stored in inviteTid by sending CANCEL on its own client
	 * transaction. If sending throws, the INVITE transaction is not terminated, but onCancel is
	 * still reported.
	 */
	public void sendCancel() {
		try {

			final SipProvider sipProvider = sip.sipProvider;
			final Request cancelRequest = inviteTid.createCancel();
			UserAgent ua = new UserAgent();
			ua.setProduct(Arrays.asList(new String[] { "mjsip 1.8" }));
			cancelRequest.addHeader(ua);
			final ClientTransaction cancelTid = sipProvider.getNewClientTransaction(cancelRequest);

			try {
				cancelTid.sendRequest();
				inviteTid.terminate();
			} catch (Exception e) {
			}
			sip.eventListener.onCancel((SipURI) ((ToHeader) cancelRequest.getHeader("to")).getAddress().getURI());
			// As in sendBye, the CANCEL transaction is terminated after one second, and then
			// onTerminated is reported.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						cancelTid.terminate();
					} catch (Exception e) {
					}
					sip.eventListener.onTerminated((SipURI) ((ToHeader) cancelRequest.getHeader("to")).getAddress().getURI());
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when count is exactly 1.
	 */
	public boolean checkState() {
		return count == 1;
	}

	@Override
	public void processTimeout(TimeoutEvent timeoutEvent) {

		IOLog.logD("Transaction Time out");
	}

	/**
	 * Builds and sends an INVITE. With from "user1", local IP a and local port p, the From URI is
	 * sip:user1@a:p. Any exception is printed and null is returned. If the exception comes before
	 * the transaction is created, inviteTid and dialog keep their earlier values.
	 */
	public Request call(String from, String to) {
		// Create the request URI for the invite.
		try {
			// This address fills the From, Via and contact host. The SDP connection address comes
			// from IpAddress.getLocalHostAddress() instead.
			String ip = MMSSip.appHelper.getNetworkInfo().ipAddress;

			// create >From Header
			String fromPart2 = from + "@" + ip + ":" + sip.getLocalPort();
			URI fromAddress = sip.addressFactory.createURI("sip:" + fromPart2);
			Address fromNameAddress = sip.addressFactory.createAddress(fromAddress);
			FromHeader fromHeader = sip.headerFactory.createFromHeader(fromNameAddress, "12345");

			// create To Header
			URI toAddress = sip.addressFactory.createURI("sip:" + to);
			Address toNameAddress = sip.addressFactory.createAddress(toAddress);
			// The To header has no tag, as for a new dialog.
			ToHeader toHeader = sip.headerFactory.createToHeader(toNameAddress, null);

			// create Request URI
			URI requestURI = sip.addressFactory.createURI(toAddress.toString());

			// Create ViaHeaders

			ArrayList viaHeaders = new ArrayList();
			// add via headers
			viaHeaders.add(sip.headerFactory.createViaHeader(ip,
					sip.sipProvider.getListeningPoint(transport).getPort(), transport, null));

			// Create ContentTypeHeader
			ContentTypeHeader contentTypeHeader = sip.headerFactory.createContentTypeHeader("application", "sdp");

			// Create a new CallId header
			CallIdHeader callIdHeader = sip.sipProvider.getNewCallId();

			// Create a new Cseq header
			CSeqHeader cSeqHeader = sip.headerFactory.createCSeqHeader(1L, Request.INVITE);

			// Create a new MaxForwardsHeader
			MaxForwardsHeader maxForwards = sip.headerFactory.createMaxForwardsHeader(70);

			// Create the request.
			Request request = sip.messageFactory.createRequest(requestURI, Request.INVITE, callIdHeader, cSeqHeader,
					fromHeader, toHeader, viaHeaders, maxForwards);
			// Create contact headers
			String host = ip;

			SipURI contactURI = sip.addressFactory.createSipURI(from, host);
			contactURI.setPort(sip.sipProvider.getListeningPoint(transport).getPort());
			SipURI sipURIContact = sip.addressFactory.createSipURI(from, host);
			sipURIContact.setPort(sip.sipProvider.getListeningPoint("udp").getPort());
			// The contact address is built from the From URI
			Address contactAddress = sip.addressFactory.createAddress(fromAddress);

			// Add the contact address.
			contactHeader = sip.headerFactory.createContactHeader(contactAddress);
			// Kept in a field; each call() replaces it.
			request.addHeader(contactHeader);

			// Add the extension header.
			request.addHeader(sip.headerFactory.createHeader("My-Header", "my header value"));

			// Add the SDP.
			byte[] sdp = LOCAL_SDP.replaceAll("\\{0\\}", IpAddress.getLocalHostAddress().toString())
					.replaceAll("\\{1\\}", "104").getBytes();
			// The SDP body is sent as application/sdp after both placeholders are filled.
			request.setContent(sdp, contentTypeHeader);

			// Lists the methods this endpoint advertises to the peer.
			Allow allowHeader = new Allow("INVITE,ACK,OPTIONS,BYE,CANCEL,INFO,PRACK,NOTIFY,MESSAGE,UPDATE");
			request.addHeader(allowHeader);

			UserAgent ua = new UserAgent();
			ua.setProduct(Arrays.asList(new String[] { "mjsip 1.8" }));
			request.addHeader(ua);

			// Create the client transaction.
			inviteTid = sip.sipProvider.getNewClientTransaction(request);
			// The transaction and dialog are stored only after the send, for use by sendCancel,
			// sendBye and the ACK path.
			inviteTid.sendRequest();
			dialog = inviteTid.getDialog();
			return inviteTid.getRequest();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Set by call() from the INVITE transaction, and used by sendBye to create the BYE.
	 */
	public Dialog dialog;

	@Override
	public void processIOException(IOExceptionEvent exceptionEvent) {
		// Only logged; the call state is not changed.
		IOLog.logD("IOException happened for " + exceptionEvent.getHost() + " port = " + exceptionEvent.getPort());

	}

	@Override
	public void processTransactionTerminated(TransactionTerminatedEvent transactionTerminatedEvent) {
		IOLog.logD("Transaction terminated event recieved");
	}

	@Override
	public void processDialogTerminated(DialogTerminatedEvent dialogTerminatedEvent) {
		IOLog.logD("dialogTerminatedEvent");
	}

	/**
	 * Calls with the fixed From user "user1".
	 */
	public void call(String to) {
		call("user1", to);
	}
}
