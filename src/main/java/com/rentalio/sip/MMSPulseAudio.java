/*
 * Plays decoded audio files and moves raw buffers through a native audio device whose handle,
 * nativeId, is created in the constructor. play runs NPlay on a background thread and tracks
 * isPlaying under the stopWait monitor. stop asks the native side to halt, then blocks on stopWait
 * until that thread reports the end; after that the completion listener fires on the worker
 * thread. read and write pass buffers straight to the device, and release stops playback before
 * freeing it.
 */
package com.rentalio.sip;

import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

public class MMSPulseAudio extends MMSAudioDevice {

    int volume = 100;

    boolean isPlaying = false;

    Object stopWait = new Object();

    long nativeId;

    public boolean isPlaying() {
        return isPlaying;
    }

    private OnCompletionListener completionListener = null;

    public void setCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public MMSPulseAudio() {
        this(41000, 2, false, true);
    }

    public MMSPulseAudio(int samplingRate, int bufferLength, boolean capture, boolean playback) {
        nativeId = init(samplingRate, bufferLength, capture, playback);
    }

    private native long init(int samplingRate, int bufferLength, boolean capture, boolean playback);

    public interface OnCompletionListener {
        void onCompletion(MMSPulseAudio audio);
    }

    private native boolean NPlay(com.rentalio.sip.MMSDecoderAudioFile audioFile);

    private native boolean NStop();

    private native boolean NOpen();

    private native boolean NClose();

    private native int NWrite(byte[] data);

    private native byte[] NRead();

    private native void NSetVolume(int volume);

    private native boolean NRelease();

    public byte[] read() {
        return NRead();
    }

    public boolean write(byte[] buf) {
        return NWrite(buf) > 0;
    }


    public void putVolume(int volume) {
        // Clamps the value to 0..100 before storing and forwarding it, so 150 becomes 100 and -5
        // becomes 0.
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }
        this.volume = volume;
        NSetVolume(volume);
    }

    public void release() {
        // Stopping first waits out any running NPlay, so the device is not freed while playback is
        // still using it.
        stop();
        NRelease();
    }

    public void play(final MMSDecoderAudioFile audioFile) {
        // A second play while one is running is ignored rather than queued.
        if (isPlaying) return;
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {

                synchronized (stopWait) {
                    isPlaying = true;
                }
                Thread.currentThread().setName("MMSPulseAudio");
                NPlay(audioFile);
                // Clearing isPlaying and notifying under the same monitor wakes a stop that is
                // waiting inside its synchronized block.
                synchronized (stopWait) {
                    stopWait.notifyAll();
                    isPlaying = false;
                }
                if (completionListener != null) {
                    completionListener.onCompletion(MMSPulseAudio.this);
                }
            }
        });
        // Gives the worker a moment to set isPlaying before play returns.
        ThreadUtils.sleep(50);
    }

    public void stop() {
        synchronized (stopWait) {
            NStop();
            if (isPlaying) {
                try {
                    stopWait.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 打开设备
     */
    @Override
    public boolean open() {
        return NOpen();

    }

    /**
     * 关闭设备
     */
    @Override
    public boolean close() {
        return NClose();
    }
}
