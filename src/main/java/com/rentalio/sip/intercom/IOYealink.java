/*
 * Sets up and tears down the media streams of one intercom call. initialize parses the block's
 * "options" JSON, which later steps read. One of the two prepare methods runs first. On Android it
 * creates a video source, either RTSP from the "rtspURL" option or RTP driven by the SDP. On every
 * platform it creates the audio RTP socket. openAudioStream then builds a mu-law PCM pipeline on
 * that socket, and openVideoStream starts whichever video source exists. disposeStream stops and
 * releases everything that was created. Volume, mute and gain calls do nothing until an audio
 * stream is open.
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
import com.rentalio.util.NumberUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.mjsip.media.MediaDesc;
import org.mjsip.media.MediaSpec;
import org.rentalio.sip.sdp.MediaDescriptor;
import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;

public class IOYealink extends IOIntercom {
    private MMSRtpSocket audioSocket;
    private MMSRtpSocket videoStreamSocket;
    private MMSAudioStream audioStream;
    private MMSRtpVideoDecodeStream videStream;
    private MMSRtpVideoDecodeStream.VideoOutputListener listener;
    private MMSDecoderPcm pcmDecoder;
    private MMSEncoderPcm pcmEncoder;
    private MMSRtspVideoDecodeStream rtspVideoDecodeStream;
    private MMSRtpAudioDecodeStream mmsRtpDecodeStream;
    private MMSRtpAudioEncodeStream mmsRtpEncodeStream;
    /**
     * Parsed "options" property. After initialize it is never null, so callers can use containsKey
     * without a null check.
     */
    JSONObject options;

    @Override
    protected void initialize() {
        super.initialize();
        JSONParser jsonParser=new JSONParser();
        try{
            // If the property is missing or is not JSON, options is left empty. The stream methods
            // read options directly, so it must never be null.
            options=(JSONObject)jsonParser.parse((String) getProperty().get("options"));
        }catch (Exception e){
            options=new JSONObject();

        }
    }
    @Override
    public void prepairStream(NameAddress address, SessionDescriptor sdpMessage) {
        // Video is prepared only when the OS name is "android". On any other platform only the
        // audio socket is created.
        if (this.getOsName().equalsIgnoreCase("android")) {
            // A non-blank rtspURL option takes priority over the SDP video offer, and no RTP video
            // socket is created in that case.
            if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")) {
                rtspVideoDecodeStream = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
            }else{
                try {
                    // Picks the first video media spec whose text form equals the literal below or
                    // whose codec is H264. An SDP without video, or any parse failure, is caught
                    // below and leaves the call with no video stream.
                    MediaDescriptor mediaDescriptor=sdpMessage.getMediaDescriptor("video");
                    MediaDesc desc = new MediaDesc(mediaDescriptor);
                    for (MediaSpec mediaSpec : desc.getMediaSpecs()) {
                        if (mediaSpec.toString().equals("video 26 JPEG 90000 0 1")
                                || mediaSpec.getCodec().equals("H264")) {
                            // A video stream that already exists is kept. In that case the loop
                            // keeps scanning but creates nothing.
                            if (videStream == null) {
                                // The remote port comes from the offer's video media line. The
                                // local port is a fixed constant.
                                videoStreamSocket = new MMSRtpSocket(5004, desc.getPort());
                                videStream = new MMSRtpVideoDecodeStream(videoStreamSocket, new MMSDecoderH264SW(), mediaSpec.getAVP());
                                break;
                            }
                        }
                    }
                }catch (Exception ex){

                }
            }
        }
        audioSocket = new MMSRtpSocket(7078, 7078);
    }

    @Override
    public void prepairOutgoingStream(NameAddress address) {
        if (this.getOsName().equalsIgnoreCase("android")) {
            if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")) {
                rtspVideoDecodeStream = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString().trim(), new MMSDecoderH264SW());
            }else{
                // No remote SDP is known yet for an outgoing call, so the remote port is passed as
                // -1 and the payload type is a fixed constant instead of one taken from an offer.
                videoStreamSocket = new MMSRtpSocket(5004, -1);
                videStream = new MMSRtpVideoDecodeStream(videoStreamSocket, new MMSDecoderH264SW(), 104);
            }
        }
        audioSocket = new MMSRtpSocket(7078, 7078);
    }

    @Override
    public synchronized void disposeStream() {
        if (rtspVideoDecodeStream != null) {
            rtspVideoDecodeStream.stop();
            rtspVideoDecodeStream.release();
            rtspVideoDecodeStream.getDecoder().release();
            rtspVideoDecodeStream=null;
        }
        if (videStream != null) {
            // The socket is closed before the stream is stopped, and the decoder is released
            // before the socket itself.
            videoStreamSocket.close();
            videStream.stop();
            videStream.getDecoder().release();
            videoStreamSocket.release();
            videStream = null;
        }

        // The null check on audioStream also guards the codecs and RTP streams, because
        // openAudioStream creates all of them together.
        if (audioStream != null) {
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
    }

    @Override
    public void openAudioStream(NameAddress address, SessionDescriptor sdpMessage, boolean isOutgoing, IStreamHook audioHook) {
        HashMap<String, Integer> remoteAudioCodecs = new HashMap<>();

        MediaDescriptor mediaAudio = sdpMessage.getMediaDescriptor("audio");
        // Maps every offered audio format to the single port of the audio media line. For example,
        // formats "0" and "8" on port 4000 give {"0":4000,"8":4000}.
        for (Object fmt : mediaAudio.getMedia().getFormatList()) {
            remoteAudioCodecs.put(fmt.toString(), mediaAudio.getMedia().getPort());
        }
        pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
        pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);

        // Payload type 0 is used in both directions. This matches the mu-law codec chosen above
        // and the "0" key used for the remote port.
        mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(audioSocket, pcmDecoder, 0);
        mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(audioSocket, pcmEncoder, 0, sdpMessage.getConnection().getAddress());

        // Only format "0" is looked up. An offer without it yields null here.
        audioSocket.setRemotePort(remoteAudioCodecs.get("0"));
        audioSocket.setDstIp(sdpMessage.getConnection().getAddress());

        audioStream = new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);
        // The option value is parsed with Locale.FRANCE. A missing or unparsable value falls back
        // to a speaker gain of 1.75.
        if(options.containsKey("agc")){
            try{
                Number number=NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
                audioStream.setSpeakerGain(number.floatValue());
            }catch (Exception ex){
                audioStream.setSpeakerGain(1.75f);
            }
        }else {
            audioStream.setSpeakerGain(1.75f);
        }

        if(options.containsKey("micAgc")){
            try{
                // Capture gain follows the same rule as the speaker gain, with a fallback of 0.4.
                Number number=NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
                audioStream.setCaptureGain(number.floatValue());
            }catch (Exception ex){
                audioStream.setCaptureGain(0.4f);
            }
        }else {
            audioStream.setCaptureGain(0.4f);
        }
        // The socket is opened before the stream starts, so the stream begins on a live socket.
        audioSocket.open();
        audioStream.open(audioHook);
    }

    @Override
    public void openVideoStream(NameAddress from, SessionDescriptor sdp, IStreamHook videoHook) {
        //connect to real media
        try {
            // RTSP takes priority over RTP. When neither source was prepared, for example off
            // Android, nothing starts. Failures are swallowed so that audio can go on without
            // video.
            if (rtspVideoDecodeStream != null) {
                rtspVideoDecodeStream.start(videoHook);
            } else if (videStream != null) {
                videoStreamSocket.open();
                videStream.start(videoHook);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void setAgc(float agc) {
        if (audioStream != null) {
            // This sets the ceiling of the speaker gain, not the gain applied when the stream was
            // opened.
            audioStream.setMaxSpeakerGain(agc);
        }
    }

    @Override
    public void volumeIncrement(int volume) {
        if (audioStream != null) {
            // Adds the given amount to the current volume. Any limits are left to putVolume.
            audioStream.putVolume(audioStream.getVolume() + volume);
        }
    }

    @Override
    public int getVolume() {
        // Reports 0 while no audio stream is open.
        int volume = 0;
        if (audioStream != null) {
            volume = audioStream.getVolume();
        }
        return volume;
    }

    @Override
    public boolean check(NameAddress nameAddress) {
        boolean val = false;
        try {
            if (nameAddress != null) {
                String address = nameAddress.getAddress().getSpecificPart();
                val = Pattern.compile("(^|[^0-9.])" + Pattern.quote(getIpAddress()) + "($|[^0-9.])").matcher(address).find();
            }
        } catch (Exception ex) {
        }
        return val;
    }

    @Override
    public void volumeDecrement(int volume) {
        if (audioStream != null) {
            audioStream.putVolume(audioStream.getVolume() - volume);
        }
    }

    @Override
    public void mutePlayback(boolean val) {
        if (audioStream != null) {
            audioStream.mutePlayback(val);
        }
    }

    @Override
    public void muteCapture(boolean val) {
        if (audioStream != null) {
            audioStream.muteCapture(val);
        }
    }


    @Override
    public void setVideoOutputListener(MMSRtpVideoDecodeStream.VideoOutputListener listener) {
        // The listener is stored and then handed to the active video source, RTSP first. With no
        // source prepared, it is only stored.
        this.listener=listener;
        if(rtspVideoDecodeStream!=null){
            rtspVideoDecodeStream.setVideoOutputListener(listener);
        }else if(videStream!=null){
            videStream.setVideoOutputListener(listener);
        }
    }

    @Override
    public MMSRtpSocket getAudioSocket() {
        return audioSocket;
    }
    @Override
    public MMSRtpSocket getVideoSocket() {
        // Null when RTSP is used, when not on Android, or before a prepare call.
        return videoStreamSocket;
    }
}
