/*
 * Feeds push data straight into MessagingService as a MESSAGING_EVENT intent and inspects what the
 * notification manager then holds. One test follows the plain notification's content intent into
 * LauncherActivity and on to a signed-in MainActivity. The other checks the call notification's
 * answer action, then that the settings preferences stop both kinds from posting.
 */
package com.rentalio.inspinia.mobile.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.activity.LauncherActivity;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.activity.VoipActivity;
import com.rentalio.inspinia.mobile.fragment.SettingsFragment;
import com.rentalio.inspinia.mobile.notification.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages become notifications that open the launcher for that controller, or the call screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    static Notification receive(String... data) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Extras are taken as key-value pairs; an odd last argument has no value and is skipped,
        // so five strings give two extras.
        for (int i = 0; i + 1 < data.length; i += 2)
            event.putExtra(data[i], data[i + 1]);
        // Creating the service and sending one start command (flags 0, start id 1) makes it handle
        // the intent once.
        Robolectric.buildService(MessagingService.class, event).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is returned, and notifications pile up across calls
        // in one test, so earlier ones must be removed before a later call can yield null.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void messageOpensTheLauncherWhichSignsInToThatController() throws Exception {
        AppHarness.host();
        HubStandIn hub = AppHarness.hub("HUB-0001");
        try {
            // Saved before the push so that the launcher can find the controller by the serial
            // carried in deviceId.
            AppHarness.saveController("Home", "HUB-0001");
            Notification n = receive("deviceId", "HUB-0001", "title", "Door", "body", "The front door opened");
            assertEquals("Door", shadowOf(n).getContentTitle().toString());
            assertEquals("The front door opened", shadowOf(n).getContentText().toString());
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("HUB-0001", open.getStringExtra("deviceId"));

            // tapping it: the launcher finds the controller by its serial and signs in
            AppHarness.start(open);
            // Up to 60 s, since reaching MainActivity needs a full sign-in to the hub.
            assertNotNull(String.valueOf(AppHarness.current()), AppHarness.until(MainActivity.class, 60000));
        } finally {
            AppHarness.finishAll();
            hub.stop();
        }
    }

    @Test
    public void callMessageAnswersOnTheCallScreenAndSwitchesSilence() {
        AppHarness.host();
        Notification call = receive("type", "VOIP", "deviceId", "HUB-0001", "title", "Intercom");
        assertEquals(Notification.CATEGORY_CALL, call.category);
        // actions[0] is the answer action; its pending intent targets VoipActivity with
        // CALL_RESPONSE_TYPE set to true.
        Intent answer = shadowOf(call.actions[0].actionIntent).getSavedIntent();
        assertEquals(VoipActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(answer.getBooleanExtra("CALL_RESPONSE_TYPE", false));
        // Removing the call notification empties the manager, so the later receive calls can
        // return null.
        MessagingService.removeVoipNotification();

        // the settings switches turn either kind off
        PreferenceManager.getDefaultSharedPreferences(AppHarness.app()).edit()
                .putBoolean(SettingsFragment.PREF_VOICE_CALL, false).putBoolean(SettingsFragment.PREF_NOTIFICATION, false).commit();
        // With PREF_VOICE_CALL off a call push posts nothing, and with PREF_NOTIFICATION off
        // neither does a plain one; no hub is needed since nothing is opened.
        assertNull(receive("type", "VOIP", "deviceId", "HUB-0001"));
        assertNull(receive("deviceId", "HUB-0001", "title", "Door"));
    }
}
