/*
 * Routes incoming SIP messages to per-call sessions and leaves the SIP actions themselves to
 * subclasses. Sessions live in a map keyed by Call-ID. onReceive looks each message up there,
 * creates a session for a new INVITE, calls the matching event callback from
 * SipSession.OnEventListener, and drops the session after BYE, CANCEL or busy. Subclasses report
 * call progress to the registered SipListener and use the address helpers to turn From and To
 * headers into socket addresses.
 */
package org.rentalio.sip.provider;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.rentalio.sip.message.Message;

public abstract class SipProvider implements SipSession.OnEventListener {

    protected SipListener listener;
    /**
     * Active sessions keyed by Call-ID value, the same key onReceive uses for lookup, insertion
     * and removal.
     */
    protected HashMap<String, SipSession> sessionList = new HashMap<>();

    public void setOnSipListener(SipListener listener){
        this.listener = listener;
    }

    //Call
    public abstract boolean call(String fromUser, String fromDomain, String toUser, String toHost, Integer toPort);

    //react
    public abstract boolean accept();

    //react
    public abstract boolean reject(boolean force);

    public abstract boolean cancel();

    public abstract SipSession getCurrentSession();

    protected InetSocketAddress getFromAddress(Message m) {
        String fromHost = m.getFromHeader().getNameAddress().getAddress().getHost();
        int fromPort = m.getFromHeader().getNameAddress().getAddress().getPort();
        // A URI without an explicit port reports -1, which is replaced by the default SIP port
        // 5060, so a From of sip:user@host gives host:5060.
        fromPort = fromPort == -1 ? 5060 : fromPort;
        return new InetSocketAddress(fromHost, fromPort);
    }

    protected InetSocketAddress getToAddress(Message m) {
        String toHost = m.getToHeader().getNameAddress().getAddress().getHost();
        int toPort = m.getToHeader().getNameAddress().getAddress().getPort();
        toPort = toPort == -1 ? 5060 : toPort;
        return new InetSocketAddress(toHost, toPort);
    }

    public boolean isBusy() {
        return false;
    }

    /**
     * Messages without a Call-ID header are ignored. A new INVITE creates an incoming session and
     * stores it before onInvite runs. An INVITE for a known session goes to onReInvite only when
     * that session is outgoing; otherwise it is dropped. Every other message type needs an
     * existing session and is sent to the first predicate it satisfies in the chain below, so the
     * order of checks decides which callback it reaches.
     */
    public  void onReceive(Message m) {

        if (m.hasCallIdHeader()) {
            SipSession session = sessionList.get(m.getCallIdHeader().getCallId());

            if (m.isInvite()) {
                if (session == null) {
                    session = new SipSession(m.getCallIdHeader().getCallId(), this);
                    sessionList.put(m.getCallIdHeader().getCallId(), session);
                    onInvite(session, m);
                } else if (session.getType() == SipSession.SessionType.OUT_GOING) {
                    onReInvite(session, m);
                }
            } else if (m.isOption() && session != null) {
                onOption(session, m);
            } else if (m.isAck() && session != null) {
                onAck(session, m);
            } else if (m.isBye() && session != null) {
                // The callback runs before removal, so it still sees the session; afterwards the
                // Call-ID is free, and a later INVITE with it starts a new session.
                onBye(session, m);
                sessionList.remove(session.getSessionId());
            } else if (m.isCancel() && session != null) {
                onCancel(session, m);
                sessionList.remove(session.getSessionId());
            } else if (m.isTrying() && session != null) {
                onTrying(session, m);
            } else if (m.isRinging() && session != null) {
                onRinging(session, m);
            } else if (m.isDialog() && session != null) {
                onDialog(session, m);
            } else if (m.isOk() && session != null) {
                onOk(session, m);
            } else if (m.isTrying() && session != null) {
                onTrying(session, m);
            } else if (m.isBusy() && session != null) {
                onBusy(session, m);
                sessionList.remove(session.getSessionId());
            } else if (m.isUpdate() && session != null) {
                onUpdate(session, m);
            } else if (m.isStatus(481) && session != null) {
                onNotExist(session, m);
            }
        }

    }

    /**
     * Removes a session without null checks by the caller, for calls ended outside the BYE, CANCEL
     * and busy paths of onReceive.
     */
    protected void removeSession(SipSession session){
        if(session != null){
            sessionList.remove(session.getSessionId());
        }
    }

    public interface SipListener {

        void onIncomming(SipProvider provider, SipSession session, Message m);

        void onRinging(SipProvider provider, SipSession session, Message m);

        void onAccepted(SipProvider provider, SipSession session, Message m);

        void onConfirmed(SipProvider provider, SipSession session, Message m);

        void onClosed(SipProvider provider, SipSession session, Message m, boolean isRemoval);

        void onBusy(SipProvider provider, SipSession session, Message m);

    }
}
