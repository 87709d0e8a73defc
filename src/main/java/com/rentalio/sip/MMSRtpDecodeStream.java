/*
 * Base for streams that pull RTP data from a socket into a decoder held by the native object
 * created in init. Subclasses decide how start and stop drive open, read and close. They may also
 * override onRtpReceive and onCreateDecoder, whose defaults accept every frame and create no
 * decoder.
 */
package com.rentalio.sip;

import com.rentalio.sip.intercom.IOIntercom;

public abstract class MMSRtpDecodeStream {
    boolean opened = false;
    private MMSRtpSocket socket;
    protected MMSDecoder decoder;
    long nativeId;

    static {
        // Runs MMSMedia.init once, when the class loads and before any native method here is used.
        MMSMedia.init();
    }

    /**
     * Leaves socket, decoder and nativeId unset, for subclasses that build their native object
     * another way.
     */
    protected MMSRtpDecodeStream() {

    }

    public MMSRtpDecodeStream(MMSRtpSocket socket, MMSDecoder decoder, int payloadType) {
        this.socket = socket;
        this.decoder = decoder;
        nativeId = init(socket, decoder, payloadType);
    }

    private native long init(MMSRtpSocket socket, MMSDecoder decoder, int payloadType);

    public abstract void start(IOIntercom.IStreamHook streamHook);

    public abstract void stop();

    public native boolean release();

    public MMSDecoder getDecoder() {
        return decoder;
    }

    public MMSRtpSocket getSocket() {
        return socket;
    }

    public byte[] get() {
        return readFrame();
    }

    /**
     * 打开解码设备
     */
    protected native boolean open();

    /**
     * 读取
     */
    protected native boolean read();

    /**
     * 读得数据直接返回
     */
    protected native byte[] readFrame();

    /**
     * 关闭
     */
    protected native boolean close();

    /**
     * 创建软调用硬的回调
     */
    protected MMSDecoder onCreateDecoder(int payloadType) {
        return null;
    }

    /**
     * 接收到一帧数据，需要在该回调中直接解码，否则数据会被覆盖
     */
    protected boolean onRtpReceive(byte[] data, long time) {
        return true;
    }


}
