package com.rentalio.inspinia.mobile.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.DeviceListActivity;
import com.rentalio.inspinia.mobile.activity.LauncherActivity;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.socket.SocketManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** LauncherActivity's start paths when sign-in does not simply succeed. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPathsTest {
    static final String SERIAL = "HUB-0001";
    private HubStandIn hub;

    /**
     * Resolves the resource to its text first, because ShadowToast matches shown toasts by text
     * and not by resource id.
     */
    static boolean toasted(int text) {
        return ShadowToast.showedToast(AppHarness.app().getString(text));
    }

    /** Starts the hub, saves its controller and opens the launcher on it. */
    private Connection launch(String answer, String serial) throws Exception {
        AppHarness.host();
        hub = AppHarness.hub(SERIAL);
        hub.registerAnswer = answer;
        // The saved serial may differ from SERIAL, the only serial the hub answers for, so passing
        // "HUB-GONE" gives a controller that no hub matches.
        Connection c = AppHarness.saveController("Home", serial);
        AppHarness.launch("connectionId", c.getId());
        return c;
    }

    @After
    public void stop() throws Exception {
        SocketManager.getInstance().close();
        // hub stays null in the no-network test, which never starts one, so this check keeps
        // teardown from failing there.
        if (hub != null)
            hub.stop();
    }

    @Test
    public void refusedSignInShowsRefusalAndTheList() throws Exception {
        launch("503", SERIAL);
        assertNotNull(AppHarness.until(DeviceListActivity.class, 20000));
        assertTrue(toasted(R.string.connection_refused));
        // Checked after the list appears: a refused sign-in must leave lastConnectionId unset in
        // the default preferences.
        assertNull(PreferenceManager.getDefaultSharedPreferences(AppHarness.app()).getString("lastConnectionId", null));
    }

    @Test
    public void waitingSignInWaitsUntilApproved() throws Exception {
        launch("505", SERIAL);
        assertTrue(AppHarness.until(() -> toasted(R.string.confirm_waiting), 20000));
        // Three seconds of idling with the answer still "505" shows that the launcher keeps
        // waiting instead of moving on.
        AppHarness.idle(3000);
        assertTrue(AppHarness.current() instanceof LauncherActivity);
        // Changing the answer while the launcher waits must let a later sign-in attempt succeed
        // without any user action, hence the longer 60 s bound.
        hub.registerAnswer = "201";
        assertNotNull(AppHarness.until(MainActivity.class, 60000));
    }

    @Test
    public void controllerGoneGoesBackToTheList() throws Exception {
        launch("201", "HUB-GONE");
        assertNotNull(AppHarness.until(DeviceListActivity.class, 20000));
        // Reaching the list is not enough: MainActivity must also be absent from started, so no
        // sign-in got through on the way.
        assertFalse(AppHarness.started.contains(MainActivity.class));
    }

    @Test
    public void noNetworkGoesToTheListWithAMessage() throws Exception {
        AppHarness.host();
        // With no active network info the launcher goes to the list before trying any hub, which
        // is why this test starts none.
        shadowOf((ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHarness.launch("connectionId", AppHarness.saveController("Home", SERIAL).getId());
        assertNotNull(AppHarness.until(DeviceListActivity.class, 10000));
        assertTrue(toasted(R.string.no_internet));
    }
}
