/*
 * Video decode stream fed by a native RTSP source at a given address instead of an RTP socket. It
 * keeps the video decode callbacks but replaces open, close and release with its own natives.
 * start opens directly on the calling thread and stop closes it, telling the hook about the end
 * only when the hook's audio stream is enabled. main endlessly builds, starts, stops and releases
 * a stream, alternating between two addresses.
 */
package com.rentalio.sip;

import com.rentalio.sip.intercom.IOIntercom;

public class MMSRtspVideoDecodeStream extends MMSRtpVideoDecodeStream {

    /**
     * Uses the no-argument base constructor, so no RTP socket is set and the native object comes
     * from this class's init.
     */
    public MMSRtspVideoDecodeStream(String addr, MMSDecoderH264SW decoderH264SW) {
        this.decoder = decoderH264SW;
        nativeId = init(decoderH264SW, addr);
    }

    private native long init(MMSDecoder decoder, String addr);

    @Override
    public MMSDecoder getDecoder() {
        return super.getDecoder();
    }

    protected void onStoped() {
        if (videoOutputListener != null) {
            videoOutputListener.onStoped();
        }
    }

    protected void onPrepair() {
        if (videoOutputListener != null) {
            videoOutputListener.onPrepair();
        }
    }

    @Override
    public void start(IOIntercom.IStreamHook streamHook) {
        if (!opened) {
            this.streamHook = streamHook;
            opened = open();
        }
    }

    @Override
    public void stop() {
        if (opened) {
            opened = false;
            close();
            if (streamHook != null) {
                if (streamHook.isAudioStreamEnable()) {
                    streamHook.onVideoReceive(null, 0, 0, true);
                }
            }
        }
    }

    @Override
    public native boolean release();

    @Override
    protected native boolean open();

    @Override
    protected native boolean close();


    public static void main(String[] args) {

        String[] addrs = new String[]{
                "rtsp://192.168.1.243:8554/bars",
                "rtsp://192.168.1.22/h264_stream"
        };
        int sum = 0;
        while (true) {

            // sum is 1 on the first pass, which picks index 1, then 2, which picks index 0, and so
            // on.
            String addr = addrs[(++sum) % 2];

            MMSDecoderH264SW decoderH264ff = new MMSDecoderH264SW(), decoderH264SW = new MMSDecoderH264SW();
            MMSRtspVideoDecodeStream videoDecodeStream = new MMSRtspVideoDecodeStream(addr, decoderH264ff) {
                @Override
                protected boolean onRtpReceive(byte[] data, long time) {

                    // Decodes each received frame inside the callback, as the base class requires,
                    // using a second decoder separate from the stream's own.
                    byte[] bytes = decoderH264SW.decode(data);
                    if (bytes != null) {
                        System.out.println("decoded success");
                    }
                    return false;
                }
            };
            videoDecodeStream.setVideoOutputListener(new VideoOutputListener() {
                @Override
                public void onVideoFrame(byte[] data, int width, int height) {

                    System.out.println(data.length);
                }

                @Override
                public void onStoped() {

                }

                @Override
                public void onPrepair() {

                }
            });
            videoDecodeStream.start(null);
            videoDecodeStream.stop();
            videoDecodeStream.release();
            videoDecodeStream.getDecoder().release();
        }
    }

}
