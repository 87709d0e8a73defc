/*
 * Places one widget of each kind through the configure activities and checks the saved Widget rows
 * and what the launcher shows. With two saved controllers, the creator lists them first and, after
 * one is chosen, shows its room tabs and blocks. Once the second controller is deleted, it opens
 * straight on the blocks. Each pick saves a row whose name is the BroadcastKey action for its
 * kind, and the launcher shows the block's title. The older ConfigurableWidgetActivity must also
 * save the controller's device id.
 */
package com.rentalio.inspinia.mobile.appwidget;

import static com.rentalio.inspinia.mobile.appwidget.Widgets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.database.Widget;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetPlaceTest {
    @Test
    public void placesSwitchDimmerShutterScenarioThermostat() throws Exception {
        HubStandIn hub = hub();
        try {
            // two controllers: the creator lists them first
            Connection other = AppHarness.saveController("Office", "OTHER-0002");
            Activity a = configure(WidgetCreatorActivity.class);
            // Rows come back in display order, so this also checks the order in which the
            // controllers are listed.
            assertEquals(Arrays.asList("Home", "Office"), rows(a));
            click(a, "Home");
            assertEquals(6, ((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.room_tab_layout)).getTabCount());
            assertEquals(Arrays.asList("Outside", "Power", "All off"), rows(a));
            int sw = pick(a, 1, "Floor lamp");
            Widget w = row(sw);
            assertEquals(DEV, w.getDeviceId());
            assertEquals(BroadcastKey.ACTION_SWITCH, w.getName());
            assertTrue(w.getInputs().contains(SWITCH_IN));
            assertEquals("Floor lamp", ((TextView) view(sw, R.id.text_title_view)).getText().toString());
            // Placing the first widget queues a request to start WidgetService, and that queued
            // request is what is read here.
            assertEquals(WidgetService.class.getName(), shadowOf(AppHarness.app()).getNextStartedService().getComponent().getClassName());

            // one controller: straight to the blocks
            BaseApplication.getInstance().getConnectionDao().delete(other);
            // Each entry is a tab index, a block title and the expected action name; for example,
            // tab 0 with All off gives ACTION_SCENARIO.
            String[][] picks = {{"1", "Ceiling light", BroadcastKey.ACTION_DIMMER}, {"1", "Blinds", BroadcastKey.ACTION_SHUTTER},
                    {"0", "All off", BroadcastKey.ACTION_SCENARIO}, {"2", "Air conditioner", BroadcastKey.ACTION_THERMOSTAT}};
            for (String[] p : picks) {
                int id = pick(configure(WidgetCreatorActivity.class), Integer.parseInt(p[0]), p[1]);
                assertEquals(p[2], row(id).getName());
                assertEquals(p[1], ((TextView) view(id, R.id.text_title_view)).getText().toString());
            }

            // the older one-screen placing saves the chosen controller
            int th = pick(configure(ConfigurableWidgetActivity.class), 2, "Air conditioner");
            assertEquals(DEV, row(th).getDeviceId());
            // One row from the first section, four from the loop and one from the older activity
            // make six.
            assertEquals(6, BaseApplication.getInstance().getWidgetDao().countOf());
        } finally {
            hub.stop();
        }
    }
}
