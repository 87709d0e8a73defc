// Stands in for MjSip's org.mjsip.media.MediaSpec (only the members the intercom code calls).
package org.mjsip.media;

/** One payload type of a media line, from its rtpmap attribute. */
public class MediaSpec {

    private final String type;
    private final int avp;
    private final String codec;
    private final int sampleRate;
    private final int channels;

    public MediaSpec(String type, int avp, String codec, int sampleRate, int channels) {
        this.type = type;
        this.avp = avp;
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public String getCodec() {
        return codec;
    }

    public int getAVP() {
        return avp;
    }

    /** "type avp codec rate 0 channels", for example "video 26 JPEG 90000 0 1". */
    public String toString() {
        return type + " " + avp + " " + codec + " " + sampleRate + " 0 " + channels;
    }
}
