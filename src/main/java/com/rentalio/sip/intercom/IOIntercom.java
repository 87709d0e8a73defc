package com.rentalio.sip.intercom;

import com.rentalio.sip.MMSDecoderPcm;
import com.rentalio.sip.MMSEncoderPcm;
import com.rentalio.sip.MMSRtpSocket;
import com.rentalio.sip.MMSRtpVideoDecodeStream;
import com.rentalio.types.IONotification;
import com.rentalio.types.IOValue;
import com.rentalio.types.IOWriter;
import com.rentalio.util.OSUtil;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;

/**
 * Base for intercom panels. Panels that share one SIP port share one IOSipDevice, which routes
 * calls to them.
 */
public abstract class IOIntercom extends IOWriter implements IONotification {

    private IOSipDevice device;
    protected  String ipAddress;
    private int port;

    public IOSipDevice getDevice() {
        return device;
    }

    public String getOsName()
    {
        return OSUtil.getOsName();
    }

    public int getPort() {
        return port;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Options must hold "port". "ipAddress" is optional. Any failure, for example a missing or
     * non-numeric port, leaves the intercom unregistered, and the error is dropped.
     */
    protected void initialize() {
        try {

            JSONParser parser=new JSONParser();
            JSONObject options= (JSONObject) parser.parse((String)getProperty().get("options"));
            port= Integer.parseInt(options.get("port").toString());
            if(options.containsKey("ipAddress"))
                ipAddress=options.get("ipAddress").toString();

            // Reuses the device already created for this port, so several intercoms on one port
            // register with the same instance.
            device=IOSipDevice.getDevices().get(port);

            // A new device is added to the app interface only when one is available.
            if(device==null) {
                device = new IOSipDevice(port);
                if (getAppInterface() != null)
                    getAppInterface().addExternalDevice(device);
            }



           device.register(this);

        } catch (Exception e) {

        }
    }
    /*
    createSdp(SessionDescriptor remoteSdp) builds the local sdp answer (audio and video media) for the remote connection address
     */
    public SessionDescriptor createSdp(SessionDescriptor remoteSdp) {
        String sdp="v=0" +
                "\n" +
                "o=Direct-Contact 0 0 IN IP4 "+remoteSdp.getConnection().getAddress()+"" +
                "\n" +
                "s=Talk" +
                "\n" +
                "c=IN IP4 "+remoteSdp.getConnection().getAddress()+"" +
                "\n" +
                "b=AS:4000" +
                "\n" +
                "t=0 0" +
                "\n" +
                "m=audio 7078 RTP/AVP 0" +
                "\n" +
                "a=rtpmap:0 PCMU/8000" +
                "\n" +
                "a=sendrecv" +
                "\n" +
                "m=video 5004 RTP/AVP 104" +
                "\n" +
                "a=rtpmap:104 H264/90000" +
                "\n" +
                "a=fmtp:104 profile-level-id=42e01f;packetization-mode=0;max-br=2048;max-mbps=40500" +
                "\n" +
                "a=recv";
        return new SessionDescriptor(sdp);
    }
    /*
    prepairStream (NameAddress from, SessionDescriptor remoteSdp) create ready to stream MMSRtpSocket,MMSRtpMediaStream objects
     */
    public abstract void prepairStream(NameAddress from, SessionDescriptor remoteSdp);
    /*
    prepairOutgoingStream(NameAddress to) create ready to stream MMSRtpSocket,MMSRtpMediaStream objects
     */
    public abstract void prepairOutgoingStream(NameAddress to);
    /*
    setAgc(float gain) set auto gain control parameters
     */
    public void setAgc(float gain) {}
    /*
    disposeStream() dispose media streams
     */
    public abstract void disposeStream();
    /*
    openAudioStream open media streams with remote ip and port, initalize pcm encoders etc.
     */
    public abstract void openAudioStream(NameAddress from, SessionDescriptor remoteSdp, boolean checkPayload, IStreamHook streamHook);
    /*
    openVideoStream open video stream
     */
    public abstract void openVideoStream(NameAddress from, SessionDescriptor remoteSdp, IStreamHook streamHook);
    /*
    This method increment playback volume of MMSRtpMediaStream
     */
    public abstract void volumeIncrement(int vol);
    /*
    This method return playback volume of MMSRtpMediaStream
     */
    public abstract int getVolume();
    /*
    This method decrement playback volume of MMSRtpMediaStream
     */
    public abstract void volumeDecrement(int i);
    /*
    This method mute playback volume of MMSRtpMediaStream
     */
    public abstract void mutePlayback(boolean b);
    /*
    This method mute microphone volume of MMSRtpMediaStream
     */
    public abstract void muteCapture(boolean b);
    /*
    This method set the video output listener
     */
    public abstract void setVideoOutputListener(MMSRtpVideoDecodeStream.VideoOutputListener videoOutputListener);
    /*
    This method controls external address contains from address
     */
    public abstract boolean check(NameAddress from);
    /*
    This method return audio socket for current form
    */
    public abstract MMSRtpSocket getAudioSocket();
    /*
    This method return video socket for current form
    */
    public abstract MMSRtpSocket getVideoSocket();

    /**
     * This intercom has no outputs to write, so the method is empty.
     */
    @Override
    protected void OnIOWriteOutputs(IOValue ioValue) {

    }

    /**
     * Per-call hook passed to the streams. It can turn streams on or off, and it receives decoded
     * audio and video frames.
     */
    public interface IStreamHook {
        public  boolean isEnable();
        public  IStreamWriter getWriter();
        public  void setWriter(IStreamWriter writer);
        public  boolean isAudioStreamEnable();
        public  void onAudioReceive(MMSDecoderPcm decoder, MMSEncoderPcm encoderPcm, byte[] data);
        public  boolean onVideoReceive(byte[] buffer,int offset,int length, boolean b);
    }
    /**
     * Destination for the raw audio and video that a hook passes on.
     */
    public  interface IStreamWriter{
        void writeAudio(byte[] buffer);
        void writeVideo(byte[] buffer, int offset, int length, boolean isKeyframe);
    }

}
