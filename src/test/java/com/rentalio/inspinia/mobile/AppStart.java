package com.rentalio.inspinia.mobile;

import static org.junit.Assert.*;

import android.app.Activity;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.activity.DeviceListActivity;
import com.rentalio.inspinia.mobile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the default test run, its name ends in no "Test"):
 * mvn -B test -Dtest=AppStart [-Dserial=SERIAL]. Starts the app as Android does and prints the
 * screen it shows; with a serial, the hub stand-in runs under that serial and the app signs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        String serial = System.getProperty("serial", "").trim();
        AppHarness.host();
        HubStandIn hub = null;
        try {
            if (!serial.isEmpty()) {
                hub = AppHarness.hub(serial);
                AppHarness.saveController("Hub " + serial, serial);
                AppHarness.launch("deviceId", serial);
            } else {
                AppHarness.launch();
            }
            Class<? extends Activity> expected = serial.isEmpty() ? DeviceListActivity.class : MainActivity.class;
            // until's result is not checked here. The assertion after the printout decides the
            // outcome, so the screenshot is written even when the wait fails.
            AppHarness.until(expected, 60000);
            AppHarness.idle(1500);
            Activity screen = AppHarness.current();
            String tabs = screen instanceof MainActivity ? " tabs " + SignInTest.tabs((MainActivity) screen) : "";
            System.out.println("SCREEN: " + screen.getClass().getSimpleName() + tabs + " -> "
                    + AppHarness.screenshot(screen, "app-start").getAbsolutePath());
            assertTrue(expected.isInstance(screen));
        } finally {
            if (hub != null)
                hub.stop();
        }
    }
}
