/*
 * Tracks one current SIP call over a transport supplied by the caller. The public methods call,
 * attach, accept, reject and cancel start or end that call. The on* callbacks react to messages
 * received for a session: they update its status, send replies through the HookHandler and notify
 * the listener. All of them share currentSession, which isBusy reports, and the sessionList map
 * inherited from SipProvider, keyed by session id. Outgoing calls move CALLING, RINGING, DONE;
 * incoming ones move RINGING, ACCEPT, DONE; either kind ends in REJECT or CLOSED, and a
 * ComminicationCheck thread may exchange UPDATE messages meanwhile.
 */
package org.rentalio.sip.provider;

import com.rentalio.sip.MMSSip;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Date;

import org.rentalio.sip.header.UserAgentHeader;
import org.rentalio.sip.message.Message;

public class RentalioV1Provider extends SipProvider
{
	/**
	 * SDP this side sends when placing a call, accepting one or answering a re-INVITE; each {0} is
	 * replaced with the local IPv4 address by plain string replacement. It announces PCMU audio on
	 * port 7078 and receive-only JPEG video on port 5004.
	 */
	static String LOCAL_SDP="v=0\r\n"
		      +"o=13 7843258662828003080 3954041459666441455 IN IP4 {0}\r\n"
		      +"s=A conversation BT_kind 31\r\n"
		      +"c=IN IP4 {0}\r\n"
		      +"t=0 0\r\n"
		      +"a=BT_kind:31\r\n"
		      +"a=PAN_TILT:0\r\n"
		      +"m=audio 7078 RTP/AVP 0\r\n"
		      +"a=rtpmap:0 PCMU/8000/1\r\n"
		      +"m=video 5004 RTP/AVP 26\r\n"
		      +"a=rtpmap:26 JPEG/90000\r\n"
		      +"a=recvonly\r\n";
	/**
	 * SDP carried in the 200 OK that onInvite sends as soon as an INVITE arrives. Unlike
	 * LOCAL_SDP, its audio line uses port 0, which in SDP marks that stream as not in use, and has
	 * no rtpmap, so at that stage only the receive-only video is described.
	 */
	static String SDP="v=0\r\n"
		      +"o=13 7843258662828003080 3954041459666441454 IN IP4 {0}\r\n"
		      +"s=A conversation BT_kind 31\r\n"
		      +"c=IN IP4 {0}\r\n"
		      +"t=0 0\r\n"
		      +"a=BT_kind:31\r\n"
		      +"a=PAN_TILT:0\r\n"
		      +"m=audio 0 RTP/AVP 19\r\n"
		      +"m=video 5004 RTP/AVP 26\r\n"
		      +"a=rtpmap:26 JPEG/90000\r\n"
		      +"a=recvonly\r\n";
	/**
	 * Transport for every message this class sends; it must be set before any call or inbound
	 * callback, because send is invoked on it directly.
	 */
	private HookHandler hookHandler;
	/**
	 * Keep-alive thread for the current call; call() and an INVITE from a rentalio peer each
	 * create a new one and overwrite this reference.
	 */
	ComminicationCheck checkThread;
	
	/**
	 * The one call this provider handles; null means idle. It is read and written by the public
	 * methods, the on* callbacks and the keep-alive thread.
	 */
	SipSession currentSession=null;
	
	/**
	 * Most recent message this side built for the call: a 200 OK, the answer from accept, or a
	 * BYE.
	 */
	Message currentRequest=null;
	
	
	public RentalioV1Provider()
	{
		
	}
	
	/**
	 * This is the callback need to implement to make the connection between UDP and SIP module;
	 */
	public void setHookHandler(HookHandler hookHandler) {
		this.hookHandler = hookHandler;
	}
	
	public SipSession getCurrentSession() {

		return currentSession;
	}



	/**
	 * Registers an INVITE as the current call: a new session is marked CALLING, keeps the INVITE
	 * as its tag and is stored in sessionList under the INVITE's Call-ID. Whatever currentSession
	 * held before is replaced.
	 */
	public synchronized void attach(Message invite)
	{
		
			final SipSession session=new SipSession(this);
			currentSession=session;
			
			session.updateStatus(SipSession.STATUS.CALLING);
			currentSession.setTag(invite);
			// The id must come from the Call-ID before the put below, so the map key and the
			// session's id agree.
			currentSession.setSessionId(invite.getCallIdHeader().getCallId());
			
			sessionList.put(session.getSessionId(),session);
		
	}
	
	/**
	 * Drops the current session through removeSession and clears currentSession; does nothing when
	 * idle.
	 */
	public synchronized void deattach()
	{
		
			if(currentSession!=null)
			{	
				removeSession(currentSession);
				currentSession=null;
			}
		
	}
	
	/**
	 * Places an outgoing call only when idle: builds an INVITE carrying LOCAL_SDP with fromHost as
	 * the address, tags and registers the new session, sends the INVITE and starts the keep-alive
	 * thread. The work runs on a new thread that this method joins, so the caller blocks until the
	 * INVITE is handed to the transport. Returns false if a call is already current or the worker
	 * fails before sending.
	 */
	public synchronized boolean call(final String fromName,final String fromHost,final String toName,final String toHost,final Integer toPort)
	{
		// One-element array so the anonymous Runnable can set the value the enclosing method
		// returns.
		final boolean[] result={false};
		if(currentSession==null)
		{
			Thread t=new Thread(new Runnable() {
				public void run()
				{
		          String localSDP = LOCAL_SDP.replace("{0}",fromHost);
				   
					  {
						    
						    final SipSession  session = new SipSession(RentalioV1Provider.this);
						    
							currentSession=session;
							// The new session's id is passed to the factory and is also the key
							// stored in sessionList below.
							Message invite=MessageFactory.createCallRequest( session.getSessionId(), fromName, fromHost,  toName, toHost, toPort,localSDP);
							invite.setUserAgentHeader(new UserAgentHeader("rentalio"));
							currentSession.updateStatus(SipSession.STATUS.CALLING);
							currentSession.setTag(invite);
							sessionList.put(session.getSessionId(),session);
							
							hookHandler.send(getToAddress(invite),invite);
							result[0]=true;
							
							// The check starts only after the session is in sessionList;
							// ComminicationCheck captures currentSession's id on start and exits
							// if that id is not a key.
							checkThread=new ComminicationCheck();
							checkThread.start();
						  }
					
				}
			});
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
		return result[0];
	}
	
	/**
	 * Answers a ringing incoming call. It acts only when the current session is IN_COMMING and
	 * RINGING and still holds its INVITE. On a joined worker it marks the session ACCEPT, sends
	 * the message built from the INVITE and LOCAL_SDP back to the INVITE's sender and reports
	 * onConfirmed. Returns false when the preconditions fail.
	 */
	public synchronized boolean accept()
	{
		final boolean[] result={false};
		if(currentSession!=null && currentSession.getStatus()==SipSession.STATUS.RINGING && currentSession.getType()==SipSession.SessionType.IN_COMMING)
		{
			
			final Message request=(Message)currentSession.getTag();
			if(request!=null)
			{
				Thread t=new Thread(new Runnable() {
					public void run()
					{
						currentSession.updateStatus(SipSession.STATUS.ACCEPT);
						// The address comes from the app's current network info, not from the
						// INVITE.
						String localSDP=LOCAL_SDP.replace("{0}",  MMSSip.appHelper.getNetworkInfo().ipAddress);
						Message response=MessageFactory.createInviteRequest (request, localSDP);
						currentRequest=response;
						hookHandler.send(getFromAddress(request), response);
						result[0]=true;
						// Restarts the 10-second timeout that ComminicationCheck counts from the
						// update time.
						currentSession.setUpdateTime(new Date());
						if(listener!=null)
						{
							listener.onConfirmed(RentalioV1Provider.this, currentSession, request);
						}
						
					}
				});
				
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
				}
				
			}
		}
		return result[0];
	}
	
	/**
	 * Ends the current call by sending BYE, then notifies the listener asynchronously. For an
	 * IN_COMMING session the BYE goes to the INVITE's sender, otherwise to its target. The first
	 * branch covers RINGING, DONE and ACCEPT; the second covers any other OUT_GOING or CALLING
	 * session. isUser is passed through to onClosed. The method returns true whenever it finishes,
	 * even when idle.
	 */
	public synchronized boolean reject(final boolean isUser)
	{
		final boolean[] result={false};
		if(currentSession!=null && (currentSession.getStatus()==SipSession.STATUS.RINGING || currentSession.getStatus()==SipSession.STATUS.DONE || currentSession.getStatus()==SipSession.STATUS.ACCEPT))
		{
			final Message request=(Message)currentSession.getTag();
			Thread t=new Thread(new Runnable() {
				public void run()
				{
					try
					{	
						// REJECT is the status onOk looks for when the peer answers this BYE with
						// 200 OK.
						currentSession.updateStatus(SipSession.STATUS.REJECT);
						removeSession(currentSession);
						Message response=currentSession.getType()==SipSession.SessionType.IN_COMMING?MessageFactory.createIncommingByeRequest (request):MessageFactory.createOutgoingByeRequest(request);
						hookHandler.send(currentSession.getType()==SipSession.SessionType.IN_COMMING?getFromAddress(request):getToAddress(request), response);
					}
					catch(Exception ex)
					{
					}
				}
			});
			
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
			}
			
			
		}
		else if(currentSession!=null && (currentSession.getType()==SipSession.SessionType.OUT_GOING ||currentSession.getStatus()==SipSession.STATUS.CALLING))
		{
			
			final Message request=(Message)currentSession.getTag();
			Thread t=new Thread(new Runnable() {
				public void run()
				{
					{	
						currentSession.updateStatus(SipSession.STATUS.REJECT);
						removeSession(currentSession);
						Message response=null;
						if(currentSession.getType()==SipSession.SessionType.IN_COMMING)
						{
							response=MessageFactory.createIncommingByeRequest (request);
						}
						else
						{
							response=MessageFactory.createOutgoingByeRequest (request);
						}
						hookHandler.send(currentSession.getType()==SipSession.SessionType.IN_COMMING?getFromAddress(request):getToAddress(request), response);
						currentRequest=response;
					}
				}
			});
			
			
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
			}
			
		}
		else if(currentSession!=null && currentSession.getStatus()==SipSession.STATUS.CALLING)
		{
			
		}
		// Handed to ThreadUtils.asyncInvoke: the listener's onClosed and the clearing of
		// currentSession happen inside it, after any BYE above has been sent.
		if(currentSession!=null)
		ThreadUtils.asyncInvoke(new ParameterRunnable() {

			@Override
			public void run() {
				try {
					if(listener!=null)
					{
						Message request=(Message)currentSession.getTag();
						listener.onClosed(RentalioV1Provider.this, currentSession, request, isUser);
					}
				} catch (Exception e) {
				}
				removeSession(currentSession);
				currentSession=null;
				result[0]=true;
			}
			
		});
		
		
		return true;
	}
	
	/**
	 * Ends the current call like reject, choosing the BYE and its destination by session type.
	 * Unlike reject, it clears currentSession inside the joined worker and notifies no listener.
	 * Returns true when a BYE was sent, and false when idle or when the worker fails before
	 * finishing.
	 */
	public boolean cancel()
	 {
			final boolean[] result={false};
			if(currentSession!=null && (currentSession.getStatus()==SipSession.STATUS.RINGING || currentSession.getStatus()==SipSession.STATUS.DONE || currentSession.getStatus()==SipSession.STATUS.ACCEPT))
			{
				final Message request=(Message)currentSession.getTag();
				Thread t=new Thread(new Runnable() {
					public void run()
					{
						{	
							currentSession.updateStatus(SipSession.STATUS.REJECT);
							removeSession(currentSession);
							Message response=null;
							if(currentSession.getType()==SipSession.SessionType.IN_COMMING)
							{
								response=MessageFactory.createIncommingByeRequest (request);
							}
							else
							{
								response=MessageFactory.createOutgoingByeRequest (request);
							}
							hookHandler.send(currentSession.getType()==SipSession.SessionType.IN_COMMING?getFromAddress(request):getToAddress(request), response);
							currentRequest=response;
							currentSession=null;
							result[0]=true;
						}
					}
				});
			
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
				}
				
			}
			else if(currentSession!=null && (currentSession.getType()==SipSession.SessionType.OUT_GOING ||currentSession.getStatus()==SipSession.STATUS.CALLING))
			{
				final Message request=(Message)currentSession.getTag();
				Thread t=new Thread(new Runnable() {
					public void run()
					{
						currentSession.updateStatus(SipSession.STATUS.REJECT);
						removeSession(currentSession);
						Message response=null;
						if(currentSession.getType()==SipSession.SessionType.IN_COMMING)
						{
							response=MessageFactory.createIncommingByeRequest (request);
						}
						else
						{
							response=MessageFactory.createOutgoingByeRequest (request);
						}
						hookHandler.send(currentSession.getType()==SipSession.SessionType.IN_COMMING?getFromAddress(request):getToAddress(request), response);
						currentRequest=response;
						
						
						
						currentSession=null;
						result[0]=true;
					}
				});
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
				}
				
			}
			else if(currentSession!=null && currentSession.getStatus()==SipSession.STATUS.CALLING)
			{
				currentSession=null;
				result[0]=true;
			}
			return result[0];
	 }
	
	/**
	 * Handles an INVITE on an outgoing session whose current call is RINGING. It replies 200 OK
	 * with LOCAL_SDP to the sender, reads the peer's SDP, marks the call DONE and reports
	 * onAccepted. This is the only path that moves an outgoing session to DONE and fires
	 * onAccepted.
	 */
	public void onReInvite(SipSession session,Message request)
	{
		if(session.getType()==SipSession.SessionType.OUT_GOING && currentSession.getStatus()==SipSession.STATUS.RINGING)
		{
			String localSDP=LOCAL_SDP.replace("{0}",  MMSSip.appHelper.getNetworkInfo().ipAddress);
			Message response=MessageFactory.createOkResponse(request, localSDP,"INVITE");
			hookHandler.send(getFromAddress(request), response);
			session.parseSdp(request);
			
			currentSession.updateStatus(SipSession.STATUS.DONE);
			if(listener!=null)
			{
				listener.onAccepted(this, session, request);
			}
		}
		
	}
	
	/**
	 * Handles an incoming INVITE. If another call is current, it answers busy and closes the new
	 * session. Otherwise it sends, in order, Trying, a dialog response, Ringing and a 200 OK with
	 * SDP to the sender. It then makes the session current in RINGING and reports onIncomming. An
	 * INVITE on an outgoing session is ignored here.
	 */
	public void onInvite(final SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
			if(currentSession!=null)
			{
				InetSocketAddress remoteSocket=getFromAddress(request);
				Message response=MessageFactory.createBusyResponse(request);
				hookHandler.send(remoteSocket, response);
				
				removeSession(session);
				session.updateStatus(SipSession.STATUS.CLOSED);
			}
			else
			{
				String sdp = SDP.replace("{0}",MMSSip.appHelper.getNetworkInfo().ipAddress);
				InetSocketAddress remoteSocket=getFromAddress(request);
				Message response=MessageFactory.createTryingResponse(request);
				hookHandler.send(remoteSocket, response);
				final Message dialogResponse=MessageFactory.createDialogResponse(request);
				hookHandler.send(remoteSocket, dialogResponse);
		        final Message ringingResponse=MessageFactory.createRingingResponse(request);
		        hookHandler.send(remoteSocket, ringingResponse);
				response=MessageFactory.createOkResponse(request, sdp,"INVITE");
				currentRequest=response;
				hookHandler.send(remoteSocket, response);
				// The tag must hold the INVITE: accept, reject, cancel and ComminicationCheck all
				// build their messages and pick their addresses from it.
				session.setTag(request);
				
				currentSession=session;
				currentSession.updateStatus(SipSession.STATUS.RINGING);
				if(listener!=null)
				{
					listener.onIncomming(this, session, request);
				}
				
				// The keep-alive thread is started only when the peer's User-Agent is "rentalio",
				// the same value call() puts on its own INVITEs.
				if(request.getUserAgentHeader().getValue().trim().equals("rentalio"))
				{
					checkThread=new ComminicationCheck();
					checkThread.start();
				}
			}
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
		 }
	 }
	
	public void onOption(SipSession session,Message request)
	{
		
	}
	
	/**
	 * True whenever any call is current, including one still CALLING or rejected but not yet
	 * cleared.
	 */
	public boolean isBusy()
	{
		return currentSession!=null;
	}

	/**
	 * Answers the peer's BYE to its sender, closes and removes the session, clears currentSession
	 * and reports onClosed with isUser false. The BYE is ignored when the current session is
	 * already CLOSED.
	 */
	public void onBye(SipSession session,Message request)
	 {
		 if(currentSession.getStatus()!=SipSession.STATUS.CLOSED)
		 {
			InetSocketAddress remoteSocket=getFromAddress(request);
			Message response=MessageFactory.createByeResponse(request);
			hookHandler.send(remoteSocket, response);
			removeSession(session);
			session.updateStatus(SipSession.STATUS.CLOSED);
			
			currentSession=null;
			if(listener!=null)
			{
				listener.onClosed(this, session, request, false);
			}
		 }
	}
	
	/**
	 * Reacts to a 200 OK by session type. With no current session nothing happens. RINGING answers
	 * with an ACK. On an incoming session in ACCEPT, the call becomes DONE, the peer's SDP is read
	 * and an ACK is sent. REJECT marks the session CLOSED and reports onClosed; only the outgoing
	 * REJECT path also removes the session and clears currentSession.
	 */
	public void onOk(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
			 // A 200 OK to UPDATE is the keep-alive reply; refreshing the time here is what stops
			 // ComminicationCheck from closing the call.
			 if(request.getCSeqHeader().getMethod().equals("UPDATE"))
			 {
				 session.setUpdateTime(new Date());
			 }
			 else if(currentSession==null)
			 {
			 }
			 else if(currentSession.getStatus()==SipSession.STATUS.RINGING)
			 {
				 InetSocketAddress remoteSocket=getToAddress(request);
				 Message response=MessageFactory.createAckIncommingRequest(request);
				 hookHandler.send(remoteSocket, response);
			 }
			 else if(currentSession.getStatus()==SipSession.STATUS.ACCEPT)
			 {
				 session.updateStatus(SipSession.STATUS.DONE);
				 
				 session.parseSdp(request);
				 
				 InetSocketAddress remoteSocket=getToAddress(request);
				 Message response=MessageFactory.createAckIncommingRequest(request);
				 hookHandler.send(remoteSocket, response);
			 }
			 else if(currentSession.getStatus()==SipSession.STATUS.REJECT)
			 {
				 session.updateStatus(SipSession.STATUS.CLOSED);

				 if(listener!=null)
				 {
					 listener.onClosed(this, session, request, false);
				 } 
			 }
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
			 if(request.getCSeqHeader().getMethod().equals("UPDATE"))
			 {
				 session.setUpdateTime(new Date());
			 }
			 else if(currentSession==null)
			 {
			 }
			 else if(currentSession.getStatus()==SipSession.STATUS.RINGING)
			 {
				 InetSocketAddress remoteSocket=getToAddress(request);
				 Message response=MessageFactory.createAckIncommingRequest(request);
				 hookHandler.send(remoteSocket, response);
			 }
			 else if(currentSession.getStatus()==SipSession.STATUS.REJECT)
			 {
				 session.updateStatus(SipSession.STATUS.CLOSED);
				 removeSession(currentSession);
				 currentSession=null;
				 if(listener!=null)
				 {
					 listener.onClosed(this, session, request, false);
				 } 
			 }
		 }
	}
	
	
	/**
	 * Moves an outgoing session from CALLING to RINGING and notifies the listener; Ringing on an
	 * incoming session, or in any other status, is ignored.
	 */
	public void onRinging(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
			 if(currentSession.getStatus()==SipSession.STATUS.CALLING)
			 {
				 session.updateStatus(SipSession.STATUS.RINGING);
				 if(listener!=null)
				 {
					 listener.onRinging(this, session, request);
				 }  
			 }
		 }
	 }
	
	/**
	 * Takes no action for either session type; onAck, onDialog, onCancel, onNotExist and
	 * onRegister below are likewise empty.
	 */
	public void onTrying(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
		 }
	 }
	
	public void onAck(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
		 }
	 }
	
	public void onDialog(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
		 }
	 }
	
	public void onCancel(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
		 }
	 }
	
	/**
	 * Any UPDATE refreshes the session's update time and is answered with a 200 OK with an empty
	 * body, whatever the session's type or status. This is the receiving side of the UPDATE
	 * messages that ComminicationCheck sends.
	 */
	public void onUpdate(SipSession session,Message request)
	{
		 {
			 session.setUpdateTime(new Date());
			 InetSocketAddress sock = getFromAddress(request);
			 Message res = MessageFactory.createOkResponse(request, "", "UPDATE");
			 hookHandler.send(sock, res);
		 }
	}
	
	public void onNotExist(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
		 }
	 }
	
	public void onRegister(SipSession session,Message request)
	 {
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
		 }
	 }
	
	/**
	 * For an outgoing call answered busy: it reports onBusy, closes and removes the session and
	 * clears currentSession at once, so call() may start a new call. It then reports onClosed one
	 * second later from a separate thread. Busy on an incoming session is ignored.
	 */
	public void onBusy(final SipSession session,final Message msg)
	{
		 if(session.getType()==SipSession.SessionType.IN_COMMING)
		 {
		 }
		 else if(session.getType()==SipSession.SessionType.OUT_GOING)
		 {
			 if(listener!=null)
			 {
				 listener.onBusy(this, session, msg);
			 } 
			 session.updateStatus(SipSession.STATUS.CLOSED);
			 removeSession(session);
			 currentSession=null;
			 Thread closeThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					 if(listener!=null)
					 {
						 listener.onClosed(RentalioV1Provider.this, session, msg, false);
					 }  
				}
			});
			 closeThread.start();
			 
		 }
	}
	
	/**
	 * Builds a provider whose listener only prints each event name; no hook handler is set, and
	 * main returns once the listener is registered.
	 */
	public static void main(String[] args) throws IOException, InterruptedException 
	{
		final RentalioV1Provider server=new RentalioV1Provider();
		server.setOnSipListener(new SipListener() {
			
			@Override
			public void onRinging(SipProvider provider, SipSession session,
					Message request) {
				System.out.println("onRinging");
			}
			
			@Override
			public void onIncomming(SipProvider provider, SipSession session,
					Message request) {
				System.out.println("onIncomming");
			}
			
			@Override
			public void onConfirmed(SipProvider provider, SipSession session,
					Message request) {
				System.out.println("onConfirmed");
			}
			
			@Override
			public void onClosed(SipProvider provider, SipSession session,
					Message request, boolean isUser) {
				System.out.println("onClosed");
			}
			
			@Override
			public void onAccepted(SipProvider provider, SipSession session,
					Message request) {
				System.out.println("onAccepted");
			}

			@Override
			public void onBusy(SipProvider provider, SipSession session,
					Message request) {
				System.out.println("onBusy");
			}
			
		});
	}
	
	/**
	 * Transport used for every outgoing SIP message; the int it returns is not read in this class.
	 */
	public interface HookHandler
	{
		int send(InetSocketAddress remoteSocket,Message message);
	}
	
	/**
	 * Sends an UPDATE to the peer every 2.5 seconds and closes the session
	 * once no update has been seen for 10 seconds.
	 */
	class ComminicationCheck extends Thread
	{
		
		@Override
		public void run()
		{
			// The id is captured once, so this thread keeps watching the session that was current
			// at start even if currentSession changes later.
			String sessionId = "";
			try
			{
				if (RentalioV1Provider.this.currentSession != null)
					sessionId = RentalioV1Provider.this.currentSession
							.getSessionId();
			} catch (Exception ignored)
			{

			}
			while (true)
			{
				// Any exception, such as the session vanishing between lookups, is swallowed and
				// the loop goes on; the containsKey test at the top then decides whether to stop.
				try
				{
					// Ends the thread once the session's id is no longer a key in sessionList.
					if (!RentalioV1Provider.this.sessionList
							.containsKey(sessionId))
					{
						return;
					}
					// Timeout test with strict comparison: with the last update at t=0 and checks
					// about every 2.5 s, the checks at 0, 2.5, 5, 7.5 and 10 s pass. The check at
					// about 12.5 s closes the session.
					if ((RentalioV1Provider.this.sessionList.get(sessionId)
							.getUpdateTime().getTime() + 10000) < (System
							.currentTimeMillis()))
					{
						if (listener != null)
						{
							listener.onClosed(
									RentalioV1Provider.this,
									RentalioV1Provider.this.sessionList
											.get(sessionId), (Message) RentalioV1Provider.this.sessionList.get(sessionId).getTag(), false);
						}
						// The listener is told first, while the session is still in sessionList.
						// The session is then marked CLOSED and removed, and currentSession is
						// cleared so isBusy reports idle.
						RentalioV1Provider.this.sessionList.get(sessionId)
								.updateStatus(SipSession.STATUS.CLOSED);
						removeSession(RentalioV1Provider.this.sessionList
								.get(sessionId));
						currentSession = null;
						return;
					} else
					{
						Thread.sleep(2500);
					}
					// After each sleep an UPDATE is sent: an outgoing session sends it to its
					// INVITE's target, an incoming one to the INVITE's sender, the same choice
					// reject makes for BYE. The peer's 200 OK, handled in onOk, refreshes the
					// update time.
					if (RentalioV1Provider.this.sessionList.get(sessionId)
							.getType() == SipSession.SessionType.OUT_GOING)
					{
						Message currentRequest = (Message) RentalioV1Provider.this.sessionList
								.get(sessionId).getTag();
						InetSocketAddress remoteSocket = getToAddress(currentRequest);
						Message updateRequest = MessageFactory
								.createOutgoingUpdateRequest(currentRequest);
						hookHandler.send(remoteSocket, updateRequest);
					} else
					{
						Message currentRequest = (Message) RentalioV1Provider.this.sessionList
								.get(sessionId).getTag();
						InetSocketAddress remoteSocket = getFromAddress(currentRequest);
						Message updateRequest = MessageFactory
								.createIncommingUpdateRequest(currentRequest);
						hookHandler.send(remoteSocket, updateRequest);
					}
				} catch (Exception e)
				{
				}
			}
		}
	}

}
