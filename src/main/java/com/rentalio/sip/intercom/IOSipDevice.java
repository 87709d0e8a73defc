/*
 * Connects a SIP stack to registered intercom blocks and turns SIP call events into output values
 * and listener calls. The constructor builds an MMSSip on the given port with handlers for each
 * event. An incoming call is matched to the first registered intercom whose IP address fits the
 * caller's host. If one matches, that intercom is stored as the current one. If none does, the
 * call is rejected. Outgoing calls take their intercom from mmsSip in onCallProcess. Later events
 * such as ringing, accept, confirm, cancel, bye and busy set output flags on that intercom and
 * forward to a static listener shared by all devices.
 */
package com.rentalio.sip.intercom;

import com.rentalio.sip.MMSSip;
import com.rentalio.types.IODevice;
import com.rentalio.types.IODeviceType;
import com.rentalio.types.IOOutput;
import com.rentalio.types.IOStream;
import com.rentalio.types.IOValue;
import com.rentalio.util.thread.ThreadUtils;
import javax.sip.address.SipURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;

public class IOSipDevice extends IODevice<Object, IOIntercom, IOStream> {
    /**
     * Intercoms added through register(). onIncomming scans them in insertion order, and the first
     * one whose IP matches the caller takes the call.
     */
    private List<IOIntercom> blocks=new ArrayList<>();
    private MMSSip mmsSip;
    /**
     * Intercom of the current call, shared by the event handlers below. onIncomming sets it for an
     * inbound call and onCallProcess for an outbound one; the other handlers read it.
     */
    IOIntercom intercom=null;
    /**
     * Raw SDP body of the last incoming call, kept so onConfirmed can rebuild a SessionDescriptor
     * from it. It is stored before matching, so it is overwritten even when the call is then
     * rejected.
     */
    String remoteContent=null;

    /**
     * Every constructed device, keyed by its SIP port. A second device built on the same port
     * replaces the first entry.
     */
    private static HashMap<Integer,IOSipDevice> devices=new HashMap<>();
    /**
     * A single listener shared by all devices, so a call on any port reaches it together with that
     * device's MMSSip.
     */
    private static IIntercomListener sipListener =null;

    public static void setSipListener(IIntercomListener sipListener) {
        IOSipDevice.sipListener = sipListener;
    }
    public static IIntercomListener getSipListener() {
        return sipListener;
    }
    public static HashMap<Integer, IOSipDevice> getDevices() {
        return devices;
    }
    public MMSSip getMmsSip() {
        return mmsSip;
    }
    public IOSipDevice(int port) {
        super(null);
        // Each device gets a fresh random id instead of one derived from the port.
        setId(UUID.randomUUID().toString());
        mmsSip=new MMSSip(port, new MMSSip.SipEventListener() {
            @Override
            public void onIncomming(SipURI remoteAddress, String content) {
                remoteContent=content;
                SessionDescriptor sdpMessage=new SessionDescriptor(content);

                IOIntercom iointercom = null;
                // Intercoms without an IP address are skipped. check() is given only the caller's
                // host, so the port and user part of the remote URI play no role in matching.
                for(IOIntercom io : blocks){
                    if(io.getIpAddress() != null){
                        if(io.check(new NameAddress(remoteAddress.getHost()))){
                            iointercom = io;
                            break;
                        }
                    }
                }
                if(iointercom!=null) {
                    // IncomingCall carries the caller's host as text, and ReceiveCall is raised to
                    // 1 to mark a call in progress.
                    IOOutput ioOutput = iointercom.getIO("IncomingCall",IOOutput.class);
                    if (ioOutput != null) {
                        ioOutput.setValue(new IOValue(remoteAddress.getHost()));
                    }
                    ioOutput = iointercom.getIO("ReceiveCall",IOOutput.class);
                    if (ioOutput != null) {
                        ioOutput.setValue(new IOValue(1));
                    }
                    // Status outputs left from a previous call are reset to 0 before the new call
                    // is reported. Outputs that already hold 0 are not written again.
                    List<IOOutput> ioOutputs = iointercom.getIOMultiple(IOOutput.class,
                            "CallCanceled","CallProgress","CallRinging","CallAccepted","CallConfirmed","CallFailed","CallClosed");

                    for(IOOutput io : ioOutputs){
                        if(io!=null){
                            if( io.getValue() == null || io.getValue().toInt()!=0){
                                io.force(new IOValue(0),true);
                            }
                        }
                    }

                    // Stored on both the device and mmsSip, so later callbacks and the SIP layer
                    // refer to the same intercom.
                    intercom = iointercom;
                    mmsSip.intercom=intercom;

                    if (sipListener != null && intercom!=null) {
                        sipListener.onUaIncomingCall(intercom,mmsSip,new NameAddress(remoteAddress.getHost()),new SessionDescriptor(content));
                    }
                }else{
                    // No registered intercom matches the caller's host, so the call is refused and
                    // intercom keeps whatever value it had before.
                    mmsSip.reject();
                }
            }

            @Override
            public void onCancel(SipURI remoteAddress) {
                // These callbacks expect an earlier incoming or outgoing call to have set
                // intercom; a caller rejected before any call has none.
                if (intercom == null) return;
                IOOutput ioOutput = intercom.getIO("CallCanceled",IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(1));
                }
                ioOutput = intercom.getIO("ReceiveCall",IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(0));
                }

                if (sipListener != null) {
                    sipListener.onUaCallClosed(intercom,mmsSip);
                }
            }

            @Override
            public void onAccept(SipURI remoteAddress, String content) {
                IOOutput ioOutput = intercom.getIO("CallAccepted",IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(1));
                }
                if (sipListener != null) {
                    sipListener.onUaCallAccepted(intercom,mmsSip,new SessionDescriptor(content));
                }
            }

            @Override
            public void onConfirmed(SipURI remoteAddress) {
                IOOutput ioOutput = intercom.getIO("CallConfirmed",IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(1));
                }
                if (sipListener != null && intercom!=null) {
                    sipListener.onUaCallConfirmed(intercom,mmsSip,mmsSip.getRemoteAddress(),new SessionDescriptor(remoteContent));
                }
            }

            @Override
            public void onCallProcess(SipURI remoteAddress) {
                // For outgoing calls the intercom is taken from mmsSip.
                intercom=mmsSip.getIntercom();
                if (sipListener != null) {
                    sipListener.onUaOutgoingCall(intercom,mmsSip);
                }

            }

            @Override
            public void onBye(SipURI remoteAddress) {
                IOOutput ioOutput = intercom.getIO("CallClosed",IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(1));
                }

                ioOutput = intercom.getIO("ReceiveCall",IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(0));
                }
                if (sipListener != null) {
                    sipListener.onUaCallClosed(intercom,mmsSip);
                }
            }

            @Override
            public void onRinging(SipURI remoteAddress, String content) {
                IOOutput ioOutput = intercom.getIO("CallRinging",IOOutput.class);
                if(ioOutput!=null){
                    ioOutput.setValue(new IOValue(1));
                    // The ringing flag is held for 100 ms before the listener is told, but only
                    // when the output exists.
                    ThreadUtils.sleep(100);
                }

                if (sipListener != null) {
                    // This local shadows the field. The listener receives mmsSip's outgoing
                    // intercom, while the CallRinging output above was set on the field's
                    // intercom.
                    IOIntercom intercom = mmsSip.getOutgoingIntercom();
                    sipListener.onUaCallRinging(intercom, mmsSip, null);
                }

            }

            @Override
            public void onBusy(SipURI remoteAddress) {
                // A busy reply is handled the same way as a hang-up: CallClosed goes to 1,
                // ReceiveCall goes to 0, and the listener gets onUaCallClosed.
                IOOutput ioOutput = intercom.getIO("CallClosed", IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(1));
                }

                ioOutput = intercom.getIO("ReceiveCall", IOOutput.class);
                if (ioOutput != null) {
                    ioOutput.setValue(new IOValue(0));
                }
                if (sipListener != null) {
                    sipListener.onUaCallClosed(intercom, mmsSip);
                }
            }

            @Override
            public void onTerminated(SipURI remoteAddress) {
            }
        });
        // The device is registered only after mmsSip has been built, so a failing MMSSip
        // constructor leaves no entry in the map.
        IOSipDevice.devices.put(port,this);
    }

    @Override
    public void register(IOIntercom intercom) {
        // The order of registration decides which intercom wins when several of them match one
        // caller.
        blocks.add(intercom);
    }

    @Override
    protected boolean onOpen() throws Exception {
        try{
            // MMSSip.open() reports a failed setup by returning false, as it does when already open.
            return mmsSip.open() || isOpened();
        }catch(Exception e){
            // Any exception while opening the SIP stack is reported as a failed open, not passed
            // on.
            return false;
        }
    }

    @Override
    protected void onWriteAsync(Object o) throws Exception {

    }

    @Override
    protected int onWriteSync(Object o) throws Exception {
        return 0;
    }

    @Override
    protected boolean onClose() throws Exception {
        mmsSip.close();
        // Removal looks up mmsSip.getLocalPort(), so it finds this entry only when that value
        // equals the port passed to the constructor.
        IOSipDevice.devices.remove(mmsSip.getLocalPort());
        return true;
    }

    @Override
    public IODeviceType getDeviceType() {
        return IODeviceType.INTERCOM;
    }

    @Override
    public String getName() {
        return "SIP_DEVICE";
    }

    @Override
    public boolean isOpened() {
        return false;
    }
}
