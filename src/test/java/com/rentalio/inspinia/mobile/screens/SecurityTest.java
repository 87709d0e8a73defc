package com.rentalio.inspinia.mobile.screens;

import static com.rentalio.inspinia.mobile.screens.Ui.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.KeypadActivity;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.activity.SecurityValveActivity;
import com.rentalio.inspinia.mobile.block.SecurityBlock;
import com.rentalio.inspinia.mobile.block.SecurityValveBlock;
import com.rentalio.inspinia.mobile.socket.SocketManager;

import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The security tab (SecurityBlock, valves) and the keypad that arms, disarms and stops the alarm. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * Port ids on the hub's security page; they are used only to push and read values through the
     * hub.
     */
    static final String ALARM = "c0000000-0000-0000-0000-000000013001", ARM = "c0000000-0000-0000-0000-000000013002",
            NIGHT = "c0000000-0000-0000-0000-000000013003", ARM_COUNTER = "c0000000-0000-0000-0000-000000013004",
            WINDOW = "c0000000-0000-0000-0000-000000013007", VALVE = "d0000000-0000-0000-0000-000000014001";
    private HubStandIn hub;
    private MainActivity main;
    private SecurityBlock block;

    @Before
    public void securityTab() throws Exception {
        AppHarness.host();
        hub = AppHarness.hub("HUB-0001");
        main = AppHarness.signIn("HUB-0001", 60000);
        assertNotNull(String.valueOf(AppHarness.current()), main);
        tab(main, "Security");
        // The block appears only after the tab's page builds, so this waits until one is visible.
        assertTrue(AppHarness.until(() -> !shown(main, SecurityBlock.class).isEmpty(), 8000));
        block = shown(main, SecurityBlock.class).get(0);
    }

    @After
    public void stop() throws Exception {
        AppHarness.finishAll();
        SocketManager.getInstance().close();
        hub.stop();
    }

    String status() {
        return text(block, R.id.text_status_view);
    }

    void shows(String status) {
        // Waits up to 8 s for the text, then asserts, so a timeout fails showing both the expected
        // and the actual status.
        AppHarness.until(() -> status().equals(status), 8000);
        assertEquals(status, status());
    }

    @Test
    public void statesZonesCountersAndValves() throws Exception {
        ViewGroup zones = block.findViewById(R.id.flex_box_sensor_ly);
        // Three zone views, each tagged with its zone JSON; the third zone is named smoke.
        assertEquals(3, zones.getChildCount());
        assertEquals("smoke", ((JSONObject) zones.getChildAt(2).getTag()).get("name"));
        shows("Alarm disarmed");

        hub.push(WINDOW, 1L);
        // A 1 on WINDOW turns the status into a warning naming the window and selects the second
        // zone view.
        shows("Warning\nWindow");
        assertTrue(zones.getChildAt(1).isSelected());
        hub.push(WINDOW, 0L);
        assertTrue(AppHarness.until(() -> !zones.getChildAt(1).isSelected(), 8000));
        hub.push(ARM, 1L);
        hub.push(ARM_COUNTER, 5L);
        // With ARM at 1 the block shows ARM_COUNTER in the arming text, so 5 gives "Arming the
        // alarm (5)".
        shows("Arming the alarm (5)");
        hub.push(ALARM, 2L);
        // An ALARM value of 2 brings up the keypad button.
        assertTrue(AppHarness.until(() -> block.findViewById(R.id.image_keypad_button).getVisibility() == View.VISIBLE, 8000));

        // the valves button lists the page's valves
        block.findViewById(R.id.relative_valve_container).performClick();
        SecurityValveActivity valves = AppHarness.until(SecurityValveActivity.class, 5000);
        assertNotNull(valves);
        List<View> rows = items(valves.findViewById(R.id.recycler_valve_view));
        assertEquals(1, rows.size());
        // Each valve row is itself a SecurityValveBlock view.
        SecurityValveBlock valve = (SecurityValveBlock) rows.get(0);
        assertEquals("Water valve", text(valve, R.id.text_title_view));
        valve.performClick();
        // Clicking the row writes 1 to the valve's port on the hub.
        assertTrue(AppHarness.until(() -> Long.valueOf(1).equals(hub.get(VALVE)), 8000));
    }

    /** Opens the keypad from a button of the block and types a PIN. */
    KeypadActivity type(int button, String pin) {
        block.findViewById(button).performClick();
        KeypadActivity keypad = AppHarness.until(KeypadActivity.class, 5000);
        assertNotNull(keypad);
        int[] digits = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        // Each character picks its button by c - '0', so '4' gives button_4; the PIN must hold
        // only the digits 0 to 9.
        for (char c : pin.toCharArray())
            keypad.findViewById(digits[c - '0']).performClick();
        // done submits the PIN; the keypad is returned so a caller can check that it stayed open.
        keypad.findViewById(R.id.done).performClick();
        return keypad;
    }

    void written(String port, long value) {
        // Also waits for MainActivity to be current again, so passing means the keypad closed
        // after writing.
        AppHarness.until(() -> Long.valueOf(value).equals(hub.get(port)) && AppHarness.current() == main, 8000);
        assertEquals(value, hub.get(port));
        assertSame(main, AppHarness.current());
    }

    @Test
    public void keypadChecksThePinThenArmsDisarmsNightAndStopsTheAlarm() throws Exception {
        // wrong PIN: refused, nothing written, the keypad stays
        KeypadActivity keypad = type(R.id.relative_alarm_container, "9999");
        AppHarness.idle(1500);
        // After 1.5 s the keypad is still on top and ARM keeps the hub's starting 3, so a wrong
        // PIN writes nothing.
        assertSame(keypad, AppHarness.current());
        assertEquals(3L, hub.get(ARM));
        // Closed by hand because a refused PIN leaves the keypad open.
        keypad.finish();

        // the controller's password (303 query of tb_settings) arms
        type(R.id.relative_alarm_container, "1234");
        // The right PIN makes the app write 1 to ARM.
        written(ARM, 1);
        // The hub, not the app, moves ARM to 2, which the block shows as armed.
        hub.push(ARM, 2L);
        shows("Alarm armed");
        type(R.id.relative_alarm_container, "1234");
        // Typing the PIN while armed writes 3 to ARM.
        written(ARM, 3);

        type(R.id.relative_night_mode_container, "1234");
        // The night mode button writes 1 to NIGHT.
        written(NIGHT, 1);

        hub.push(ALARM, 2L);
        assertTrue(AppHarness.until(() -> block.findViewById(R.id.image_keypad_button).getVisibility() == View.VISIBLE, 8000));
        type(R.id.image_keypad_button, "1234");
        // The keypad button, shown while ALARM is 2, writes 3 to ALARM.
        written(ALARM, 3);
    }
}
