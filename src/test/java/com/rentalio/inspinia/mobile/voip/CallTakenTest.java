/*
 * Checks that an ACCEPT from a second client closes this phone's ringing screen. The second client
 * connects to the harness's websocket port with its own random id and answers the call. The hub
 * must record the ACCEPT, yet hear no audio at all, because this phone never took the call.
 */
package com.rentalio.inspinia.mobile.voip;

import static org.junit.Assert.*;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.ProxyClient;
import com.rentalio.util.cyrpto.Cyrpto;

import java.util.UUID;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallTakenTest {
    @Test
    public void callAnsweredOnAnotherPhoneClosesTheScreen() throws Exception {
        HubStandIn hub = Calls.signIn();
        ProxyClient other = new ProxyClient(UUID.randomUUID().toString());
        try {
            Calls.ring(hub);
            // The target id is derived from Calls.SERIAL with Cyrpto.MD5HexToUUID, the same serial
            // the phone signed in with.
            other.connect("wss://127.0.0.1:" + AppHarness.WSS_PORT, Cyrpto.MD5HexToUUID(Calls.SERIAL));
            JSONObject accept = new JSONObject();
            accept.put("type", "ACCEPT");
            // the other phone answers (sends are dropped until its socket is up)
            assertTrue(AppHarness.until(() -> {
                other.sendVoipMessage(accept);
                return AppHarness.current() instanceof MainActivity;
            }, 20000));
            Calls.assertClosed();
            assertTrue(hub.intercom.received.contains("1100 ACCEPT"));
            // Zero bytes heard means no microphone audio was ever sent to the hub.
            assertEquals(0, hub.intercom.heard.size());
        } finally {
            other.disconnect();
            hub.stop();
        }
    }
}
