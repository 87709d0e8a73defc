/*
 * Removes placed widgets the way a launcher does, by sending ACTION_APPWIDGET_DELETED to
 * BlockWidgetProvider. Each removal must delete only that widget's row. WidgetService must not be
 * stopped while any widget remains. Removing the last widget must produce a stop request for the
 * service, after which destroying its controller clears mService.
 */
package com.rentalio.inspinia.mobile.appwidget;

import static com.rentalio.inspinia.mobile.appwidget.Widgets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WidgetRemoveTest {
    @Test
    public void removingDeletesRowsAndStopsServiceAtLast() throws Exception {
        HubStandIn hub = hub();
        try {
            int sw = pick(configure(WidgetCreatorActivity.class), 1, "Floor lamp");
            int sc = pick(configure(WidgetCreatorActivity.class), 0, "All off");
            ServiceController<WidgetService> service = startService();
            // Waiting for the lamp's value first means the service has received hub data before
            // any removal starts.
            await(SWITCH_IN, "0");

            remove(sw);
            assertNull(row(sw));
            assertNotNull(row(sc));
            // No stop request yet, because the scenario widget is still placed.
            assertNull(shadowOf(AppHarness.app()).getNextStoppedService());

            remove(sc);
            assertEquals(0, BaseApplication.getInstance().getWidgetDao().countOf());
            Intent stopped = shadowOf(AppHarness.app()).getNextStoppedService();
            assertEquals(WidgetService.class.getName(), stopped.getComponent().getClassName());
            service.destroy();
            assertNull(WidgetService.mService);
        } finally {
            hub.stop();
        }
    }

    /** The launcher removes the widget: the system tells its provider. */
    static void remove(int id) {
        // The intent names BlockWidgetProvider explicitly, so only that receiver gets it. The step
        // afterwards lets the broadcast run on the main looper.
        AppHarness.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(AppHarness.app(), BlockWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        AppHarness.step();
    }
}
