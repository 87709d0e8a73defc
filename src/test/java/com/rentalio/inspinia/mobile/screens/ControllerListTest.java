/*
 * Checks the saved-controller list screen and the server picker in its menu. The first test seeds
 * two controllers, swipes rows open to delete one and edit the other, then taps a row to launch
 * it. The second uses a HubStandIn to serve the server list, picks a server, and then checks what
 * happens when no list can be fetched because the hub is stopped. The Ui helpers read rows, texts
 * and fragments.
 */
package com.rentalio.inspinia.mobile.screens;

import static com.rentalio.inspinia.mobile.screens.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.AddDeviceActivity;
import com.rentalio.inspinia.mobile.activity.DeviceListActivity;
import com.rentalio.inspinia.mobile.activity.LauncherActivity;
import com.rentalio.inspinia.mobile.fragment.ServerListFragment;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved-controller list (swipe to edit or delete, open) and the menu's server selection. */
@RunWith(RobolectricTestRunner.class)
public class ControllerListTest {

    static View row(Activity list, int position) {
        // The position indexes the list's currently laid-out child rows.
        return items(list.findViewById(R.id.recycler_view)).get(position);
    }

    static void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // One down, two moves and an up, all at mid-height, drag the row 600 px leftward from x
        // 900 to x 300. All events share one timestamp.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}})
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], y, 0));
        // The idle lets the slide animation settle before buttons are clicked.
        AppHarness.idle(500);
    }

    @Test
    public void swipeToEditOrDeleteThenOpen() throws Exception {
        AppHarness.host();
        // The id is kept to compare against the intents of the editor and the launcher.
        String home = AppHarness.saveController("Home_10", "SN-1").getId();
        AppHarness.saveController("Office", "SN-2");
        AppHarness.launch();
        DeviceListActivity list = AppHarness.until(DeviceListActivity.class, 10000);
        // Waits for the rows to be bound before counting them.
        AppHarness.idle(1200);
        assertEquals(2, items(list.findViewById(R.id.recycler_view)).size());
        assertEquals("Office", text(row(list, 1), R.id.text_name_view));

        // swiping a row slides it open; its delete button removes the controller
        View main = row(list, 1).findViewById(R.id.relative_device_ly);
        swipe(row(list, 1));
        // A non-zero translation, within 0.1, shows the row slid open.
        assertNotEquals(0f, main.getTranslationX(), 0.1f);
        row(list, 1).findViewById(R.id.image_delete_button).performClick();
        // The delete updates the stored controllers and the adapter at once.
        assertEquals(1, BaseApplication.getInstance().getConnectionDao().countOf());
        assertEquals(1, items(list.findViewById(R.id.recycler_view)).size());

        // its edit button opens the editor on that controller, with its picture
        swipe(row(list, 0));
        row(list, 0).findViewById(R.id.image_edit_button).performClick();
        AddDeviceActivity edit = AppHarness.until(AddDeviceActivity.class, 5000);
        assertEquals(home, edit.getIntent().getStringExtra("connectionId"));
        // The editor also receives the controller's picture resource.
        assertEquals(R.drawable.panel, edit.getIntent().getIntExtra("imageResId", 0));
        assertEquals("SN-1", text(edit.getWindow().getDecorView(), R.id.edit_serialNumber_text));
        edit.finish();
        // Finishing the editor returns to the same list instance, not a new one.
        assertSame(list, AppHarness.until(DeviceListActivity.class, 5000));

        // a tap opens the launcher on that controller and closes the list
        row(list, 0).findViewById(R.id.relative_device_ly).performClick();
        Activity launcher = AppHarness.until(LauncherActivity.class, 5000);
        assertEquals(home, launcher.getIntent().getStringExtra("connectionId"));
        // Opening a controller finishes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void serverSelectionFromTheMenu() throws Exception {
        AppHarness.host();
        HubStandIn hub = AppHarness.hub("SN-1");
        AppHarness.launch();
        DeviceListActivity list = AppHarness.until(DeviceListActivity.class, 10000);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(list);

        // GET https://<inspinia_server>/api/serverlist fills the sheet; the current server is checked
        shadowOf(list).clickMenuItem(R.id.server_settings);
        ServerListFragment sheet = fragment(list, ServerListFragment.class);
        List<View> rows = items(sheet.getView().findViewById(R.id.recycler_view));
        // The second row is checked as the current server, and the first is not.
        assertEquals(Arrays.asList("Hub localhost", "Hub 127.0.0.1"), Arrays.asList(text(rows.get(0), R.id.text_title_view), text(rows.get(1), R.id.text_title_view)));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.checkImage).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.checkImage).getVisibility());
        rows.get(0).findViewById(R.id.relative_container_ly).performClick();
        // Lets the click take effect: the preference is saved and the sheet is dismissed.
        AppHarness.step();
        assertEquals("localhost", prefs.getString("inspinia_server", null));
        assertTrue(list.getSupportFragmentManager().getFragments().isEmpty());

        // no list from the server: the default server again, and no sheet
        hub.stop();
        shadowOf(list).clickMenuItem(R.id.server_settings);
        // The failed request completes asynchronously, so the preference is polled for up to 10 s.
        assertTrue(AppHarness.until(() -> "platform.example".equals(prefs.getString("inspinia_server", null)), 10000));
        AppHarness.idle(500);
        assertTrue(list.getSupportFragmentManager().getFragments().isEmpty());
    }
}
