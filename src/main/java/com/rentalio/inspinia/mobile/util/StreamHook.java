/*
 * Forwards intercom audio to a mobile socket client: each received PCM buffer is Base64-encoded
 * into a JSON object of type AUDIO_STREAM and sent through the client's VoIP message call. The PCM
 * encoder and decoder are only held through setters and freed together by dispose, and the stream
 * writer is stored and handed back to the intercom side.
 */
package com.rentalio.inspinia.mobile.util;

import com.rentalio.inspinia.mobile.socket.MobileSocketClient;
import com.rentalio.sip.MMSDecoderPcm;
import com.rentalio.sip.MMSEncoderPcm;
import com.rentalio.sip.intercom.IOIntercom;
import com.rentalio.util.StringUtils;

import org.json.simple.JSONObject;

public class StreamHook implements IOIntercom.IStreamHook {

    private IOIntercom.IStreamWriter streamWriter;
    private MobileSocketClient client = null;
    private MMSDecoderPcm decoderPcm;
    private MMSEncoderPcm encoderPcm;

    public StreamHook(MobileSocketClient proxyClient) {
        this.client = proxyClient;
    }

    public void setDecoderPcm(MMSDecoderPcm decoderPcm) {
        this.decoderPcm = decoderPcm;
    }

    public void setEncoderPcm(MMSEncoderPcm encoderPcm) {
        this.encoderPcm = encoderPcm;
    }

    public MMSDecoderPcm getDecoderPcm() {
        return this.decoderPcm;
    }

    public MMSEncoderPcm getEncoderPcm() {
        return this.encoderPcm;
    }

    public MobileSocketClient getClient() {
        return this.client;
    }

    @Override
    public boolean isEnable () {
        return true;
    }

    @Override
    public boolean onVideoReceive (byte[] buff, int desCodecid, int desFramerate, boolean isI) {
        return isI;
    }

    @Override
    public boolean isAudioStreamEnable () {
        return true;
    }

    @Override
    public void onAudioReceive (MMSDecoderPcm decoderPcm, MMSEncoderPcm encoderPcm, byte[] pcmStream) {
        JSONObject object = new JSONObject ();
        object.put ("type", "AUDIO_STREAM");
        // Encoding and sending share one try block, so a failure in either is printed and that
        // buffer is dropped without a retry.
        try {
            object.put ("audioData", StringUtils.base64Encode (pcmStream));
            client.sendVoipMessage (object);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    @Override
    public void setWriter(IOIntercom.IStreamWriter writer) {
        this.streamWriter = writer;
    }

    @Override
    public IOIntercom.IStreamWriter getWriter() {
        return this.streamWriter;
    }

    /**
     * Releases the encoder before the decoder and nulls each field after its release, so a second
     * call skips both; the socket client and writer are left as they are.
     */
    public void dispose () {
        if (getEncoderPcm() != null) {
            getEncoderPcm().release();
            this.encoderPcm = null;
        }

        if (getDecoderPcm() != null) {
            getDecoderPcm().release();
            this.decoderPcm = null;
        }
    }
}
