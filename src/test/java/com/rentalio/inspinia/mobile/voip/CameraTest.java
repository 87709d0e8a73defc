/*
 * Checks how the camera tab drives the hub's stream. Selecting the tab must send 1101 OPEN and
 * then 1101 PING, with the rtsp address the hub records. The tab must show an opening notice, then
 * hide both the notice and the no-video image while the hub's moving pictures are drawn. A second
 * PING must follow, and switching to the Dashboard tab must send 1101 CLOSE.
 */
package com.rentalio.inspinia.mobile.voip;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraTest {
    /**
     * Selects every tab whose custom view carries this tag, then runs one harness step so the
     * selection takes effect before the caller checks. Every tab must have a custom view, because
     * its tag is read without a null check.
     */
    static void select(MainActivity main, String tag) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (tag.equals(tabs.getTabAt(i).getCustomView().getTag()))
                tabs.getTabAt(i).select();
        AppHarness.step();
    }

    @Test
    public void cameraTabOpensPingsAndClosesTheStream() throws Exception {
        HubStandIn hub = Calls.signIn();
        try {
            MainActivity main = (MainActivity) AppHarness.current();
            select(main, "Camera");
            assertTrue(AppHarness.until(() -> hub.intercom.received.contains("1101 PING"), 10000));
            assertEquals("rtsp://127.0.0.1:8554/entrance", hub.intercom.rtspUrl);
            // Comparing the whole list proves OPEN came first and that nothing else was sent
            // before the first PING.
            assertEquals("[1101 OPEN, 1101 PING]", hub.intercom.received.toString());
            TextView info = main.findViewById(R.id.text_info_view);
            assertTrue(AppHarness.until(() -> info.getText().toString().equals("Opening\u2026"), 5000));
            // the hub's pictures are decoded and drawn in place of the notice
            Calls.assertShowsMovingRamp(main.findViewById(R.id.mmsVideoView));
            assertEquals(View.GONE, info.getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.no_video_image).getVisibility());
            AppHarness.screenshot(main, "camera");
            // PING again 10 s after the first
            assertTrue(AppHarness.until(() -> hub.intercom.received.size() == 3, 12000));
            assertEquals("1101 PING", hub.intercom.received.get(2));
            select(main, "Dashboard");
            assertTrue(AppHarness.until(() -> hub.intercom.received.contains("1101 CLOSE"), 10000));
        } finally {
            hub.stop();
        }
    }
}
