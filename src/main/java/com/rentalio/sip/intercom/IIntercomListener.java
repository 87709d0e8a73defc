/*
 * Callback contract for intercom events. Each method receives the IOIntercom that raised the event
 * and the MMSSip involved. Some also receive event data: the SIP response, the remote name address
 * and SDP, or a reason, result or audio string. The calls cover outgoing and incoming call
 * progress, transfer, registration outcome, and media session start and stop.
 */
package com.rentalio.sip.intercom;

import com.rentalio.sip.MMSSip;

import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;
import org.mjsip.sip.message.SipMessage;

public interface IIntercomListener {
	public void onUaCallTransferred(IOIntercom io,MMSSip sip);
	public void onUaOutgoingCall(IOIntercom io,MMSSip sip);
	public void onUaCallRinging(IOIntercom io,MMSSip sip,SipMessage resp);
	public void onUaCallCancelled(IOIntercom io,MMSSip sip);
	public void onUaCallConfirmed(IOIntercom io,MMSSip sip,NameAddress nameAddress, SessionDescriptor remoteSdp);
	public void onUaCallClosed(IOIntercom io,MMSSip sip);
	public void onUaCallProgress(IOIntercom io,MMSSip sip);
	
	public void onUaRegistrationSucceeded(IOIntercom io,MMSSip sip, String result);
	public void onUaRegistrationFailed(IOIntercom io,MMSSip sip, String result);
	
	public void onUaIncomingCall(IOIntercom io,MMSSip sip,NameAddress nameAddress, SessionDescriptor remoteSdp);
	public void onUaCallAccepted(IOIntercom io,MMSSip sip, SessionDescriptor sdp);
	public void onUaCallFailed(IOIntercom io,MMSSip sip, String reason);
	public void onUaMediaSessionStarted(IOIntercom io,MMSSip sip, String audio);
	public void onUaMediaSessionStopped(IOIntercom io,MMSSip sip, String audio);
}
