/*
 * Runs one accepted call end to end. Calls.signIn starts the hub and signs the app in, Calls.ring
 * brings up the ringing VoipActivity, and the accept button starts audio that is checked on both
 * sides by byte count, by tone frequency and sample by sample. The test then checks that the video
 * view draws the hub's moving ramp in place of the avatar. The reject button must send CLOSE and
 * stop the microphone. The finally block stops the hub even when an assertion fails.
 */
package com.rentalio.inspinia.mobile.voip;

import static org.junit.Assert.*;

import android.view.View;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.VoipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallAcceptTest {
    @Test
    public void acceptedCallCarriesAudioBothWaysUntilHangUp() throws Exception {
        HubStandIn hub = Calls.signIn();
        try {
            VoipActivity voip = Calls.ring(hub);
            voip.findViewById(R.id.fab_accept).performClick();
            // 24000 bytes is 1.5 s of 16-bit PCM at 8 kHz. That covers the one-second speaker
            // window below, which starts at byte 8000 and ends before byte 24000, and the first
            // 16000 bytes that assertMicTone reads.
            assertTrue("audio both ways", AppHarness.until(() -> hub.intercom.heard.size() > 24000 && Calls.speaker.size() > 24000, 20000));
            assertTrue(hub.intercom.received.contains("1100 ACCEPT"));
            assertFalse(Calls.ringtone.isPlaying());
            // the hub's 440 Hz tone came out of the speaker, the phone's 1 kHz tone reached the hub
            assertEquals(880, Calls.crossings(Calls.speaker.toByteArray(), 8000), 10);
            Calls.assertMicTone(hub.intercom.heard.toByteArray());
            // the hub's pictures are decoded and drawn in place of the avatar
            Calls.assertShowsMovingRamp(voip.findViewById(R.id.mmsVideoView));
            assertEquals(View.GONE, voip.findViewById(R.id.image_avatar_view).getVisibility());
            AppHarness.screenshot(voip, "call");
            // the phone hangs up: CLOSE, and its microphone stops
            voip.findViewById(R.id.fab_reject).performClick();
            Calls.assertClosed();
            assertTrue(hub.intercom.received.contains("1100 CLOSE"));
            int heard = hub.intercom.heard.size();
            AppHarness.idle(500);
            assertEquals(heard, hub.intercom.heard.size());
        } finally {
            hub.stop();
        }
    }
}
