/*
 * Declares call states, accept and close callbacks and a prepair step taking intercom, session, IP
 * and starting state.
 */
package com.rentalio.sip;

import com.rentalio.sip.intercom.IOIntercom;

public interface IMMSVoipDialog{
	enum VoipState
	{
		INCOMMING,ACCEPTED,BUSY,CLOSED,CALLING,RINGING,REDIRECT
	}
	interface IMMSDialogHandler
	{
		void onAccept();
		void onClose();
	}
	

	void prepair(IOIntercom intercom,MMSSip session,String ip,VoipState state);
	
	

	


}
