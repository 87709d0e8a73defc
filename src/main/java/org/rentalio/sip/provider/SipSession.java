/*
 * Holds the state of one SIP call: its Call-ID, direction, status and the first usable audio and
 * video codec found in the peer's SDP. SipProvider creates a session for each new incoming INVITE
 * and receives the session's events through OnEventListener. parseSdp reads a message body and
 * collects every attribute value that parses as "payload name/rate" for each media line. It keeps
 * the first entry together with the media port and the origin address.
 */
package org.rentalio.sip.provider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.rentalio.sip.message.Message;
import org.rentalio.sip.sdp.AttributeField;
import org.rentalio.sip.sdp.MediaDescriptor;
import org.rentalio.sip.sdp.Random;
import org.rentalio.sip.sdp.SessionDescriptor;

public class SipSession {

    /**
     * Key under which SipProvider stores the session; setSessionId can replace it after
     * construction.
     */
    String sessionId;
    SessionType type;
    Date createTime = new Date();
    Date updateTime = new Date();
    VideoCodecInfo videoCodecInfo;
    AudioCodecInfo audioCodecInfo;
    OnEventListener eventListener;
    /**
     * Starts as CLOSED; updateStatus accepts any value, so no transition order is enforced here.
     */
    STATUS currentStatus = STATUS.CLOSED;

    Object tag;

    /**
     * Used for calls from the peer, whose Call-ID comes from the received message.
     */
    public SipSession(String sessionId, OnEventListener eventListener) {
        this.sessionId = sessionId;
        this.type = SessionType.IN_COMMING;
        this.eventListener = eventListener;
    }

    /**
     * Used for calls started locally; the id is a 20-character value from Random.nextNumString
     * instead of a received Call-ID.
     */
    public SipSession(OnEventListener eventListener) {
        this.type = SessionType.OUT_GOING;
        this.eventListener = eventListener;
        this.sessionId = Random.nextNumString(20);
    }

    public void updateStatus(STATUS status){
        currentStatus = status;
    }

    public STATUS getStatus(){
        return currentStatus;
    }


    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public SessionType getType() {
        return type;
    }

    public AudioCodecInfo getAudioCodecInfo() {
        return audioCodecInfo;
    }

    public VideoCodecInfo getVideoCodecInfo() {
        return videoCodecInfo;
    }

    /**
     * The first parsed codec of each media line wins, in attribute order, and payload type 26 on
     * the chosen video codec is changed to 96. Both codecs take ipAddress from the SDP origin
     * line, not from a connection line. Any exception, such as from an unparsable body, is
     * swallowed. The fields then keep whatever was set before the failure, including values from
     * an earlier call, and stay null if nothing was ever found.
     */
    public void parseSdp(Message m) {
        try {
            SessionDescriptor descriptor = new SessionDescriptor(m.getBody());

            MediaDescriptor video = descriptor.getMediaDescriptor("video");
            MediaDescriptor audio = descriptor.getMediaDescriptor("audio");

            if (video != null) {
                List<VideoCodecInfo> videoCodecList = getVideoCodecList(video);
                if (videoCodecList.size() > 0) {
                    if (videoCodecList.get(0).payloadType == 26) {
                        videoCodecList.get(0).payloadType = 96;
                    }
                    videoCodecInfo = videoCodecList.get(0);
                    videoCodecInfo.ipAddress = descriptor.getOrigin().getAddress();
                }
            }

            if (audio != null) {
                List<AudioCodecInfo> audioCodecInfoList = getAudioCodecList(audio);
                if (audioCodecInfoList.size() > 0) {
                    audioCodecInfo = audioCodecInfoList.get(0);
                    audioCodecInfo.ipAddress = descriptor.getOrigin().getAddress();
                }
            }

        } catch (Exception error) {


        }
    }

    private List<AudioCodecInfo> getAudioCodecList(MediaDescriptor md) {
        // Every codec from this media line shares its port, e.g. 49170 from "audio 49170 RTP/AVP
        // 0".
        int port = md.getMedia().getPort();
        List<AudioCodecInfo> list = new ArrayList<>();
        // getAttributes returns a fresh vector, cast here without a check. An attribute without a
        // colon has a null value, and one not shaped like "payload name/rate" makes the
        // constructor throw; both are skipped. So "sendrecv" adds nothing, while "rtpmap:0
        // PCMU/8000" adds payload 0, codec PCMU, clock rate 8000.
        for (AttributeField attr : (Vector<AttributeField>) md.getAttributes()) {
            try {
                AudioCodecInfo reg = new AudioCodecInfo(attr.getAttributeValue());
                reg.port = port;
                list.add(reg);
            } catch (Exception ex) {

            }
        }
        return list;
    }

    private List<VideoCodecInfo> getVideoCodecList(MediaDescriptor md) {
        int port = md.getMedia().getPort();
        List<VideoCodecInfo> list = new ArrayList<>();
        // Same filtering as the audio list but with the video pattern: "rtpmap:96 H264/90000"
        // yields payload 96, codec H264 and 90000 in bitRate.
        for (AttributeField attr : (Vector<AttributeField>) md.getAttributes()) {
            try {
                VideoCodecInfo reg = new VideoCodecInfo(attr.getAttributeValue());
                reg.port = port;
                list.add(reg);
            } catch (Exception ex) {

            }
        }
        return list;
    }


    /**
     * Callbacks that SipProvider.onReceive dispatches to, each receiving the matched session and
     * the message.
     */
    public interface OnEventListener {

        void onInvite(SipSession session, Message m);

        void onReInvite(SipSession session, Message m);

        void onAck(SipSession session, Message m);

        void onUpdate(SipSession session, Message m);

        void onBye(SipSession session, Message m);

        void onCancel(SipSession session, Message m);

        void onTrying(SipSession session, Message m);

        void onRinging(SipSession session, Message m);

        void onOk(SipSession session, Message m);

        void onBusy(SipSession session, Message m);

        void onOption(SipSession session, Message m);

        void onRegister(SipSession session, Message m);

        void onDialog(SipSession session, Message m);

        void onNotExist(SipSession session, Message m);

    }


    /**
     * Codec Info
     */
    public class VideoCodecInfo {

        public int payloadType;
        public String codecName;
        /**
         * Holds the number after the last slash of the attribute value, e.g. 90000 for "96
         * H264/90000".
         */
        public int bitRate;
        public int port;
        public String ipAddress;

        /**
         * Throws for any value parse rejects; the list builders rely on this to skip non-codec
         * attributes.
         */
        protected VideoCodecInfo(String sdpValue) throws Exception {
            if (!parse(sdpValue)) {
                throw new Exception("Not Valid");
            }
        }

        /**
         * Parses an attribute value of the form "payloadType codecName/bitRate".
         */
        private boolean parse(String sdpValue) {

            boolean valid = false;

            if (sdpValue == null) {
                return false;
            }

            // The name group is greedy and takes everything up to the last slash, so "97
            // opus/48000/2" gives codecName "opus/48000" and bitRate 2.
            String regex = "(\\d+)\\s+(.+)\\/(\\d+)";

            final Matcher matcher = Pattern.compile(regex).matcher(sdpValue);

            if (matcher.matches()) {
                valid = true;
                this.payloadType = Integer.parseInt(matcher.group(1));
                this.codecName = matcher.group(2);
                this.bitRate = Integer.parseInt(matcher.group(3));
            }

            return valid;
        }
    }

    public class AudioCodecInfo {

        public int payloadType;
        public String codecName;
        public int clockRate;
        public int channel;
        public String ipAddress;
        public int port;

        protected AudioCodecInfo(String sdpValue) throws Exception {
            if (!parse(sdpValue)) {
                throw new Exception("Not Valid");
            }
        }

        /**
         * Parses an attribute value of the form "payloadType codecName/clockRate[/channel]".
         * Without a channel count, one channel is assumed.
         */
        private boolean parse(String sdpValue) {

            boolean valid = false;

            if (sdpValue == null) {
                return false;
            }

            // The codec name group is reluctant and stops at the first numeric rate segment; the
            // channel count is optional. Non-numeric rate or channel does not match.
            String regex = "(\\d+)\\s+(.+?)\\/(\\d+)(?:\\/(\\d+))?";

            final Matcher matcher = Pattern.compile(regex).matcher(sdpValue);

            if (matcher.matches()) {
                valid = true;
                this.payloadType = Integer.parseInt(matcher.group(1));
                this.codecName = matcher.group(2);
                this.clockRate = Integer.parseInt(matcher.group(3));
                // For "8 PCMA/8000" the fourth group is absent and channel becomes 1; "97
                // opus/48000/2" gives codecName "opus", clockRate 48000 and channel 2.
                this.channel = matcher.group(4) != null ? Integer.parseInt(matcher.group(4)) : 1;
            }

            return valid;
        }
    }


    public enum STATUS {
        CLOSED,
        RINGING,
        ACCEPT,
        REJECT,
        DONE,
        CALLING;
    }

    public enum SessionType {
        IN_COMMING,
        OUT_GOING;

    }

}
