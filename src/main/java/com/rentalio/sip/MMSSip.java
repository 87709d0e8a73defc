/*
 * Runs a single SIP call at a time over UDP, combining a JAIN SIP stack with a RentalioV1Provider
 * that shares the stack's socket. open() builds the stack and installs a receive hook that reads
 * the User-Agent of the first message of each call to choose whether the stack or the provider
 * handles the rest of it. Events from both paths go through the internal eventListener, which
 * updates the shared state field, wakes any timeout waiter on callWait and forwards to the
 * caller's eventHandler. Outgoing calls swap the stack listener to sipCaller, and termination
 * swaps it back to sipListener. call, accept and reject rely on the factories and provider that a
 * successful open() creates.
 */
package com.rentalio.sip;

import com.rentalio.sip.intercom.IOIntercom;
import com.rentalio.types.IAppHelper;
import com.rentalio.util.IOLog;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;
import javax.sip.ListeningPoint;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipStack;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.HeaderFactory;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;

import gov.nist.core.net.ReceiveHookNetworkLayer;
import gov.nist.javax.sip.SipStackImpl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.util.Properties;

import org.rentalio.sip.message.Message;
import org.rentalio.sip.provider.RentalioV1Provider;
import org.rentalio.sip.provider.SipProvider;
import org.rentalio.sip.provider.SipSession;
import org.mjsip.sip.address.NameAddress;

/**
 * Holds the current call in the fields state, remoteAddress, uri, intercom and activeRequest, and
 * the next call overwrites them.
 */
public class MMSSip {
    /**
     * Implemented internally by eventListener and supplied from outside as eventHandler, so each
     * event first passes through this class and then reaches the application. The methods with an
     * sdp argument receive the message body.
     */
    public interface SipEventListener {
        void onCallProcess(SipURI uri);

        void onCancel(SipURI uri);

        void onConfirmed(SipURI uri);

        void onRinging(SipURI uri, String sdp);

        void onBye(SipURI uri);

        void onBusy(SipURI uri);

        void onTerminated(SipURI uri);

        void onAccept(SipURI uri, String sdp);

        void onIncomming(SipURI uri, String sdp);
    }

    /**
     * TERMINATED is the idle state that a new instance starts in. ACCEPT is set by the local
     * accept() and also by remote accept or confirm events.
     */
    public enum SipState {
        INCOMMING, RINGING, ACCEPT, CALLING, TERMINATED,
    }

    /**
     * sipCaller handles outgoing calls and sipListener handles incoming ones. Both get this
     * instance, and setListener registers only one of them with the stack at a time.
     */
    private MMSSipCaller sipCaller = new MMSSipCaller(this);
    private MMSSipListener sipListener = new MMSSipListener(this);
    /**
     * Records the listener registered last, so bye() and cancel() send through the object that
     * owns the current dialog.
     */
    private SipListener currentListener = null;
    private String transport = "udp";
    private boolean opened = false;
    /**
     * Monitor that the timeout threads wait on. Each wait starts on a fresh object, and every
     * notifyAll locks whatever object the field holds at that moment.
     */
    private Object callWait = new Object();

    /**
     * Every event, from either path, sets state before it is logged and forwarded, so eventHandler
     * always sees the new state.
     */
    SipEventListener eventListener = new SipEventListener() {
        @Override
        public void onIncomming(final SipURI uri, String sdp) {
            state = SipState.INCOMMING;
            IOLog.logD(state.toString() + ":" + uri.toString());
            // The remote address is rebuilt from the user, host and port (if any) of the caller URI.
            MMSSip.this.remoteAddress = new NameAddress((uri.getUser() != null ? uri.getUser() + "@" : "") + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : ""));
            // Kept as the URI of the current incoming call.
            MMSSip.this.uri = uri;
            try {
                // An exception from the application handler is caught here, so the auto-reject
                // timer below still starts.
                eventHandler.onIncomming(uri, sdp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * 超時自動拒絕
             */
            ThreadUtils.asyncInvoke(new ParameterRunnable() {
                @Override
                public void run() {
                    // Waits up to CALL_TIMEOUT ms (20000, so 20 s). onAccept, onConfirmed or
                    // onTerminated can end the wait early. If state is not ACCEPT afterwards, the
                    // call is rejected; for example, an INVITE left unanswered for 20 s still has
                    // state INCOMMING, so reject() cancels it.
                    callWait = new Object();
                    synchronized (callWait) {
                        try {
                            callWait.wait(CALL_TIMEOUT);
                            if (state != SipState.ACCEPT) {
                                reject();
                            }
                        } catch (InterruptedException e) {
                        }

                    }
                }
            });

        }

        @Override
        public void onCancel(SipURI uri) {
            state = SipState.TERMINATED;
            IOLog.logD(state.toString() + ":" + uri.toString());
            eventHandler.onCancel(uri);
        }

        @Override
        public void onAccept(SipURI uri, String sdp) {
            state = SipState.ACCEPT;
            IOLog.logD(state.toString() + ":" + uri.toString());
            // Wakes the timeout waiter early; it then finds ACCEPT and leaves the call up.
            synchronized (callWait) {
                try {
                    callWait.notifyAll();
                } catch (Exception e) {

                }
            }
            eventHandler.onAccept(uri, sdp);
        }

        @Override
        public void onConfirmed(SipURI uri) {
            state = SipState.ACCEPT;
            IOLog.logD(state.toString() + ":" + uri.toString());
            try {
                synchronized (callWait) {
                    callWait.notifyAll();
                }
            } catch (Exception e) {

            }
            eventHandler.onConfirmed(uri);
        }

        @Override
        public void onCallProcess(SipURI uri) {
            state = SipState.CALLING;
            IOLog.logD(state.toString() + ":" + uri.toString());
            eventHandler.onCallProcess(uri);
        }

        @Override
        public void onBye(SipURI uri) {
            state = SipState.TERMINATED;
            IOLog.logD(state.toString() + ":" + uri.toString());
            eventHandler.onBye(uri);
        }

        @Override
        public void onRinging(SipURI uri, String sdp) {
            state = SipState.RINGING;
            IOLog.logD(state.toString() + ":" + uri.toString());
            eventHandler.onRinging(uri, sdp);
        }

        @Override
        public void onBusy(SipURI uri) {
            state = SipState.TERMINATED;
            IOLog.logD(state.toString() + ":" + uri.toString());
            eventHandler.onBusy(uri);
        }

        @Override
        public void onTerminated(SipURI uri) {
            state = SipState.TERMINATED;
            // These resets let the next INVITE be classified from scratch by the receive hook
            // instead of inheriting the RentalioV1 mode.
            rentalioV1Call = false;
            activeRequest = null;
            rentalioV1Provider.deattach();

            IOLog.logD(state.toString() + ":" + uri.toString());
            eventHandler.onTerminated(uri);

            // Puts back the incoming-call listener, which an outgoing call replaced with
            // sipCaller.
            setListener(sipListener);

            // The woken waiter finds TERMINATED, so its reject() only disposes the intercom
            // stream.
            synchronized (callWait) {
                try {
                    callWait.notifyAll();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Application listener that receives every event after eventListener has updated state.
     */
    private SipEventListener eventHandler;
    /**
     * Request returned by sipCaller for the latest outgoing call, cleared on termination.
     */
    private Request activeRequest;

    /**
     * Set by an INVITE arriving outside a RentalioV1 call or by an outgoing call, and cleared by
     * the next datagram the hook receives.
     */
    private boolean firstCall = false;
    /**
     * While true, the receive hook diverts datagrams to the provider and reject() ends the call
     * through the provider.
     */
    private boolean rentalioV1Call = false;
    SipState state = SipState.TERMINATED;
    private NameAddress remoteAddress;

    SipStack sipStack;
    SipFactory sipFactory = null;

    javax.sip.SipProvider sipProvider;
    AddressFactory addressFactory;
    HeaderFactory headerFactory;
    MessageFactory messageFactory;

    public IOIntercom intercom;
    public static IAppHelper appHelper;
    private SipURI uri;

    /**
     * Only stores the port and handler; no socket or stack exists until open().
     */
    public MMSSip(int localPort, SipEventListener eventHandler) {
        this.port = localPort;
        this.eventHandler = eventHandler;
    }


    public void setUser(String title) {

    }

    public Integer getLocalPort() {
        return port;
    }

    public NameAddress getRemoteAddress() {
        return remoteAddress;
    }

    public IOIntercom getOutgoingIntercom() {
        return intercom;
    }

    public IOIntercom getIntercom() {
        return intercom;
    }

    /**
     * Returns false if already opened or if any build step throws. opened is set before building,
     * so a second call fails at once, and it is reset on failure so that open can be retried.
     */
    public boolean open() {
        if (opened) {
            return false;
        }
        opened = true;
        sipFactory = null;
        sipStack = null;

        sipFactory = SipFactory.getInstance();
        // Selects the gov.nist implementation, which the later casts to SipStackImpl depend on.
        sipFactory.setPathName("gov.nist");
        Properties properties = new Properties();
        // Putting the port in the stack name keeps instances on different ports apart.
        properties.setProperty("javax.sip.STACK_NAME", "phone" + port);
        // Makes the stack create ReceiveHookNetworkLayer, which the cast below needs in order to
        // install the receive hook.
        properties.setProperty("gov.nist.javax.sip.NETWORK_LAYER", ReceiveHookNetworkLayer.class.getName());
        try {
            sipStack = sipFactory.createSipStack(properties);
            headerFactory = sipFactory.createHeaderFactory();
            addressFactory = sipFactory.createAddressFactory();
            messageFactory = sipFactory.createMessageFactory();
            // Binds every local interface on the given port, using the transport field, which is
            // udp.
            ListeningPoint listeningPoint = sipStack.createListeningPoint("0.0.0.0", port, transport);
            sipProvider = sipStack.createSipProvider(listeningPoint);
            setListener(sipListener);
            ((ReceiveHookNetworkLayer) ((SipStackImpl) sipStack).getNetworkLayer()).setSocketReceiveListener(socketReceiveListener);
            rentalioV1Provider.setOnSipListener(rentalioProviderListener);
            // Provider output is written straight to the stack's own UDP socket, so it leaves from
            // the same port as stack traffic. The hook returns the byte count sent, or -1 if the
            // send throws. The text is encoded with the platform default charset.
            rentalioV1Provider.setHookHandler(new RentalioV1Provider.HookHandler() {
                @Override
                public int send(InetSocketAddress inetSocketAddress, Message message) {
                    DatagramSocket udpSocket = ((ReceiveHookNetworkLayer) ((SipStackImpl) sipStack).getNetworkLayer()).socket;
                    byte[] sendBuffer = message.toString().getBytes();
                    DatagramPacket sendPacket = new DatagramPacket(sendBuffer, 0, sendBuffer.length, inetSocketAddress);
                    try {
                        udpSocket.send(sendPacket);
                    } catch (IOException e) {
                        return -1;
                    }
                    return sendBuffer.length;
                }
            });
        } catch (Exception e) {
            opened = false;
            return false;
        }
        return true;
    }

    /**
     * Waits 100 ms before stopping the stack, ignores any failure and always returns true.
     * Clearing opened lets open() build a new stack.
     */
    public boolean close() {
        if (opened) {
            try {
                ThreadUtils.sleep(100);
                sipStack.stop();
            } catch (Exception e) {
            }
        }
        opened = false;
        return true;
    }

    /**
     * Sees every inbound UDP datagram before the SIP stack parses it and decides whether the
     * RentalioV1 provider or the stack handles it.
     */
    private ReceiveHookNetworkLayer.SocketReceiveListener socketReceiveListener = new ReceiveHookNetworkLayer.SocketReceiveListener() {
        @Override
        public boolean onReceive(InetAddress inetAddress, int port, byte[] bytes, int off, int len) {
            try {
                // If parsing throws, the catch below returns false and the stack receives the raw
                // packet unchanged.
                Message message = new Message(bytes, off, len);
                message.setRemoteAddress(inetAddress.toString());
                message.setRemotePort(port);
                message.setTransport("udp");
                try {
                    // A message has either a request line or a status line, so each log call sits
                    // in its own try and a missing one does not stop the routing.
                    IOLog.logD("Method:" + message.getRequestLine().getMethod());
                } catch (Exception e) {
                }
                try {
                    IOLog.logD("Method:" + message.getStatusLine().getReason());
                } catch (Exception e) {
                }
                // Only an INVITE received outside an ongoing RentalioV1 call marks the next message
                // for classification, so later packets of the same dialog keep the mode already
                // chosen.
                if (!rentalioV1Call &&  message.toString().startsWith("INVITE")) {
                    firstCall = true;
                }
                // The flag is cleared on first use, so the User-Agent decides the mode once per
                // call. A User-Agent containing "rentalio" or "sofia-sip" switches the whole dialog
                // to the RentalioV1 provider and drops the stack's own INVITE transaction. Anything
                // else, including a missing header, keeps the stack path and detaches the
                // provider.
                if (firstCall) {
                    firstCall = false;
                    if (message.getUserAgentHeader() != null && (message.getUserAgentHeader().toString().toLowerCase().contains("rentalio") || message.getUserAgentHeader().toString().toLowerCase().contains("sofia-sip"))) {
                        rentalioV1Call = true;
                        try {
                            sipCaller.inviteTid.terminate();
                        } catch (Exception e) {

                        }
                    } else {
                        rentalioV1Call = false;
                        rentalioV1Provider.deattach();
                    }
                }
                // Returning true tells the stack the packet was consumed, so the regular SIP
                // listener never sees RentalioV1 traffic. Returning false, including after any
                // exception, lets the stack process the packet normally.
                if (rentalioV1Call) {
                    rentalioV1Provider.onReceive(message);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    private RentalioV1Provider rentalioV1Provider = new RentalioV1Provider();
    int port;

    /**
     * Turns provider callbacks into eventListener calls, building the SipURI from the address in
     * the From header. When the URI fails to parse, that event is not delivered.
     */
    SipProvider.SipListener rentalioProviderListener = new SipProvider.SipListener() {
        @Override
        public void onIncomming(SipProvider provider, SipSession session, Message message) {
            try {
                // Catches any Exception, so a message with no From header is also dropped here.
                eventListener.onIncomming((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()), message.getBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRinging(SipProvider provider, SipSession session, Message message) {
            try {
                // A ParseException here is discarded without any output.
                eventListener.onRinging((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()), message.getBody());
            } catch (ParseException e) {
            }
        }

        // A closed RentalioV1 session is reported as a BYE followed by termination.
        @Override
        public void onClosed(SipProvider provider, SipSession session, Message message, boolean byMe) {
            try {
                eventListener.onBye((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                eventListener.onTerminated((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A busy RentalioV1 peer is reported as a cancel followed by termination.
        @Override
        public void onBusy(SipProvider provider, SipSession session, Message message) {
            try {
                eventListener.onCancel((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                eventListener.onTerminated((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccepted(SipProvider provider, SipSession session, Message message) {
            try {
                eventListener.onAccept((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()), message.getBody());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfirmed(SipProvider provider, SipSession session, Message message) {
            try {
                eventListener.onConfirmed((SipURI) addressFactory.createURI(message.getFromHeader().getNameAddress().getAddress().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A JAIN SIP provider accepts only one listener, so the stack's private sipListener field is
     * cleared by reflection before addSipListener registers a different one. If the reflection
     * throws, the error is printed and currentListener keeps its old value.
     */
    private void setListener(SipListener listener) {
        try {
            Field listenerField = sipProvider.getSipStack().getClass().getDeclaredField("sipListener");
            listenerField.setAccessible(true);
            listenerField.set(sipProvider.getSipStack(), null);
            currentListener = listener;
            sipProvider.addSipListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy of the last outgoing INVITE, handed to the RentalioV1 provider.
     */
    Message attachMsg = null;

    /**
     * Returns at once; the call runs on a background thread. A call that is still active is
     * rejected first, followed by a 1 s pause before dialing.
     */
    public void call(final IOIntercom intercom, final String caller, final String target) {

        ThreadUtils.asyncInvoke(new ParameterRunnable<String>(target) {
            @Override
            public void run() {
                if (state != SipState.TERMINATED) {
                    reject();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                }
                // Spaces become %20, so "door 1@host" turns into "door%201@host" for both the URI
                // and remoteAddress.
                String mTarget = getParams().replaceAll(" ", "%20");

                MMSSip.this.intercom = intercom;
                state = SipState.CALLING;
                setListener(sipCaller);
                remoteAddress = new NameAddress(mTarget);

                try {
                    // If the target cannot form a SIP URI, onCallProcess is still called, with
                    // null, so handlers must accept a null uri.
                    eventListener.onCallProcess((SipURI) addressFactory.createAddress("sip:" + mTarget).getURI());
                } catch (Exception e) {
                    eventListener.onCallProcess(null);
                }
                // The monitor is replaced before the INVITE is sent, so the accept or termination
                // events of this call notify the waiter below.
                callWait = new Object();
                MMSSip.this.call(caller, mTarget);
                synchronized (callWait) {
                    try {
                        // Same 20 s rule as for incoming calls: anything other than ACCEPT when
                        // the wait ends leads to reject().
                        callWait.wait(CALL_TIMEOUT);
                        if (state != SipState.ACCEPT) {
                            reject();
                        }
                    } catch (InterruptedException e) {
                    }

                }
            }
        });
    }

    /**
     * Timeout in milliseconds shared by the outgoing and incoming call waits.
     */
    private int CALL_TIMEOUT = 20000;

    /**
     * Both paths are prepared for every outgoing call. The stack sends the INVITE, and a copy of
     * it is attached to the RentalioV1 provider, so the response's User-Agent can later pick which
     * path continues the dialog.
     */
    private void call(String from, String target) {
        try {
            target = target.replaceAll(" ", "%20");
            from = from.replaceAll(" ", "%20");
            // Makes the hook classify the first reply by its User-Agent. rentalioV1Call starts
            // false, so the stack handles traffic until that reply arrives.
            firstCall = true;
            rentalioV1Call = false;
            activeRequest = sipCaller.call(from, target);
            // The stack's request is serialized as UTF-8 and parsed again into the provider's
            // Message type.
            byte[] body = activeRequest.toString().getBytes("utf-8");
            attachMsg = new Message(body, 0, body.length);
            rentalioV1Provider.attach(attachMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the call in the way that fits its state. An RentalioV1 call is rejected through the
     * provider at once. On the stack path, a call that was never answered (CALLING, RINGING or
     * INCOMMING) is cancelled, and an answered one gets a BYE, sent from a background thread.
     */
    public void reject() {
        // The intercom stream is disposed even when no call is active.
        if (intercom != null) intercom.disposeStream();
        if (state != SipState.TERMINATED) {
            if (rentalioV1Call) {
                // On the RentalioV1 path, state changes before the provider reject, so events
                // raised during it see TERMINATED.
                state = SipState.TERMINATED;
                rentalioV1Provider.reject(true);
                rentalioV1Call = false;
            } else {
                // state is read on the background thread when it runs, so it may differ from its
                // value when reject() was called.
                ThreadUtils.asyncInvoke(new ParameterRunnable() {
                    @Override
                    public void run() {
                        if (state != SipState.CALLING && state != SipState.RINGING && state != SipState.INCOMMING) {
                            bye();
                        } else {
                            cancel();
                        }
                    }
                });

            }
        }
    }

    /**
     * Sends BYE through sipCaller when the current dialog is outgoing, otherwise through
     * sipListener; cancel() below chooses the same way.
     */
    private void bye() {
        if (currentListener == sipCaller) {
            sipCaller.sendBye();
        } else {
            sipListener.sendBye();
        }
    }

    private void cancel() {
        if (currentListener == sipCaller) {
            sipCaller.sendCancel();
        } else {
            sipListener.sendCancel();
        }
    }

    /**
     * Takes effect only while an incoming call is waiting. A current provider session means the
     * call arrived over RentalioV1, otherwise the stack listener answers it.
     */
    public void accept() {
        if (state == SipState.INCOMMING) {

            // Setting ACCEPT before answering means that, when the auto-reject waiter wakes, it
            // leaves the call up even though accept() never notifies it.
            state = SipState.ACCEPT;
            if (rentalioV1Provider.getCurrentSession() != null) {
                rentalioV1Provider.accept();
            } else {
                ThreadUtils.asyncInvoke(new ParameterRunnable() {
                    @Override
                    public void run() {
                        // The stack path answers from a background thread, so accept() returns
                        // before the answer is sent.
                        sipListener.accept();
                    }
                });
            }


        }

    }
}
