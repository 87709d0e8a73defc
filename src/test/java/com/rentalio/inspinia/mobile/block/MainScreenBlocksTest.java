/*
 * Drives the main screen of the app, signed in to a HubStandIn controller, and checks every block
 * type in both directions. Values pushed by the hub must appear on cards and detail screens, and
 * taps, drags and sheet picks must be written and echoed back into the block's inputs. Each test
 * finds its card with card() (select tab, page to room, search the view tree), opens detail
 * screens with detail() or frag(), and waits with holds() because updates arrive asynchronously.
 * signIn runs before every test and close after it, which clears static refresh state and stops
 * the hub. Port ids built by port() must match the schema the hub serves.
 */
package com.rentalio.inspinia.mobile.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.Supplier;

/** Each block on the main screen against the hub stand-in: controller values show, user writes come back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenBlocksTest {
    /**
     * The same serial is used to start the hub and to sign in, so the app connects to that hub.
     */
    static final String SERIAL = "HUB-0001";
    /**
     * Upper bound in milliseconds for every poll in holds(), card() and frag().
     */
    static final long WAIT = 8000;
    HubStandIn hub;
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        AppHarness.host();
        hub = AppHarness.hub(SERIAL);
        main = AppHarness.signIn(SERIAL, 60000);
        // On failure the message names whichever activity is current instead of MainActivity.
        assertNotNull(String.valueOf(AppHarness.current()), main);
    }

    @After
    public void close() throws Exception {
        try {
            AppHarness.finishAll();
            // the refresh queue is static and the clock restarts with each test: drop this test's cards
            Field queue = IApiPlugin.class.getDeclaredField("refreshThreadQueque");
            queue.setAccessible(true);
            // The set is cleared while holding its own monitor.
            synchronized (queue.get(null)) {
                ((Set<?>) queue.get(null)).clear();
            }
        } finally {
            // The finally block stops the hub even when finishing activities or clearing the queue
            // throws.
            hub.stop();
        }
    }

    /** Port id of the schema: block n, port i, input or output. */
    static String port(int block, int i, boolean input) {
        // For example, port(4, 2, true) gives "c0000000-0000-0000-0000-000000004002"; an output
        // uses 'd' instead. Keep i below 1000 so ports of neighbouring blocks cannot collide.
        return String.format("%c0000000-0000-0000-0000-%012d", input ? 'c' : 'd', block * 1000 + i);
    }

    static String in(IApiPlugin p, String name) {
        // Reads the named input's current value with a null default. String.valueOf turns a
        // missing value into "null", so the comparison just fails instead of throwing.
        return String.valueOf(p.getIOValueWithName(name, IApiIOInput.class, null));
    }

    static void holds(String what, Supplier<Object> actual, Object expected) {
        // Polls until the values match or WAIT runs out, then asserts so a timeout reports
        // expected and actual. expected must be non-null and of the same boxed type as the actual
        // value (Boolean, Integer, String).
        AppHarness.until(() -> expected.equals(actual.get()), WAIT);
        assertEquals(what, expected, actual.get());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown card of that type, after picking the main tab and room page. */
    <T extends View> T card(String tab, int room, Class<T> type) {
        return card(tab, room, type, null);
    }

    <T extends View> T card(String tab, int room, Class<T> type, String title) {
        tab(tab);
        // A negative room skips paging, for tabs that have no room pager (Dashboard, Security).
        if (room >= 0)
            ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(room);
        Object[] found = new Object[1];
        // The one-element array carries the lambda's result out. Only shown views match, so cards
        // on pages the ViewPager2 is not displaying are skipped.
        AppHarness.until(() -> (found[0] = find(main.getWindow().getDecorView(), type, title)) != null, WAIT);
        assertNotNull(type.getSimpleName(), found[0]);
        // Lets queued UI work run for 300 ms before the card is used.
        AppHarness.idle(300);
        return type.cast(found[0]);
    }

    void tab(String tag) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tabs are matched by their custom view's tag, not their text. An unknown tag selects
        // nothing, and card() then times out on its search.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (tag.equals(tabs.getTabAt(i).getCustomView().getTag()))
                tabs.getTabAt(i).select();
        AppHarness.idle(300);
    }

    static <T> T find(View v, Class<T> type, String title) {
        // Depth-first search: the first match in child order wins. With a title given, a candidate
        // lacking text_title_view throws NullPointerException.
        if (type.isInstance(v) && v.isShown() && (title == null || title.equals(text(v, R.id.text_title_view))))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, title);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Clicks the card and waits for its detail fragment's view. */
    <T extends Fragment> View detail(View card, int cardId, Class<T> type) {
        card.findViewById(cardId).performClick();
        // Detail screens are fragments of the activity's own manager, so the click must attach one
        // there.
        return frag(main.getSupportFragmentManager(), type).getView();
    }

    /** A fragment of that type once the manager shows it. */
    static Fragment frag(FragmentManager fm, Class<?> type) {
        Fragment[] f = new Fragment[1];
        AppHarness.until(() -> {
            for (Fragment x : fm.getFragments())
                if (type.isInstance(x) && x.getView() != null)
                    f[0] = x;
            return f[0] != null;
        }, WAIT);
        assertNotNull(type.getSimpleName(), f[0]);
        AppHarness.idle(600);
        return f[0];
    }

    /** Picks a row of a bottom sheet opened by the host fragment. */
    static void pick(FragmentManager fm, Class<?> sheet, int row) {
        // Callers pass the host fragment's child manager, since the sheet lives there. row is a
        // child index of the RecyclerView, so only rows already laid out can be picked.
        RecyclerView list = frag(fm, sheet).getView().findViewById(R.id.recycler_view);
        list.getChildAt(row).findViewById(R.id.relative_container_ly).performClick();
    }

    static boolean hasText(View v, String s) {
        // The whole text must match; a substring is not enough.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), s))
                    return true;
        return false;
    }

    /** The detail screen's title goes back to the cards. */
    static void back(View detail) {
        detail.findViewById(R.id.relative_title_container).performClick();
        AppHarness.idle(500);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends one single-pointer event whose down time equals its event time. x and y are local
        // to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void dimmer() {
        DimmerBlock block = card("Rooms", 0, DimmerBlock.class);
        SwitchMaterial sw = block.findViewById(R.id.mSwitch);
        // The controller starts with the dimmer on. Clicking writes 0, which the hub echoes into
        // the "on-off" input.
        holds("on from the controller", sw::isChecked, true);
        sw.performClick();
        holds("written and echoed", () -> in(block, "on-off"), "0");
        holds("switch", sw::isChecked, false);

        View d = detail(block, R.id.card_dimmer, DimmerDetailFragment.class);
        // port(4, 2, true) is input 2 of block 4. The level is shown with the percent sign in
        // front.
        hub.push(port(4, 2, true), 25L);
        holds("level", () -> text(d, R.id.text_dim_val_view), "%25");
        View bar = d.findViewById(R.id.seek_dimmer_bar);
        // A tap at 30% of the bar's height from the top gives level 70, so the bar is measured
        // upward from its bottom edge.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 0.3f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() * 0.3f);
        holds("dragged level echoed", () -> in(block, "value"), "70");
        d.findViewById(R.id.image_onOff_view).performClick();
        holds("power echoed", () -> text(d, R.id.text_power_status_view), "On");
        // Once the detail shows On, the input already holds 1, so a plain assert is enough.
        assertEquals("1", in(block, "on-off"));
    }

    @Test
    public void heater() {
        HeaterBlock block = card("Rooms", 1, HeaterBlock.class);
        hub.push(port(10, 3, true), 20.5);
        // endsWith is used because a label precedes the temperature in this view.
        holds("room temperature", () -> text(block, R.id.text_room_temp_view).endsWith(" 20.5°"), true);
        ((View) block.findViewById(R.id.mSwitch)).performClick();
        holds("power echoed", () -> in(block, "onoff"), "0");

        View d = detail(block, R.id.card_heater, HeaterDetailFragment.class);
        holds("set temperature", () -> text(d, R.id.text_setTemp_view), "21.0°");
        d.findViewById(R.id.image_asc_button).performClick();
        // One up step on the heater adds 0.5: 21.0 becomes 21.5.
        holds("one step of 0.5 echoed", () -> in(block, "settemp"), "21.5");
        holds("shown", () -> text(d, R.id.text_setTemp_view), "21.5°");
        hub.push(port(10, 2, true), 30.0);
        holds("controller's value", () -> text(d, R.id.text_setTemp_view), "30.0°");
        d.findViewById(R.id.image_asc_button).performClick();
        // 30.0 is the ceiling here. Nothing is expected to change, so the test idles and then
        // asserts instead of polling.
        AppHarness.idle(500);
        assertEquals("not above maxTemp", "30.0", in(block, "settemp"));
    }

    @Test
    public void thermostat() {
        com.rentalio.inspinia.mobile.block.thermostat.ThermostatBlock block = card("Rooms", 1, com.rentalio.inspinia.mobile.block.thermostat.ThermostatBlock.class);
        SwitchMaterial sw = block.findViewById(R.id.mSwitch);
        hub.push(port(11, 7, true), "E5");
        // Pushing "E5" to input 7 of block 11 shows that code inside the error text.
        holds("error blinks", () -> text(block, R.id.text_error_view), "Error (E5)");
        sw.performClick();
        // The thermostat starts off, so the click writes 1.
        holds("power echoed", () -> in(block, "ON_OFF"), "1");

        block.findViewById(R.id.card_thermostat).performClick();
        Fragment f = frag(main.getSupportFragmentManager(), com.rentalio.inspinia.mobile.block.thermostat.ThermostatDetailFragment.class);
        View d = f.getView();
        holds("set temperature", () -> text(d, R.id.text_setTemp_view), "22.0°");
        d.findViewById(R.id.image_asc_button).performClick();
        // The thermostat steps by 1.0 (22.0 to 23.0), unlike the heater's 0.5.
        holds("set temperature echoed", () -> in(block, "SET_TEMP"), "23.0");
        hub.push(port(11, 3, true), 3L);
        // Code 3 is shown as Heat, following the same rule as IApiValue.toMode.
        holds("mode by code", () -> text(d, R.id.text_mode_view), "Heat");
        d.findViewById(R.id.relative_mode_button).performClick();
        // Rows follow the sheet's order: row 3 is Dry, and the MODE input reads back as the name.
        pick(f.getChildFragmentManager(), com.rentalio.inspinia.mobile.block.thermostat.ModeSelectFragment.class, 3);
        holds("mode by name", () -> in(block, "MODE"), "Dry");
        d.findViewById(R.id.relative_fan_button).performClick();
        pick(f.getChildFragmentManager(), com.rentalio.inspinia.mobile.block.thermostat.FanSelectFragment.class, 3);
        holds("fan", () -> in(block, "FAN_SPEED"), "High");
        d.findViewById(R.id.relative_swing_button).performClick();
        pick(f.getChildFragmentManager(), com.rentalio.inspinia.mobile.block.thermostat.SwingSelectFragment.class, 2);
        holds("swing", () -> in(block, "SWING"), "Vertical");
        // Joining the three labels checks mode, fan and swing in a single poll.
        holds("shown", () -> text(d, R.id.text_mode_view) + text(d, R.id.text_fan_view) + text(d, R.id.text_swing_view), "DryHighVertical");
        hub.push(port(11, 5, true), 6L);
        // Swing code 6 pushed by the controller shows as Degree_60, as toSwing("6") does.
        holds("swing by code", () -> text(d, R.id.text_swing_view), "Degree_60");
    }

    @Test
    public void shutter() {
        ShutterBlock block = card("Rooms", 0, ShutterBlock.class);
        View d = detail(block, R.id.card_shutter, ShutterDetailFragment.class);
        // The controller's starting position is 50.
        holds("position", () -> text(d, R.id.text_position_view), "%50");
        hub.push(port(8, 4, true), 70L);
        holds("controller's position", () -> text(d, R.id.text_position_view), "%70");
        d.findViewById(R.id.relative_close_ly).performClick();
        // Close is written as a pulse of 1, and the close button stays selected afterwards.
        holds("close pulse echoed", () -> in(block, "close"), "1");
        holds("close lit", () -> d.findViewById(R.id.relative_close_ly).isSelected(), true);
    }

    @Test
    public void rgb() {
        RgbBlock block = card("Rooms", 0, RgbBlock.class);
        SwitchMaterial sw = block.findViewById(R.id.mSwitch);
        holds("on", sw::isChecked, true);
        View d = detail(block, R.id.card_dimmer, RgbDetailFragment.class);
        hub.push(port(5, 2, true), 40L);
        holds("dimmer", () -> text(d, R.id.text_dim_val_view), "%40");
        View preset = d.findViewById(R.id.button_color1);
        preset.performClick();
        // Each preset button's tag holds the colour it writes. It must be a String so it can equal
        // the echoed text.
        holds("preset colour echoed", () -> in(block, "RGB"), preset.getTag());
        View picker = d.findViewById(R.id.colorPickerView);
        // A touch at the picker's right edge and mid-height picks pure red, written with full
        // alpha.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth(), picker.getHeight() / 2f);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth(), picker.getHeight() / 2f);
        holds("picked red echoed", () -> in(block, "RGB"), "FFFF0000");
        d.findViewById(R.id.image_power_button).performClick();
        holds("power echoed", () -> text(d, R.id.text_power_status_view), "Off");
    }

    @Test
    public void switchBlock() {
        SwitchBlock sw = card("Rooms", 0, SwitchBlock.class);
        SwitchMaterial m = sw.findViewById(R.id.mSwitch);
        // The card shows input "in". Clicking writes the output, which the hub echoes back into
        // "in".
        hub.push(port(6, 1, true), 1L);
        holds("in", m::isChecked, true);
        sw.findViewById(R.id.card_switch).performClick();
        holds("out echoed to in", () -> in(sw, "in"), "0");
        holds("off", m::isChecked, false);
    }

    @Test
    public void toggle() {
        ToggleBlock t = card("Rooms", 0, ToggleBlock.class);
        holds("off", () -> text(t, R.id.text_value_view), "OFF");
        t.findViewById(R.id.card_toggle).performClick();
        // Starting from OFF, the first tap sends 1.
        holds("first tap sends 1", () -> in(t, "in"), "1");
        hub.push(port(7, 1, true), 0L);
        holds("controller's OFF", () -> text(t, R.id.text_value_view), "OFF");
        t.findViewById(R.id.card_toggle).performClick();
        holds("second tap sends 0", () -> text(t, R.id.text_value_view), "OFF");
        assertEquals("0", in(t, "in"));
    }

    @Test
    public void temperature() {
        // The Dashboard has no room pager, so the room index is -1.
        TemperatureBlock temp = card("Dashboard", -1, TemperatureBlock.class);
        holds("start value", () -> text(temp, R.id.text_value_view), "18.5°C");
        hub.push(port(1, 1, true), 21.456);
        // 21.456 is rounded to two decimals: 21.46°C.
        holds("rounded", () -> text(temp, R.id.text_value_view), "21.46°C");
    }

    @Test
    public void status() {
        StatusBlock status = card("Dashboard", -1, StatusBlock.class);
        hub.push(port(2, 1, true), 512L);
        // The value is followed by a space and the unit W.
        holds("value and unit", () -> text(status, R.id.text_value_view), "512 W");
    }

    @Test
    public void scenario() {
        ScenarioBlock sc = card("Dashboard", -1, ScenarioBlock.class);
        sc.findViewById(R.id.card_scenario).performClick();
        // The spinner shows synchronously on the click and hides only after the pulse is echoed.
        assertEquals(View.VISIBLE, sc.findViewById(R.id.spinKitView).getVisibility());
        holds("pulse echoed", () -> in(sc, "value"), "1");
        holds("spinner ends", () -> sc.findViewById(R.id.spinKitView).getVisibility(), View.GONE);
    }

    @Test
    public void statusList() {
        StatusListBlock block = card("Rooms", 1, StatusListBlock.class);
        hub.push(port(12, 1, true), 50L);
        // Waiting for the value to reach the input before opening the sheet makes the row show 50.
        holds("value reached", () -> in(block, "humidity"), "50");
        block.findViewById(R.id.card_dimmer).performClick();
        View sheet = frag(main.getSupportFragmentManager(), StatusListFragment.class).getView();
        // Each row shows a label and a value with its unit; the lux row starts at 120.
        holds("rows", () -> hasText(sheet, "Humidity") && hasText(sheet, "50 %") && hasText(sheet, "CO2") && hasText(sheet, "120 lx"), true);
        hub.push(port(12, 3, true), 300L);
        holds("row refreshed", () -> hasText(sheet, "300 lx"), true);
    }

    @Test
    public void multimedia() {
        // Three cards share MultimediaBlock. The title picks one, and each opens a different
        // detail fragment.
        MultimediaBlock block = card("Rooms", 0, MultimediaBlock.class, "Speakers");
        SwitchMaterial sw = block.findViewById(R.id.mSwitch);
        sw.performClick();
        holds("power echoed", () -> in(block, "on-off"), "1");
        View d = detail(block, R.id.card_multimedia, MultimediaV1Fragment.class);
        hub.push(port(9, 8, true), 55L);
        holds("volume", () -> text(d, R.id.text_seekbar_text), "%55");
        d.findViewById(R.id.relative_next_ly).performClick();
        holds("next echoed", () -> in(block, "next"), "1");
        d.findViewById(R.id.image_random_button).performClick();
        holds("shuffle echoed", () -> in(block, "shuffle"), "1");
        // Going back to the cards first lets card() find the next block among shown views.
        back(d);

        MultimediaBlock radio = card("Rooms", 0, MultimediaBlock.class, "Radio");
        View d2 = detail(radio, R.id.card_multimedia, MultimediaV2Fragment.class);
        d2.findViewById(R.id.relative_play_ly).performClick();
        holds("play echoed", () -> in(radio, "play"), "1");
        back(d2);

        MultimediaBlock tv = card("Rooms", 0, MultimediaBlock.class, "TV");
        View d3 = detail(tv, R.id.card_multimedia, MultimediaV3Fragment.class);
        // Channel buttons are tagged with their channel number. Tapping tag "2" writes 1 to
        // "ch-2".
        assertEquals("options.channel buttons", View.VISIBLE, d3.findViewWithTag("3").getVisibility());
        d3.findViewWithTag("2").performClick();
        holds("channel echoed", () -> in(tv, "ch-2"), "1");
        hub.push(port(17, 7, true), 1L);
        // Pushing 1 to input 7 of block 17 selects the button tagged "3".
        holds("channel from the controller", () -> d3.findViewWithTag("3").isSelected(), true);
    }

    @Test
    public void camera() {
        tab("Camera");
        // The camera tab only needs to list the control by its name.
        holds("camera control kept", () -> hasText(main.getWindow().getDecorView(), "Entrance"), true);
    }

    @Test
    public void security() {
        SecurityBlock block = card("Security", -1, SecurityBlock.class);
        hub.push(port(13, 2, true), 2L);
        // Code 2 shows armed and code 3 disarmed. Comparing with the app's own strings keeps the
        // test independent of locale.
        holds("armed", () -> text(block, R.id.text_status_view), main.getString(R.string.arm_mode_active));
        hub.push(port(13, 2, true), 3L);
        holds("disarmed", () -> text(block, R.id.text_status_view), main.getString(R.string.arm_mode_deactive));
    }

    @Test
    public void securityValve() {
        SecurityBlock block = card("Security", -1, SecurityBlock.class);
        block.findViewById(R.id.relative_valve_container).performClick();
        // The valve opens a separate activity, so the valve block is searched in that activity's
        // view tree.
        AppHarness.until(() -> AppHarness.current() instanceof com.rentalio.inspinia.mobile.activity.SecurityValveActivity, WAIT);
        SecurityValveBlock valve = find(AppHarness.current().getWindow().getDecorView(), SecurityValveBlock.class, null);
        assertNotNull(valve);
        hub.push(port(14, 1, true), 0L);
        holds("value reached", () -> in(valve, "valve"), "0");
        ImageView icon = valve.findViewById(R.id.image_valve_view);
        // Robolectric's shadow tells which drawable resource the icon was created from. Value 0
        // shows valveoff.
        holds("icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId(), R.drawable.valveoff);
        valve.performClick();
        // A click on the block turns the valve from 0 to 1.
        holds("toggle echoed", () -> in(valve, "valve"), "1");
    }
}
