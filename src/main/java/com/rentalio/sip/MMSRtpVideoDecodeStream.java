/*
 * Runs a video decode loop on its own thread and hands raw received data and decoded frames to
 * listeners. start resets the frame-size lock and launches a worker that opens the native decoder,
 * then calls read until stop clears the flags. onRtpReceive forwards data to the stream hook once
 * a frame size is known, and onDecode passes frames of one fixed size to the VideoOutputListener.
 * Opening in the worker and closing in stop both happen under this object's monitor, so a stop
 * that arrives before the worker opens makes the worker skip open.
 */
package com.rentalio.sip;

import com.rentalio.sip.intercom.IOIntercom;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

public class MMSRtpVideoDecodeStream extends MMSRtpDecodeStream {

    Thread taskThread = null;
    /**
     * True from start until stop; the worker opens only while it is set.
     */
    private volatile boolean started = false;
    /**
     * Size and buffer length fixed by the first delivered frame; start sets them back to 0.
     */
    private int width = 0, height = 0;
    /**
     * Latest valid decoded size, used by onRtpReceive; start does not reset these.
     */
    protected int _width = 0, _height = 0;
    private int bufferSize = 0;
    private boolean reset = true;
    IOIntercom.IStreamHook streamHook = null;

    protected MMSRtpVideoDecodeStream() {

    }

    public MMSRtpVideoDecodeStream(MMSRtpSocket socket, MMSDecoder decoder, int payloadType) {
        super(socket, decoder, payloadType);
    }

    @Override
    protected boolean onRtpReceive(byte[] data, long time) {
        if ((_width > 0 && _height > 0) && streamHook != null && streamHook.isEnable()) {
            // After each reset the hook first gets a null frame with reset true, then the data
            // with reset false.
            if (reset) {
                streamHook.onVideoReceive(null, _width, _height, reset);
                reset = false;
            }
            return streamHook.onVideoReceive(data, _width, _height, reset);
        }
        return true;
    }

    protected void onDecode(byte[] data, int width, int height, int offset) {
        if (offset == 0) {
            if (width > 0 && height > 0) {
                _width = width;
                _height = height;
            }
            if (videoOutputListener != null && width > 0 && height > 0) {
                if (this.width == 0) {
                    this.width = width;
                }
                if (this.height == 0) {
                    this.height = height;
                }
                if (bufferSize == 0) {
                    bufferSize = data.length;
                }
                // Frames whose size or length differ from the first one are dropped. If the first
                // frame was 640x480 in 460800 bytes, a later 1280x720 frame is not delivered until
                // start clears the lock.
                if (!(width != this.width || this.height != height || bufferSize != data.length)) {
                    videoOutputListener.onVideoFrame(data, width, height);
                }
            }
        }
    }

    @Override
    protected MMSDecoder onCreateDecoder(int payloadType) {
        return null;
    }

    public void setVideoOutputListener(VideoOutputListener videoOutputListener) {
        this.videoOutputListener = videoOutputListener;
    }

    protected VideoOutputListener videoOutputListener;

    public interface VideoOutputListener {
        void onVideoFrame(byte[] data, int width, int height);

        void onStoped();

        void onPrepair();
    }

    @Override
    public void start(IOIntercom.IStreamHook streamHook) {
        if (!opened) {
            width = 0;
            height = 0;
            bufferSize = 0;
            this.streamHook = streamHook;
            started = true;
            taskThread = ThreadUtils.asyncInvoke(new ParameterRunnable() {
                @Override
                public void run() {
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    Thread.currentThread().setName("VIDEO_DECODE");
                    // Opened on the worker thread unless stop came first; the loop runs until stop
                    // clears opened.
                    synchronized (MMSRtpVideoDecodeStream.this) {
                        opened = started && open();
                    }
                    if (opened) {
                        if (videoOutputListener != null) {
                            videoOutputListener.onPrepair();//执行回调
                        }
                        while (opened && started) {
                            read();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        boolean running;
        synchronized (this) {
            running = opened || started;
            started = false;
            if (opened) {
                opened = false;
                close();
            }
        }
        // The join runs outside the monitor so that the worker, which may still be waiting for
        // that monitor in order to open, can finish.
        if (running) {

            try {
                taskThread.join();
            } catch (Exception e) {

            }
            // Sends the hook an empty frame with reset set, and makes the next received data start
            // with a reset notice.
            reset = true;
            if (streamHook != null) {
                streamHook.onVideoReceive(null, 0, 0, true);
            }
        }
    }
}
