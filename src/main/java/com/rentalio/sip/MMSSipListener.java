/*
 * Answers incoming SIP calls as the called party, on top of a JAIN SIP stack. An INVITE gets 100
 * Trying and 180 Ringing from processInvite, which stores the request, its server transaction and
 * a To tag in fields. The application then calls accept() to send 200 OK with an SDP answer,
 * sendCancel() to reject with 486, or sendBye() to hang up. While inviteRequest is set, any
 * further INVITE is answered 486 Busy Here. BYE and CANCEL from the peer are answered, clear
 * inviteRequest and are reported to sip.eventListener, as are the application's own hang-ups after
 * a one-second delay.
 */
package com.rentalio.sip;

import com.rentalio.util.IOLog;
import com.rentalio.util.OSUtil;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.InvalidArgumentException;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.TimeoutEvent;
import javax.sip.Transaction;
import javax.sip.TransactionState;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.SipURI;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

import gov.nist.javax.sip.header.MaxForwards;
import gov.nist.javax.sip.header.UserAgent;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.rentalio.sip.sdp.MediaDescriptor;
import org.rentalio.sip.sdp.SessionDescriptor;
import org.zoolu.net.IpAddress;

public class MMSSipListener  implements SipListener{
	/**
	 * SDP answer template: {0} is replaced by the local IP and {1} by the video payload type in
	 * sendInviteOK; which template is used is fixed once, when the class loads.
	 */
	static String LOCAL_SDP;

	static{
		// On OS names "arm" or "amd64" the template has only the audio line, so it has no {1} and
		// the payload replacement in sendInviteOK changes nothing; other systems also answer with
		// a receive-only H264 video line.
		if(OSUtil.getOsName().equalsIgnoreCase("arm")||OSUtil.getOsName().equalsIgnoreCase("amd64"))
		LOCAL_SDP = "v=0\r\n"
			+ "o=13 7843258662828003080 3954041459666441455 IN IP4 {0}\r\n"
			+ "s=A conversation BT_kind 31\r\n"
			+ "c=IN IP4 {0}\r\n" 
			+ "t=0 0\r\n" 
			+ "a=BT_kind:31\r\n" 
			+ "a=PAN_TILT:0\r\n"
			+ "m=audio 7078 RTP/AVP 0\r\n"
			+ "a=rtpmap:0 PCMU/8000/1\r\n"
		 ;
		else
			LOCAL_SDP = "v=0\r\n"
					+ "o=13 7843258662828003080 3954041459666441455 IN IP4 {0}\r\n"
					+ "s=A conversation BT_kind 31\r\n"
					+ "c=IN IP4 {0}\r\n" 
					+ "t=0 0\r\n" 
					+ "a=BT_kind:31\r\n" 
					+ "a=PAN_TILT:0\r\n"
					+ "m=audio 7078 RTP/AVP 0\r\n"
					+ "a=rtpmap:0 PCMU/8000/1\r\n" 
					+ "m=video 5004 RTP/AVP {1}\r\n"
					+ "a=rtpmap:{1} H264/90000\r\n"
					+ "a=fmtp:{1} packetization-mode=1\r\n"
					+ "a=recvonly\r\n"
				 ;


	}
	protected static final String usageString = "java "
        + "examples.shootist.Shootist \n>>>> is your class path set to the root?";


	/**
	 * Name of the transport used to look up the provider's listening port for Contact headers.
	 */
	private static String transport = "udp";

	private static String unexpectedException = "Unexpected exception ";

	private static Logger logger = Logger.getLogger(MMSSipListener.class);
	/**
	 * A 486 built against the current INVITE in processInvite and sent later by sendCancel; it is
	 * only set once an INVITE has been processed.
	 */
	private Response busyResponse;

    public MMSSipListener(MMSSip sip) {
		super();
		this.sip = sip;
	}
    

	/**
	 * Dispatches on the request method; methods other than INVITE, ACK, BYE and CANCEL are only
	 * logged and get no response.
	 */
	public void processRequest(RequestEvent requestEvent) {
        Request request = requestEvent.getRequest();
        ServerTransaction serverTransactionId = requestEvent.getServerTransaction();


        IOLog.logD("\n\nRequest " + request.getMethod()
                + " received at shootme  with server transaction id "
                + serverTransactionId);

        if(request.getMethod().equals(Request.INVITE)){
        	// inviteRequest is non-null from processInvite until a BYE or CANCEL clears it, or
        	// until the delayed threads in sendBye and sendCancel do so.
        	if (this.inviteRequest != null) {
                // a request was already received so ignore the request
                // by sending 486
            	try {
                // A request that arrived outside a transaction has none, so one is created before
                // replying.
                if (serverTransactionId == null)
                    serverTransactionId = sip.sipProvider.getNewServerTransaction(request);
                Response response = sip.messageFactory.createResponse( Response.BUSY_HERE, request);
                UserAgent ua = new UserAgent();
                List<String> p = Arrays.asList("mjsip 1.8");
                ua.setProduct(p);
                response.addHeader(ua);
                serverTransactionId.sendResponse(response);
                } catch (Exception e) {
                } 
                // Returns whether or not the 486 could be sent, since send failures are swallowed,
                // leaving the stored call untouched.
                return;
            } else {
        		// Trying and Ringing go out before the application hears of the call; the offer is
        		// passed as raw text, or as an empty string when the INVITE has no body.
        		processInvite(requestEvent, serverTransactionId);   
        		byte[] bytes = (byte[]) requestEvent.getRequest().getContent();
        		String offer = bytes == null ? "" : new String(bytes,0,bytes.length);
        		// The caller is identified by the From URI; the cast assumes a SIP URI.
        		sip.eventListener.onIncomming((SipURI)((FromHeader)request.getHeader("from")).getAddress().getURI(),offer);
            }
        }else if(request.getMethod().equals(Request.ACK)){
        	processAck(requestEvent, serverTransactionId);
        }else if(request.getMethod().equals(Request.BYE)){
        	processBye(requestEvent,serverTransactionId);
        	// Clearing the stored INVITE after replying lets the next INVITE be handled instead of
        	// getting 486.
        	inviteRequest = null;
        	sip.eventListener.onBye((SipURI)((FromHeader)request.getHeader("from")).getAddress().getURI());
        	sip.eventListener.onTerminated((SipURI)((FromHeader)request.getHeader("from")).getAddress().getURI());
        }else if(request.getMethod().equals(Request.CANCEL)){
            processCancel(requestEvent,serverTransactionId);
            inviteRequest = null;
        	sip.eventListener.onCancel((SipURI)((FromHeader)request.getHeader("from")).getAddress().getURI());
        	sip.eventListener.onTerminated((SipURI)((FromHeader)request.getHeader("from")).getAddress().getURI());

        }
    }
	/**
	 * Maps the top Via branch of each INVITE to its server transaction, so processCancel can find
	 * the INVITE that a CANCEL with the same branch refers to.
	 */
	private Hashtable serverTxTable = new Hashtable();

	RequestEvent inviteRequest = null;
	
	/**
	 * Supplies the provider, the message, header and address factories, and the event listener
	 * used throughout.
	 */
	MMSSip sip = null;
	
	@Override
	public void processResponse(ResponseEvent responseReceivedEvent) {
        IOLog.logD("processResponse " + responseReceivedEvent.getClientTransaction()
                + "\nresponse = " + responseReceivedEvent.getResponse());
    }

    public void processAck(RequestEvent requestEvent,
            ServerTransaction serverTransactionId)    {
    	IOLog.logD("shootme: got an ACK! ");
        IOLog.logD("Dialog = " + requestEvent.getDialog());
        IOLog.logD("Dialog State = " + requestEvent.getDialog().getState());

    }

    /**
     * Server transaction of the current INVITE, shared by accept, sendBye and sendCancel.
     */
    ServerTransaction st;
    String toTag;
    /**
     * Sends 100 Trying, then 180 Ringing with a Contact and a new To tag, and prepares
     * busyResponse; any exception is printed and the remaining steps are skipped.
     */
    public void processInvite(RequestEvent requestEvent,
            ServerTransaction serverTransaction) {
    	    inviteRequest = requestEvent;
            SipProvider sipProvider = (SipProvider) requestEvent.getSource();
            Request request = requestEvent.getRequest();
        try {
            IOLog.logD("shootme: got an Invite sending Trying");

            Response response;
            st = requestEvent.getServerTransaction();
            if (st == null) {
                IOLog.logD("null server tx -- getting a new one");
                // Adds a Max-Forwards of 1 when the header is absent, before a server transaction
                // is created for the request.
                if(request.getHeader("Max-Forwards") == null){
            		try {
						request.addHeader(new MaxForwards(1));
					} catch (InvalidArgumentException e) {
						e.printStackTrace();
					}
            	}
                st = sipProvider.getNewServerTransaction(request);
            }
            IOLog.logD("getNewServerTransaction : " + st);
            ViaHeader via = (ViaHeader) request.getHeader(ViaHeader.NAME);
            String branch  = via.getBranch();
            this.serverTxTable.put(branch,st);
            response = sip.messageFactory.createResponse(Response.TRYING, request);
       		UserAgent ua = new UserAgent();
       		List<String> p = Arrays.asList("mjsip 1.8");
       		ua.setProduct(p);
       		response.addHeader(ua);
       		SipProvider provider = (SipProvider) requestEvent.getSource();
       		int port = provider.getListeningPoint(transport).getPort();
       		// Contact is built from the application's network IP and the port of the provider's
       		// listening point.
       		Address contactAddress = sip.addressFactory.createAddress("Shootme <sip:"+MMSSip.appHelper.getNetworkInfo().ipAddress+":"+port+">");
            // Lets send Trying before we do anything else.
            st.sendResponse(response);
	        Response ringing = sip.messageFactory.createResponse(Response.RINGING, request);
        	ringing.addHeader(ua);
        	 ContactHeader contactHeader =  sip.headerFactory.createContactHeader(contactAddress);
            response.addHeader(contactHeader);
     		// Math.random() scaled by 10000 and truncated gives a tag from 0 to 9999, e.g. 0.12345
     		// becomes "1234".
     		toTag = new Integer((int)(Math.random()*10000)).toString();
     		
     		ToHeader toH = (ToHeader) ringing.getHeader("To");
     		toH.setTag(toTag);
     		ringing.addHeader(contactHeader);
        	st.sendResponse(ringing);
        	
        	// Stores the server transaction on its dialog as application data.
        	st.getDialog().setApplicationData(st);
           // Prebuilt here because sendCancel has only the server transaction and no request to
           // build from.
           busyResponse= sip.messageFactory.createResponse(Response.BUSY_HERE, request);
            busyResponse.addHeader(ua);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Answers the stored INVITE with 200 OK; it needs processInvite to have run first, and any
     * failure is silently ignored.
     */
    public void accept(){
    	try {
	    	sendInviteOK(inviteRequest,st,toTag);
    	} catch (Exception e) {
    	}
    }
    /**
     * Sends BYE on the dialog of the stored transaction through a new client transaction and
     * reports onBye at once, naming the To URI of the BYE, which is the remote party.
     */
    public void sendBye(){
   
    	try {
    		try {
	    	Dialog dialog =st.getDialog();
	    	SipProvider sipProvider = sip.sipProvider;
	    	final Request byeRequest = dialog.createRequest(Request.BYE);
	    	UserAgent ua = new UserAgent();
	    	List<String> p = Arrays.asList("mjsip 1.8");
	    	ua.setProduct(p);
	    	byeRequest.addHeader(ua);
	    	final ClientTransaction ct = sipProvider
	    	.getNewClientTransaction(byeRequest);
	    	try {
	    	// Failures while sending or terminating are ignored, so the listener is still
	    	// notified.
	    	dialog.sendRequest(ct);
	    	st.terminate();
			} catch (Exception e) {
			}
	    	sip.eventListener.onBye((SipURI)((ToHeader)byeRequest.getHeader("to")).getAddress().getURI());
	    	// inviteRequest stays set for one more second, so an INVITE arriving in that window
	    	// still gets 486; then the BYE transaction is terminated and onTerminated is reported.
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						ct.terminate();
					} catch (Exception e) {
					}
					inviteRequest = null;
					sip.eventListener.onTerminated((SipURI)((ToHeader)byeRequest.getHeader("to")).getAddress().getURI());
				}
			}).start();
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	} finally{

    	}
    }
    
    
	/**
	 * Rejects the ringing call with the prebuilt 486 and reports onCancel with its From URI, which
	 * createResponse copies from the caller's INVITE.
	 */
	public void sendCancel(){
		
		 try {
	            st.sendResponse(busyResponse);
	        } catch (Exception ex) {
	        }
		 try {
			 sip.eventListener.onCancel((SipURI)((FromHeader)busyResponse.getHeader("from")).getAddress().getURI());
				// After one second the INVITE transaction is terminated, the stored INVITE is
				// cleared and onTerminated is reported, even if the 486 could not be sent.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							st.terminate();
						} catch (Exception e) {
						}
						inviteRequest = null;
						sip.eventListener.onTerminated((SipURI)((FromHeader)busyResponse.getHeader("from")).getAddress().getURI());
					}
				}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
    /**
     * Builds and sends 200 OK with a Contact and an SDP answer, and reports onConfirmed; it does
     * nothing once the transaction is COMPLETED, as after a 486 has been sent.
     */
    private void sendInviteOK(RequestEvent requestEvent,
    		 ServerTransaction serverTransactionId,String toTag) {
        try {
            IOLog.logD("sendInviteOK: " + serverTransactionId);
            if (serverTransactionId.getState() != TransactionState.COMPLETED) {
                IOLog.logD("shootme: Dialog state before OK: "
                        + serverTransactionId.getDialog().getState());

                    String localIP = MMSSip.appHelper.getNetworkInfo().ipAddress;
                    SipProvider provider = (SipProvider) requestEvent.getSource();
                    Request request = requestEvent.getRequest();
                
                    Response response= sip.messageFactory.createResponse(Response.OK, request);
                    // Drops any Record-Route header from the 200 OK.
                    response.removeHeader("Record-Route");
                    int port = provider.getListeningPoint(transport).getPort();
             		Address contactAddress = sip.addressFactory.createAddress("Shootme <sip:"+MMSSip.appHelper.getNetworkInfo().ipAddress+":"+port+">");
             		ContactHeader contactHeader = sip.headerFactory.createContactHeader(contactAddress);
                    response.addHeader(contactHeader);
                    ContentTypeHeader contentTypeHeader = sip.headerFactory.createContentTypeHeader("application", "sdp");

                    byte[] offerContent = (byte[]) requestEvent.getRequest().getContent();
                    String offerVideoSDP = offerContent == null ? "" : new String(offerContent,0,offerContent.length);
                    byte[] SDP = null;
                    int payload = 104 ;
                    boolean supportH264 = false;
                    // The IP in the SDP comes from IpAddress.getLocalHostAddress(), not from the
                    // network info used for the Contact.
                    String sdpData = LOCAL_SDP.replaceAll("\\{0\\}", IpAddress.getLocalHostAddress().toString());
                    MediaDescriptor _video = null;
                    // The offer is parsed only when the INVITE has a body; otherwise no video
                    // description is looked up.
                    if(offerVideoSDP.length() > 0){
                    	SessionDescriptor sdpMessage = new SessionDescriptor(offerVideoSDP);
                    	_video = sdpMessage.getMediaDescriptor("video");
                    }
                    // answer with the offered H264 payload type when available
                    if(_video != null){
                    	// Only the first rtpmap attribute of the offered video line is checked;
                    	// e.g. "m=video 9000 RTP/AVP 96" with "a=rtpmap:96 H264/90000" makes {1}
                    	// become "96".
                    	if(_video.getAttribute("rtpmap") != null && _video.getAttribute("rtpmap").toString().contains("H264")){
                    		if(_video.getMedia().getFormatList().size() > 0){
                    			sdpData = sdpData.replaceAll("\\{1\\}",_video.getMedia().getFormatList().get(0).toString());
                    			supportH264 = true;
                    		}
                    	}
                    }
                    // Without a usable H264 offer the default payload 104 fills {1}.
                    if(!supportH264)
                    	sdpData = sdpData.replaceAll("\\{1\\}",payload+"");
                
                    SDP= sdpData.getBytes();
                    response.setContent(SDP, contentTypeHeader);
                    UserAgent header = new UserAgent();
                    List<String> p = Arrays.asList("mjsip 1.8");
                    header.setProduct(p);
                    response.addHeader(header);
                    serverTransactionId.sendResponse(response);
                    // onConfirmed fires as soon as the 200 OK is sent, before any ACK arrives.
                    sip.eventListener.onConfirmed((SipURI)((FromHeader)request.getHeader("from")).getAddress().getURI());
                
                
                IOLog.logD("shootme: Dialog state after OK: "
                        + serverTransactionId.getDialog().getState());
            } else {
                IOLog.logD("semdInviteOK: inviteTid = "
                        + serverTransactionId + " state = "
                        + serverTransactionId.getState());
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }
    
    /**
     * Wraps sendInviteOK so the 200 OK can be sent from a Timer; the request, transaction and tag
     * are captured when the task is built.
     */
    class MyTimerTask extends TimerTask {
    	RequestEvent requestEvent;
    	String toTag;
    	ServerTransaction serverTx;
    	public MyTimerTask(RequestEvent requestEvent, ServerTransaction st,
				String toTag2) {
    	    IOLog.logD("MyTimerTask ");
			this.requestEvent = requestEvent;
			this.toTag = toTag2;
			this.serverTx = st;
		}
    	
        @Override
        public void run() {
        	sendInviteOK(requestEvent, serverTx, toTag);
        }
    }

    /**
     * Answers BYE with 200 OK when a server transaction exists; the dialog logging assumes the
     * event carries a dialog, and an exception there is caught before the OK is sent.
     */
    public void processBye(RequestEvent requestEvent,
            ServerTransaction serverTransactionId){
        Request request = requestEvent.getRequest();

        try {
            IOLog.logD("shootme:  got a bye sending OK.");
            IOLog.logD("shootme:  dialog = " + requestEvent.getDialog());
            IOLog.logD("shootme:  dialogState = "
                    + requestEvent.getDialog().getState());
            Response response = sip.messageFactory.createResponse(Response.OK, request);
                
            if (serverTransactionId != null)
                serverTransactionId.sendResponse(response);
            IOLog.logD("shootme:  dialogState = "
                    + requestEvent.getDialog().getState());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Answers CANCEL with 200 OK, then finds the INVITE transaction by the branch in the
     * response's Via, which createResponse copies from the CANCEL.
     */
    public void processCancel(RequestEvent requestEvent,
            ServerTransaction serverTransactionId ){
        Request request = requestEvent.getRequest();
        ServerTransaction st = serverTransactionId;
        SipProvider sipProvider = (SipProvider) requestEvent.getSource();

        try {
            IOLog.logD("shootme:  got a cancel. ");
            if (st == null) {
                st = sipProvider.getNewServerTransaction(request);
            }
            Response response = sip.messageFactory.createResponse(Response.OK, request);
            st.sendResponse(response);
            ViaHeader via = (ViaHeader) response.getHeader("Via");
            String branch = via.getBranch();
            st = (ServerTransaction) this.serverTxTable.get(branch);
            // Only an INVITE still in TRYING or PROCEEDING gets 487 Request Terminated; one that
            // has already sent a final response is left alone.
            if (st != null 
                    && ( st.getState().equals(TransactionState.TRYING) ||
                       st.getState().equals(TransactionState.PROCEEDING))) {
                Request originalRequest = st.getRequest();
                Response originalResponse = sip.messageFactory.createResponse(
                        Response.REQUEST_TERMINATED, originalRequest);
                st.sendResponse(originalResponse);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Only logs the timed-out transaction and its dialog; no call state is cleared here.
     */
    public void processTimeout(TimeoutEvent timeoutEvent) {

        Transaction transaction;
        if (timeoutEvent.isServerTransaction()) {
            transaction = timeoutEvent.getServerTransaction();
        } else {
            transaction = timeoutEvent.getClientTransaction();
        }
        IOLog.logD("state = " + transaction.getState());
        IOLog.logD("dialog = " + transaction.getDialog());
        IOLog.logD("dialogState = "
                + transaction.getDialog().getState());
        IOLog.logD("Transaction Time out");

    }

    /**
     * Only logs; no call state changes on transport errors.
     */
    public void processIOException(IOExceptionEvent exceptionEvent) {
    	IOLog.logD("IOException");

    }

    /**
     * Only logs the event.
     */
    public void processTransactionTerminated(
            TransactionTerminatedEvent transactionTerminatedEvent) {
    	IOLog.logD("Transaction terminated event recieved");

    }

    /**
     * Only logs the event.
     */
    public void processDialogTerminated(
            DialogTerminatedEvent dialogTerminatedEvent) {
    	IOLog.logD("Dialog terminated event recieved");

    }
    private int myPort;
   
}
