/*
 * Wraps the platform acoustic echo canceler for one AudioRecord session. When the device has none,
 * the field stays null and every method does nothing.
 */
package com.rentalio.inspinia.mobile.util;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;

public class EchoCancellationUtil {

    private AcousticEchoCanceler echoCanceler;

    public EchoCancellationUtil(AudioRecord audioRecord) {
        if (AcousticEchoCanceler.isAvailable()) {
            echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
        }
    }

    public void setEnableEchoCancellation(boolean enable) {
        if (echoCanceler != null) echoCanceler.setEnabled(enable);
    }

    public void release() {
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            // Cleared so that later release or enable calls do nothing.
            echoCanceler = null;
        }
    }
}
