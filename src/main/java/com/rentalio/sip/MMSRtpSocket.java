/*
 * Wraps a native RTP socket bound to a local and a remote port. read and write pass the native
 * handle to NRead and NWrite, and write stamps each packet with the stored payload type, the
 * destination address and a running sequence number.
 */
package com.rentalio.sip;

public class MMSRtpSocket {
    private int localPort, remotePort;
    private String dstIp;
    private int payloadType;
    private int seq = 0;

    static {
        MMSMedia.init();
    }

    private long nativeId;

    public MMSRtpSocket(int localPort, int remotePort) {
        this.localPort = localPort;
        this.remotePort = remotePort;
        nativeId = init(localPort, remotePort);
    }

    private native long init(int localPort, int remotePort);

    public native boolean release();

    public native void setRemotePort(int port);

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    public native int getPayloadType();

    public void setPayloadType(int payloadType) {
        this.payloadType = payloadType;
    }

    public native boolean open();

    public native boolean isOpen();

    public byte[] read() {
        return NRead(nativeId);
    }

    public void write(byte[] bytes) {
        // seq starts at 0 and rises by one per write. payloadType stays 0 and dstIp stays null
        // until their setters are called.
        NWrite(nativeId, bytes, payloadType, seq++, dstIp);
    }

    public native boolean close();

    private native void NWrite(long id, byte[] bytes, int payloadType, int seq, String dstIp);

    private native byte[] NRead(long id);
}
