/*
 * Sends data through an RTP socket using a native encoder created in init with the payload type
 * and destination address. write passes bytes straight to that native encoder.
 */
package com.rentalio.sip;

public class MMSRtpEncodeStream {
    boolean opened = false;
    private MMSRtpSocket socket;
    private MMSEncoder encoder;
    long nativeId;

    static {
        MMSMedia.init();
    }

    public MMSRtpEncodeStream(MMSRtpSocket socket, MMSEncoder encoder, int payloadType, String dstIp) {
        this.socket = socket;
        this.encoder = encoder;
        nativeId = init(socket, encoder, payloadType, dstIp);
        open();
    }

    private native long init(MMSRtpSocket socket, MMSEncoder encoder, int payloadType, String dstIp);

    /**
     * Opens only when the stream is not already marked open, and records whether open succeeded,
     * so repeated start calls do not reopen it.
     */
    public void start() {
        if (!opened) {
            opened = open();
        }
    }

    public void stop() {
        // The flag is cleared before closing, so a second stop does nothing.
        if (opened) {
            opened = false;
            close();
        }
    }

    public native boolean release();

    public MMSEncoder getEncoder() {
        return encoder;
    }

    public MMSRtpSocket getSocket() {
        return socket;
    }

    /**
     * 打开编码设备
     */
    private native boolean open();

    /**
     * 写入
     */
    public native boolean write(byte[] data);

    /**
     * 关闭
     */
    private native boolean close();


    public interface VideoOutputListener {
        void onVideoFrame(byte[] data, int width, int height);
    }

}
