/*
 * Holds the device side shared by the call and camera tests. signIn must run first. It makes the
 * ringtone playable and captures its player into ringtone. It feeds every AudioRecord a synthetic
 * 1 kHz sine, paced like real 8 kHz capture, and appends every AudioTrack write to speaker. It
 * then starts the hub and signs in. ring, assertClosed and the PCM and picture checks all read
 * that captured state.
 */
package com.rentalio.inspinia.mobile.voip;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.activity.VoipActivity;
import com.rentalio.sip.MMSMediaTest;

import java.io.ByteArrayOutputStream;
import java.util.stream.IntStream;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The device's part for call tests (ringtone, microphone, speaker) and the sign-in to the hub. */
final class Calls {
    /**
     * SIP is both the address the hub rings from and the exact text the call screen must show as
     * the caller.
     */
    static final String SERIAL = "HUB-V-0001", SIP = "sip:door@127.0.0.1",
            DOOR = "b0000000-0000-0000-0000-0000000000d1";
    /** The microphone hears a 1 kHz tone; the speaker's PCM is kept. */
    static final int MIC_HZ = 1000;
    /**
     * Written by the audio-data listener installed in signIn, so it holds every byte any
     * AudioTrack plays, in write order.
     */
    static final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
    /**
     * Set by the MediaPlayer create listener in signIn. It stays null until the app creates a
     * player.
     */
    static MediaPlayer ringtone;

    static HubStandIn signIn() throws Exception {
        AppHarness.host();
        // Gives the default ringtone URI media info (3000 ms long, no preparation delay) so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHarness.app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtone = player);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across calls, so the sine continues without a jump from one buffer
            // to the next.
            long n;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Writes whole 16-bit samples, low byte first. An odd trailing byte is left
                // untouched.
                for (int i = 0; i + 1 < len; i += 2, n++) {
                    int s = mic(n);
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // 8000 samples of 2 bytes is 16000 bytes per second, which is 16 bytes per ms,
                    // so a 320-byte read sleeps 20 ms.
                    Thread.sleep(len / 16); // 8 kHz, 16 bit: as fast as a microphone
                } catch (InterruptedException e) {
                }
                // Always reports the full requested length as read.
                return len;
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> speaker.write(data, 0, data.length));
        HubStandIn hub = AppHarness.hub(SERIAL);
        // Waits up to 60 s for sign-in with this serial. A null result fails here, before any call
        // starts.
        assertNotNull(AppHarness.signIn(SERIAL, 60000));
        return hub;
    }

    /** The hub rings; the call screen comes up ringing and showing the caller. */
    static VoipActivity ring(HubStandIn hub, String... doors) {
        // doors is passed straight to the hub's call. The tests shown pass none.
        hub.intercom.call(SIP, doors);
        VoipActivity voip = AppHarness.until(VoipActivity.class, 20000);
        assertNotNull(String.valueOf(AppHarness.current()), voip);
        // The phone must already have asked the hub for the caller id when the screen comes up.
        assertTrue(hub.intercom.received.contains("1100 REQUEST_CALLERID"));
        assertEquals(SIP, ((android.widget.TextView) voip.findViewById(R.id.txtContactInfo)).getText().toString());
        assertTrue(ringtone.isPlaying());
        return voip;
    }

    static void assertClosed() {
        assertNotNull("call screen closed", AppHarness.until(MainActivity.class, 20000));
        // Also requires VoipActivity's static instance to be cleared, not merely another activity
        // in front.
        assertNull(VoipActivity.getInstance());
    }

    static int mic(long n) {
        // Returns sample n of a sine with amplitude 6000 at MIC_HZ, sampled at 8 kHz. 1 kHz gives
        // 8 samples per period, so for example n=2 is a quarter period and returns 6000.
        return (int) (6000 * Math.sin(2 * Math.PI * MIC_HZ * n / 8000));
    }

    /** The first second of 16-bit PCM is the microphone's tone, sample for sample, within G.711's step. */
    static void assertMicTone(byte[] pcm) {
        // Compares 8000 samples (16000 bytes) against mic(0..7999), so the hub must have kept the
        // phone's audio from its very first sample. Each sample is assembled from a masked low
        // byte and a sign-carrying high byte, then cast to short.
        for (int i = 0; i < 8000; i++)
            assertEquals("sample " + i, mic(i), (short) (pcm[2 * i] & 0xff | pcm[2 * i + 1] << 8), 200);
    }

    /** Sign changes a second of 16-bit little-endian PCM at 8 kHz: twice the frequency. */
    static int crossings(byte[] pcm, int from) {
        int n = 0;
        // Starts at from + 2 so each sample is compared with the one before it, and stops before
        // from + 16000, giving one second of 8000 samples. The buffer must hold at least from +
        // 16000 bytes. Zero counts as positive. For a 440 Hz tone the result is about 880.
        for (int i = from + 2; i + 1 < from + 16000; i += 2)
            if ((short) (pcm[i] & 0xff | pcm[i + 1] << 8) >= 0 != (short) (pcm[i - 2] & 0xff | pcm[i - 1] << 8) >= 0)
                n++;
        return n;
    }

    /**
     * The video view turns visible and draws the hub's grey ramp, and a later drawing shows it
     * moved; the view is drawn as the screen draws it (needs @GraphicsMode NATIVE).
     */
    static void assertShowsMovingRamp(View video) {
        assertTrue("video shown", AppHarness.until(() -> video.getVisibility() == View.VISIBLE, 10000));
        // Holds the first and second ramp shifts the lambdas saw. -1 means none seen yet.
        int[] n = {-1, -1};
        assertTrue("the ramp drawn", AppHarness.until(() -> (n[0] = ramp(video)) >= 0, 5000));
        // A shift that differs from the first proves a later picture was drawn, not the same frame
        // left on screen.
        assertTrue("the ramp moves", AppHarness.until(() -> (n[1] = ramp(video)) >= 0 && n[1] != n[0], 5000));
    }

    /** Which of the hub's pictures (its ramp's shift) the view draws, or -1 for none. */
    static int ramp(View video) {
        // Draws the view at its own size into an offscreen bitmap. The view must already be laid
        // out with a nonzero size, which createBitmap requires.
        Bitmap b = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
        video.draw(new Canvas(b));
        byte[] px = new byte[64 * 48 * 4];
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++) {
                // Samples the centre of each cell of a 64 x 48 grid laid over the bitmap. Column x
                // reads (2x+1)/128 of the width, so x=0 on a 640-pixel-wide bitmap reads column 5.
                int c = b.getPixel((2 * x + 1) * b.getWidth() / 128, (2 * y + 1) * b.getHeight() / 96), o = (y * 64 + x) * 4;
                // Repacks each ARGB int as R, G, B, A bytes, the layout isRamp reads.
                px[o] = (byte) (c >> 16);
                px[o + 1] = (byte) (c >> 8);
                px[o + 2] = (byte) c;
                px[o + 3] = (byte) (c >>> 24);
            }
        // Tries shifts 0..31 and returns the first that matches. Because the ramp wraps at 64
        // columns and moves 2 columns per shift, shifts n and n+32 look identical, so 32
        // candidates cover every picture.
        return IntStream.range(0, 32).filter(n -> MMSMediaTest.isRamp(px, n)).findFirst().orElse(-1);
    }
}
