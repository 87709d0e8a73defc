/*
 * Builds a 16-bit stereo WAV in memory and plays it twice through one MMSMediaPlayer: first from a
 * temp file, then from a stream. Each time, the bytes written to the shadow AudioTrack must equal
 * the file's data chunk exactly. play waits on the completion listener before releasing the
 * player. The shared played buffer is locked because the audio listener may write to it from
 * another thread.
 */
package com.rentalio.sip;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** Audio files (44.1 kHz stereo WAV) from a path and from a stream reach the shared AudioTrack. */
@RunWith(RobolectricTestRunner.class)
public class MMSMediaPlayerTest {
    final ByteArrayOutputStream played = new ByteArrayOutputStream();

    /**
     * prepaired is the result of the prepair call the caller makes in the argument, so preparation
     * runs before this method. The buffer is reset only afterwards, so each playback is compared
     * on its own.
     */
    byte[] play(MMSMediaPlayer player, boolean prepaired) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        player.addListener(done::countDown);
        assertTrue(prepaired);
        synchronized (played) { played.reset(); }
        assertTrue(player.play());
        assertTrue("completed", done.await(10, TimeUnit.SECONDS));
        player.release();
        synchronized (played) { return played.toByteArray(); }
    }

    @Test(timeout = 60000)
    public void playsFileAndStream() throws Exception {
        // 44 header bytes plus 40000 data bytes, which is 10000 stereo frames of two 16-bit
        // samples, 20000 samples in all. The RIFF size is 36 plus the data length.
        ByteBuffer wav = ByteBuffer.allocate(44 + 40000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 40000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 2)
                .putInt(44100).putInt(44100 * 4).putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(40000);
        // i * 7 wraps as a short, giving a sawtooth whose samples change at every step, so a
        // dropped or shifted byte fails the array comparison.
        for (int i = 0; i < 20000; i++) wav.putShort((short) (i * 7));
        byte[] pcm = java.util.Arrays.copyOfRange(wav.array(), 44, wav.capacity());
        File f = File.createTempFile("tone", ".wav");
        Files.write(f.toPath(), wav.array());
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> { synchronized (played) { played.write(data, 0, data.length); } });

        MMSMediaPlayer player = new MMSMediaPlayer();
        assertArrayEquals(pcm, play(player, player.prepair(f.getPath())));
        assertArrayEquals(pcm, play(player, player.prepair(new ByteArrayInputStream(wav.array()))));
        f.delete();
    }
}
