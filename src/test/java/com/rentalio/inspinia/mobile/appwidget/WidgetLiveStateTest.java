package com.rentalio.inspinia.mobile.appwidget;

import static com.rentalio.inspinia.mobile.appwidget.Widgets.*;
import static org.junit.Assert.*;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WidgetLiveStateTest {
    @Test
    public void serviceRegistersAndWidgetsRedraw() throws Exception {
        HubStandIn hub = hub();
        try {
            int sw = pick(configure(WidgetCreatorActivity.class), 1, "Floor lamp");
            int dim = pick(configure(WidgetCreatorActivity.class), 1, "Ceiling light");
            ServiceController<WidgetService> service = startService();
            assertSame(service.get(), WidgetService.mService);
            // the hub's values arrive (dimmer on, lamp off) and the widgets redraw
            await(DIM_ON, "1");
            await(SWITCH_IN, "0");
            // The value map can change before the icon is redrawn, so the icon state is polled
            // instead of read once.
            assertTrue(AppHarness.until(() -> on(dim), 5000));
            assertFalse(on(sw));
            assertSame(BlockWidgetProvider.class, WidgetService.mService.socketDataListener.getClass());
            service.destroy();
            assertNull(WidgetService.mService);
        } finally {
            hub.stop();
        }
    }
}
