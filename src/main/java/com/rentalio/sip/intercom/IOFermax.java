/*
 * Controls one intercom door panel over SIP. It answers the panel's calls or places calls to it,
 * carries G.711 audio over RTP and H.264 video over RTP or RTSP, and unlocks the door with an HTTP
 * request when the relay input changes. A call runs prepairStream or prepairOutgoingStream first,
 * which create the audio socket and the video receivers. Then openAudioStream and openVideoStream
 * wire up the codecs and start them, and disposeStream tears everything down. The stream, socket
 * and codec fields are shared state between these calls; in payload-check mode the audio pipeline
 * is built on a separate thread once the first RTP packet shows its payload type.
 */
package com.rentalio.sip.intercom;

import com.rentalio.sip.MMSAudioStream;
import com.rentalio.sip.MMSDecoderH264SW;
import com.rentalio.sip.MMSDecoderPcm;
import com.rentalio.sip.MMSEncoderPcm;
import com.rentalio.sip.MMSRtpAudioDecodeStream;
import com.rentalio.sip.MMSRtpAudioEncodeStream;
import com.rentalio.sip.MMSRtpSocket;
import com.rentalio.sip.MMSRtpVideoDecodeStream;
import com.rentalio.sip.MMSRtspVideoDecodeStream;
import com.rentalio.tools.http.CurlOptionsBuilder;
import com.rentalio.tools.http.httpCurl;
import com.rentalio.types.IO;
import com.rentalio.types.IOInput;
import com.rentalio.types.IOValue;
import com.rentalio.util.NumberUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.mjsip.media.MediaDesc;
import org.mjsip.media.MediaSpec;
import org.rentalio.sip.sdp.MediaDescriptor;
import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;
import org.mjsip.sip.address.SipURI;

public class IOFermax extends IOIntercom {

    /**
     * Uses port 7078 on both sides and is created by either prepare method; it stays null until
     * one of them runs, and openAudioStream needs it.
     */
    private MMSRtpSocket audioSocket;
    private MMSRtpSocket videoStreamSocket;

    private MMSAudioStream audioStream;
    /**
     * RTP H.264 receiver on local port 5004, built only when no rtspURL is configured.
     */
    private MMSRtpVideoDecodeStream videStream;
    /**
     * RTSP H.264 receiver, created on android by both prepare methods; openAudioStream may discard
     * it in favour of videStream.
     */
    private MMSRtspVideoDecodeStream rtspVideoDecodeStream;
    /**
     * Filled by initialize; the methods below read it without a null check, so initialize must run
     * first.
     */
    JSONObject options;

    /**
     * The codecs and RTP streams are built together by openAudioStream, either directly or from
     * the payload callback, and are released together in disposeStream only when audioStream is
     * set.
     */
    private MMSDecoderPcm pcmDecoder;
    private MMSEncoderPcm pcmEncoder;
    private MMSRtpAudioEncodeStream mmsRtpEncodeStream;
    private MMSRtpAudioDecodeStream mmsRtpDecodeStream;

    /**
     * Holds the last listener passed to setVideoOutputListener.
     */
    private MMSRtpVideoDecodeStream.VideoOutputListener listener;

    /**
     * Set only while openAudioStream runs with payload checking, and cleared by disposeStream.
     */
    private PayloadCheck payloadCheck;

    public IOFermax()
    {
        super();
    }

    /**
     * Reads the "options" JSON a second time so that rtspURL, agc, micAgc and the credentials can
     * be looked up later. If parsing fails, the error is dropped and options keeps its previous
     * value, or becomes an empty object if it had none.
     */
    protected void initialize() {
        // The base class parses the same JSON to read port and ipAddress and to register with the
        // shared SIP device.
        super.initialize();
        JSONParser parser=new JSONParser();
        try {
            options= (JSONObject) parser.parse((String)getProperty().get("options"));
        } catch (Exception e) {
            if(options==null)
                options=new JSONObject();
        }

    }

    /**
     * For any IOInput target this reads the credentials and, if the target is named "relay", sends
     * an unlock GET to the panel with user and password in the URL and 2000 ms connect and receive
     * timeouts; the change always goes on to the base class afterwards.
     */
    protected IOValue onIOChange(IO sender, IO target, IOValue senderValue, IOValue targerValue) throws Exception {

        String user="",pwd="";
        if (target instanceof IOInput) {
            // A missing key makes get return null, so toString throws and the empty default stays.
            try {
                user=options.get("username").toString();
            }
            catch (Exception e)
            {}
            try {
                pwd=options.get("password").toString();
            }
            catch (Exception e){}
            if("relay".equals(target.getProperty().get("name"))) {
                httpCurl.get(String.format(Locale.ENGLISH, "http://%s:%s@%s/cgi-bin/ext/control.cgi?op=unlock", user, pwd, ipAddress), new CurlOptionsBuilder()
                        .setMaxConnectionTimeout(2000)
                        .setMaxReceiveTimeOut(2000));
            }
        }
        return super.onIOChange(sender, target, senderValue, targerValue);
    }

    /**
     * Matches when the caller's host is this panel's IP address. A null
     * address, or any error while reading it, gives false.
     */
    @Override
    public boolean check(NameAddress to) {
        if(to!=null) {
            try {

                // An address that is not a SipURI fails the cast and ends in the catch; a null
                // panel IP simply compares unequal.
                return ((SipURI) to.getAddress()).getHost().equals(getIpAddress());
            }
            catch (Exception e)
            {
                return false;

            }
        }
        return false;
    }

    /**
     * Prepares an incoming call. RTP video is built only when no rtspURL is set and the offer has
     * an H264 spec, yet an RTSP receiver is also created in every android case, from rtspURL or
     * from the offer's connection address with a fixed path; openAudioStream later picks one.
     */
    @Override
    public void prepairStream(NameAddress from, SessionDescriptor sdpMessage) {
        if(getOsName().equalsIgnoreCase("android")) {
            try {
                // Without a usable rtspURL the first H264 spec opens an RTP socket bound to 5004
                // toward the offer's video port, using that spec's payload type; if videStream
                // already exists, nothing new is built.
                if(!options.containsKey("rtspURL") || options.get("rtspURL").toString().trim().equals("")) {
                    MediaDescriptor mediaDescriptor = sdpMessage.getMediaDescriptor("video");
                    MediaDesc mediaDesc = new MediaDesc(mediaDescriptor);

                    for (MediaSpec ms : mediaDesc.getMediaSpecs()) {
                        if (ms.getCodec().equals("H264")) {
                            if (videStream == null) {
                                videoStreamSocket = new MMSRtpSocket(5004, mediaDesc.getPort());
                                videStream = new MMSRtpVideoDecodeStream(videoStreamSocket, new MMSDecoderH264SW(), ms.getAVP());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures while reading the offer are only printed and leave videStream as it
                // was, so the RTSP receiver below is still built.
                e.printStackTrace();
            }
            if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals(""))
                rtspVideoDecodeStream=new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
            else
                rtspVideoDecodeStream=new MMSRtspVideoDecodeStream("rtsp://"+sdpMessage.getConnection().getAddress()+"/live/ch00_0", new MMSDecoderH264SW());

        }
        // Port 7078 matches the audio line that createSdp in the base class advertises.
        audioSocket=new MMSRtpSocket(7078,7078);

    }

    /**
     * Prepares a call to the panel, where no offer exists yet: the RTSP address comes from rtspURL
     * or the callee's SIP host, and without rtspURL an RTP receiver is also set up on 5004 with
     * remote port -1 and payload 104, the port and type createSdp advertises for video.
     */
    @Override
    public void prepairOutgoingStream(NameAddress from) {
        if(getOsName().equalsIgnoreCase("android")) {

            if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals(""))
                rtspVideoDecodeStream=new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
            else {
                rtspVideoDecodeStream = new MMSRtspVideoDecodeStream("rtsp://" + ((SipURI) from.getAddress()).getHost() + "/live/ch00_0", new MMSDecoderH264SW());
                videoStreamSocket = new MMSRtpSocket(5004, -1);
                videStream = new MMSRtpVideoDecodeStream(videoStreamSocket, new MMSDecoderH264SW(), 104);

            }
        }
        audioSocket=new MMSRtpSocket(7078,7078);
    }

    /**
     * This takes effect only after openAudioStream has built audioStream; earlier calls are
     * dropped, because the gain is not stored.
     */
    @Override
    public void setAgc(float gain)
    {
        if(audioStream!=null)
            audioStream.setMaxSpeakerGain(gain);
    }



    /**
     * Each block checks its own field, so this can run after any partial setup or more than once.
     */
    @Override
    public synchronized void disposeStream() {
        if(payloadCheck!=null)
        {
            // close joins the detection thread, so a payload callback that is already running
            // finishes before audioStream is tested below.
            payloadCheck.close();
            payloadCheck=null;
            // If detection never saw a packet, no audio pipeline owns the socket, so it is closed
            // here; otherwise the audioStream block below releases it.
            if(audioStream==null && audioSocket!=null)
            {
                audioSocket.close();
                audioSocket.release();
                audioSocket=null;
            }
        }
        if(rtspVideoDecodeStream!=null)
        {
            rtspVideoDecodeStream.stop();
            rtspVideoDecodeStream.release();
            rtspVideoDecodeStream.getDecoder().release();
            rtspVideoDecodeStream=null;
        }
        // videoStreamSocket is dereferenced unchecked, because both prepare methods create it
        // together with videStream.
        if(videStream!=null)
        {
            videoStreamSocket.close();
            videStream.stop();
            videStream.getDecoder().release();
            videoStreamSocket.release();
            videStream=null;
        }


        // audioSocket keeps its reference after release, so getAudioSocket still returns it until
        // a prepare call replaces it.
        if(audioStream!=null)
        {
            audioSocket.close();
            audioStream.stop();
            mmsRtpDecodeStream.release();
            mmsRtpEncodeStream.release();
            pcmEncoder.release();
            pcmDecoder.release();
            audioSocket.release();
            audioStream.release();
            audioStream=null;
        }

        System.gc();
    }

    /**
     * Picks the video source, then builds the G.711 audio pipeline, either at once from the first
     * format in the offer's audio line or, with payloadCheck, from the payload type of the first
     * RTP packet received. Only types 0 (mu-law) and 8 (A-law) are handled; any other leaves
     * audioStream null, so volume and mute calls do nothing.
     */
    @Override
    public void openAudioStream(NameAddress from, SessionDescriptor sdpMessage, boolean payloadCheck, IStreamHook streamHook) {
        // When both receivers exist and no rtspURL is configured, the offer's RTP video wins and
        // the RTSP receiver is released, which makes openVideoStream a no-op.
        if(rtspVideoDecodeStream!=null && videStream!=null)
        {
            if(!options.containsKey("rtspURL") || options.get("rtspURL").toString().trim().equals("")) {
                rtspVideoDecodeStream.stop();
                rtspVideoDecodeStream.release();
                rtspVideoDecodeStream.getDecoder().release();
                rtspVideoDecodeStream = null;
            }
        }
        if(videStream!=null) {
            // The RTP video socket is opened only here, just before its decoder starts.
            videoStreamSocket.open();
            videStream.start(streamHook);
        }

        if(payloadCheck)
        {
            // In this mode the PayloadCheck thread opens the socket, and onPayload runs on that
            // thread, not on the caller's.
            this.payloadCheck=new PayloadCheck(audioSocket, new IPayloadCheck() {
                @Override
                public void onPayload(int payloadCode) {
                    // Every format in the audio line maps to the same media port, so the lookup by
                    // payload code below yields that port; for example formats "0 8" on port 4000
                    // give {"0":4000,"8":4000}.
                    HashMap<String,Integer> ports=new HashMap<>();
                    MediaDescriptor mediaDescriptor = sdpMessage.getMediaDescriptor("audio");
                    for (Object pt: mediaDescriptor.getMedia().getFormatList())
                        ports.put(pt.toString(),mediaDescriptor.getMedia().getPort());

                    // Code 0 selects mu-law at 8000 Hz mono; the socket's port, destination and
                    // payload type are set before the stream opens.
                    if(payloadCode==0){
                        pcmDecoder=new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW,8000,1);
                        pcmEncoder=new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW,8000,1);

                        mmsRtpDecodeStream=new MMSRtpAudioDecodeStream(audioSocket,pcmDecoder,0);

                        mmsRtpEncodeStream=new MMSRtpAudioEncodeStream(audioSocket,pcmEncoder,0  ,sdpMessage.getConnection().getAddress());
                        audioSocket.setRemotePort(ports.get(payloadCode+""));
                        audioSocket.setDstIp(sdpMessage.getConnection().getAddress());
                        audioSocket.setPayloadType(0);

                        audioStream = new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);
                        // Speaker gain comes from "agc", parsed with the French locale, and falls
                        // back to 1.12 when missing or unparsable; micAgc below does the same for
                        // capture gain with a fallback of 0.4.
                        if(options.containsKey("agc")) {
                            try {
                                Number a = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
                                audioStream.setSpeakerGain(a.floatValue());
                            } catch (Exception e) {
                                audioStream.setSpeakerGain(1.12F);
                            }
                        }
                        else
                            audioStream.setSpeakerGain(1.12F);
                        if(options.containsKey("micAgc")) {
                            try {
                                Number a = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
                                audioStream.setCaptureGain(a.floatValue());
                            } catch (Exception e) {
                                audioStream.setCaptureGain(0.4F);
                            }
                        }
                        else
                            audioStream.setCaptureGain(0.4F);

                        audioStream.open(streamHook);

                    }
                    else
                    if(payloadCode==8){
                        // This is the same setup as the mu-law branch, using A-law and payload
                        // type 8.
                        pcmDecoder=new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_ALAW,8000,1);
                        pcmEncoder=new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_ALAW,8000,1);

                        mmsRtpDecodeStream=new MMSRtpAudioDecodeStream(audioSocket,pcmDecoder,8);

                        mmsRtpEncodeStream=new MMSRtpAudioEncodeStream(audioSocket,pcmEncoder,8  ,sdpMessage.getConnection().getAddress());
                        audioSocket.setRemotePort(ports.get(payloadCode+""));
                        audioSocket.setDstIp(sdpMessage.getConnection().getAddress());
                        audioSocket.setPayloadType(8);

                        audioStream = new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);
                        if(options.containsKey("agc")) {
                            try {
                                Number a = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
                                audioStream.setSpeakerGain(a.floatValue());
                            } catch (Exception e) {
                                audioStream.setSpeakerGain(1.12F);
                            }
                        }
                        else
                            audioStream.setSpeakerGain(1.12F);
                        if(options.containsKey("micAgc")) {
                            try {
                                Number a = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
                                audioStream.setCaptureGain(a.floatValue());
                            } catch (Exception e) {
                                audioStream.setCaptureGain(0.4F);
                            }
                        }
                        else
                            audioStream.setCaptureGain(0.4F);
                        audioStream.open(streamHook);
                    }

                }
            });
            // The detection runs in the background, so openAudioStream returns before any audio
            // pipeline exists.
            this.payloadCheck.start();
        }
        else {
            // Without payload checking, only the first format in the offer's audio line decides
            // the codec; any code other than 0 or 8 leaves audio unbuilt.
            MediaDescriptor mediaDescriptor = sdpMessage.getMediaDescriptor("audio");
            if (mediaDescriptor.getMedia().getFormatList().get(0).toString().equals("0")) {
                pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
                pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
                audioSocket.setRemotePort(mediaDescriptor.getMedia().getPort());
                mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(audioSocket, pcmDecoder, 0);
                mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(audioSocket, pcmEncoder, 0, sdpMessage.getConnection().getAddress());
                audioSocket.open();
                audioStream = new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);
                audioSocket.setDstIp(sdpMessage.getConnection().getAddress());
                audioSocket.setPayloadType(0);
                if(options.containsKey("agc")) {
                    try {
                        Number a = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
                        audioStream.setSpeakerGain(a.floatValue());
                    } catch (Exception e) {
                        audioStream.setSpeakerGain(1.12F);
                    }
                }
                else
                    audioStream.setSpeakerGain(1.12F);
                if(options.containsKey("micAgc")) {
                    try {
                        Number a = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
                        audioStream.setCaptureGain(a.floatValue());
                    } catch (Exception e) {
                        audioStream.setCaptureGain(0.4F);
                    }
                }
                else
                    audioStream.setCaptureGain(0.4F);

                audioStream.open(streamHook);

            }
            else
            if (mediaDescriptor.getMedia().getFormatList().get(0).toString().equals("8")) {
                // Same as the mu-law branch, using A-law and payload type 8.
                pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
                pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
                audioSocket.setRemotePort(mediaDescriptor.getMedia().getPort());
                audioSocket.setDstIp(sdpMessage.getConnection().getAddress());
                audioSocket.setPayloadType(8);
                mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(audioSocket, pcmDecoder, 8);

                mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(audioSocket, pcmEncoder, 8, sdpMessage.getConnection().getAddress());
                audioSocket.open();
                audioStream = new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);

                if(options.containsKey("agc")) {
                    try {
                        Number a = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
                        audioStream.setSpeakerGain(a.floatValue());
                    } catch (Exception e) {
                        audioStream.setSpeakerGain(1.12F);
                    }
                }
                else
                    audioStream.setSpeakerGain(1.12F);
                if(options.containsKey("micAgc")) {
                    try {
                        Number a = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
                        audioStream.setCaptureGain(a.floatValue());
                    } catch (Exception e) {
                        audioStream.setCaptureGain(0.4F);
                    }
                }
                else
                    audioStream.setCaptureGain(0.4F);

                audioStream.open(streamHook);

            }

        }

    }

    /**
     * Starts only the RTSP receiver, since openAudioStream has already started any RTP video;
     * errors from start are ignored and the call goes on.
     */
    @Override
    public void openVideoStream(NameAddress from, SessionDescriptor sdpMessage, IStreamHook streamHook) {
        try {
            if (rtspVideoDecodeStream != null) {

                rtspVideoDecodeStream.start(streamHook);

            }
        } catch (Exception e) {
        }

    }

    /**
     * Adds vol to the current playback volume, so 5 at volume 50 requests 55; no bound is applied
     * here.
     */
    @Override
    public void volumeIncrement(int vol) {
        if(audioStream!=null)
        {

            audioStream.putVolume(audioStream.getVolume()+vol);

        }
    }

    /**
     * Returns 0 when no audio stream exists, which cannot be told apart from a real volume of 0.
     */
    @Override
    public int getVolume()
    {
        if(audioStream!=null)
        {

          return  audioStream.getVolume();

        }
        return 0;
    }

    /**
     * Subtracts with no bound applied here, so a negative step raises the volume.
     */
    @Override
    public void volumeDecrement(int i) {
        if(audioStream!=null)
            audioStream.putVolume(audioStream.getVolume()-i);

    }

    /**
     * Ignored when there is no audio stream; the mute state is not stored for a stream created
     * later.
     */
    @Override
    public void mutePlayback(boolean b) {
        if(audioStream!=null)
            audioStream.mutePlayback(b);
    }

    @Override
    public void muteCapture(boolean b) {
        if(audioStream!=null)
            audioStream.muteCapture(b);
    }

    /**
     * Applies the listener only to the receivers that exist now; receivers created by a later
     * prepare call do not get it from here.
     */
    @Override
    public void setVideoOutputListener(MMSRtpVideoDecodeStream.VideoOutputListener videoOutputListener) {
        this.listener=videoOutputListener;
        if(videStream!=null)
            videStream.setVideoOutputListener(videoOutputListener);
        if(rtspVideoDecodeStream!=null)
            rtspVideoDecodeStream.setVideoOutputListener(videoOutputListener);
    }

    @Override
    public MMSRtpSocket getAudioSocket() {
        return audioSocket;
    }

    @Override
    public MMSRtpSocket getVideoSocket() {
        return videoStreamSocket;
    }
    /*
    Waits for the first RTP packet on the socket and reports its payload type
     */
    class PayloadCheck extends Thread
    {
        /**
         * close clears this flag to end the loop; it is volatile so the polling thread sees the
         * change.
         */
        volatile boolean opened=true;
        MMSRtpSocket socket;
        IPayloadCheck payloadCheck;
        public PayloadCheck(MMSRtpSocket socket,IPayloadCheck payloadCheck)
        {
            this.socket=socket;
            this.payloadCheck=payloadCheck;
        }

        /**
         * Opens the socket, then polls getPayloadType with no pause until it returns something
         * other than -1, reports that code once and exits; if close comes first, the loop ends
         * with no callback.
         */
        public void run()
        {
            socket.open();
            while (opened)
            {
                int payLoadCode=socket.getPayloadType();

                if(payLoadCode!=-1)
                {

                    if(payloadCheck!=null)
                        payloadCheck.onPayload(payLoadCode);
                    break;
                }
            }
        }
        /**
         * After this returns, no payload callback is running; an interruption during the wait is
         * ignored.
         */
        public void close()
        {
            opened=false;
            try {
                this.join();
            }
            catch (Exception e)
            {}
        }
    }
    /**
     * PayloadCheck reports the detected RTP payload type through this callback.
     */
    private interface IPayloadCheck
    {
        void onPayload(int payloadCode);
    }
}
