/*
 * Audio decode stream whose start and stop only open and close the native decoder. It runs no
 * worker thread and does not use the stream hook, and opened ends false after a successful close.
 */
package com.rentalio.sip;

import com.rentalio.sip.intercom.IOIntercom;

public class MMSRtpAudioDecodeStream extends MMSRtpDecodeStream {

    public MMSRtpAudioDecodeStream(MMSRtpSocket socket, MMSDecoder decoder, int payloadType) {
        super(socket, decoder, payloadType);
    }

    @Override
    public void start(IOIntercom.IStreamHook streamHook) {
        opened = open();
    }

    @Override
    public void stop() {
        opened = !close();
    }

    @Override
    protected MMSDecoder onCreateDecoder(int payloadType) {
        return null;
    }

    @Override
    protected boolean onRtpReceive(byte[] data, long time) {
        return true;
    }
}
