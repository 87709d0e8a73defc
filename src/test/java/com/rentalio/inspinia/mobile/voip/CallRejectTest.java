/*
 * Checks both ways a ringing call can end without audio. In the first, the phone rejects it and
 * sends CLOSE but never ACCEPT. In the second, the hub gives up before anyone answers. Each time
 * the screen must return to MainActivity and the ringtone must stop.
 */
package com.rentalio.inspinia.mobile.voip;

import static org.junit.Assert.*;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallRejectTest {
    @Test
    public void rejectedCallSendsCloseAndLeavesTheScreen() throws Exception {
        HubStandIn hub = Calls.signIn();
        try {
            Calls.ring(hub).findViewById(R.id.fab_reject).performClick();
            Calls.assertClosed();
            assertTrue(hub.intercom.received.contains("1100 CLOSE"));
            assertFalse(hub.intercom.received.contains("1100 ACCEPT"));
            assertFalse(Calls.ringtone.isPlaying());
            // the next caller gives up before anyone answers
            Calls.ring(hub);
            // No button is pressed here, so the hub's hang-up alone must close the screen and
            // silence the ringtone.
            hub.intercom.hangUp();
            Calls.assertClosed();
            assertFalse(Calls.ringtone.isPlaying());
        } finally {
            hub.stop();
        }
    }
}
