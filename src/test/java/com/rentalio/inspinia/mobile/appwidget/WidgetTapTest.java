/*
 * Drives home-screen widgets against a running hub. Five widgets are configured through
 * WidgetCreatorActivity and the widget service is started. Each tap or pop-up control is then
 * checked with await on a named output and its expected value. The steps share one hub and one
 * widget state, so their order matters: later awaits expect values left by earlier ones, such as
 * TH_ON going from 1 to 0 and back to 1. The last part restarts the thermostat pop-up with
 * properties lacking swing, and then also maxTemp, to check those fallbacks.
 */
package com.rentalio.inspinia.mobile.appwidget;

import static com.rentalio.inspinia.mobile.appwidget.Widgets.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;

import com.triggertrap.seekarc.SeekArc;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTapTest {
    @Test
    public void tapsWriteAndPopUpsWrite() throws Exception {
        HubStandIn hub = hub();
        try {
            // Each pick configures one widget from a fresh WidgetCreatorActivity, choosing an
            // entry by its list position and name. The returned ints identify the widgets for tap
            // and on.
            int sw = pick(configure(WidgetCreatorActivity.class), 1, "Floor lamp");
            int dim = pick(configure(WidgetCreatorActivity.class), 1, "Ceiling light");
            int sh = pick(configure(WidgetCreatorActivity.class), 1, "Blinds");
            int sc = pick(configure(WidgetCreatorActivity.class), 0, "All off");
            int th = pick(configure(WidgetCreatorActivity.class), 2, "Air conditioner");
            startService();
            // The dimmer is expected to be on at start, which is why the first dimmer tap below
            // awaits 0.
            await(DIM_ON, "1");

            // taps toggle outputs; the hub's echo redraws the widget
            tap(sw, R.id.relative_container_view);
            await(SWITCH_IN, "1");
            assertTrue(on(sw));
            tap(dim, R.id.image_onOff_view);
            await(DIM_ON, "0");
            assertFalse(on(dim));
            tap(th, R.id.image_onOff_view);
            await(TH_ON, "1");
            tap(sc, R.id.relative_container_view);
            await(SCENARIO, "1");

            // pop-ups
            tap(dim, R.id.relative_container_view);
            // Tapping the widget body, not the on/off image, opens a pop-up activity; until waits
            // up to 5000 ms for it.
            DimWidgetActivity d = AppHarness.until(DimWidgetActivity.class, 5000);
            d.findViewById(R.id.image_onOff_view).performClick();
            await(DIM_ON, "1");
            long t = SystemClock.uptimeMillis();
            // Down and up are sent with the same timestamp at x 5, y 0, making a tap rather than a
            // drag on the bar.
            d.findViewById(R.id.seek_dimmer_bar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
            d.findViewById(R.id.seek_dimmer_bar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 0, 0));
            await(DIM_VALUE, "100");
            d.finish();

            tap(sh, R.id.relative_container_view);
            ShutterWidgetActivity s = AppHarness.until(ShutterWidgetActivity.class, 5000);
            s.findViewById(R.id.relative_open_ly).performClick();
            await(SHUTTER_OPEN, "1");
            s.finish();

            tap(th, R.id.relative_container_view);
            ThermostatWidgetActivity a = AppHarness.until(ThermostatWidgetActivity.class, 5000);
            a.findViewById(R.id.image_asc_button).performClick();
            await(TH_SET, "23.0");
            a.findViewById(R.id.image_power_button).performClick();
            // The power button turns the thermostat off again, after the widget tap earlier set
            // TH_ON to 1.
            await(TH_ON, "0");
            a.findViewById(R.id.relative_mode_button).performClick();
            // step is called so that the mode chooser is shown before rdoHeat is looked up and
            // clicked.
            AppHarness.step();
            a.findViewById(R.id.rdoHeat).performClick();
            await(TH_MODE, "Heat");

            // without a swing list the arc still gets maxTemp; without maxTemp, power and + work
            a.finish();
            // The pop-up's settings arrive as a JSON string in the properties extra. The parsed
            // copy is edited and sent back in a copied intent, leaving a's own intent unchanged.
            JSONObject props = (JSONObject) new JSONParser().parse(a.getIntent().getStringExtra("properties"));
            props.remove("swing");
            ThermostatWidgetActivity noSwing = AppHarness.start(new Intent(a.getIntent()).putExtra("properties", props.toJSONString()));
            // the arc's centre reads as 5/6 of its range: 25 of a maxTemp of 30
            SeekArc arc = noSwing.findViewById(R.id.seekArc);
            t = SystemClock.uptimeMillis();
            arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, arc.getHeight() / 2f, 0));
            await(TH_SET, "25.0");
            noSwing.finish();
            // props already lacks swing, so this launch lacks both keys.
            props.remove("maxTemp");
            ThermostatWidgetActivity noMax = AppHarness.start(new Intent(a.getIntent()).putExtra("properties", props.toJSONString()));
            noMax.findViewById(R.id.image_power_button).performClick();
            await(TH_ON, "1");
            // The + button starts from the 25.0 set through the arc and yields 26.0.
            noMax.findViewById(R.id.image_asc_button).performClick();
            await(TH_SET, "26.0");
            // Stops the widget service's static instance before the hub goes down in finally.
            WidgetService.mService.onDestroy();
        } finally {
            // Runs even when an await or an assert fails, so the hub does not outlive the test.
            hub.stop();
        }
    }
}
