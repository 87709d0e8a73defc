/*
 * Checks the controller list the app opens on a cold start. With nothing saved, the no-record
 * panel is shown. A controller can be added, renamed and deleted through AddDeviceActivity. The
 * helpers read row names from the recycler view, fill and save the add form, and open the edit
 * form for a row through its edit button. Every change in the list is awaited with
 * AppHarness.until because the list refreshes asynchronously. Each test calls host() first so
 * activities left by earlier tests do not interfere.
 */
package com.rentalio.inspinia.mobile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.activity.AddDeviceActivity;
import com.rentalio.inspinia.mobile.activity.DeviceListActivity;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Only rows the RecyclerView currently holds as child views are read, so the list must already
     * have its adapter and laid-out rows.
     */
    static List<String> names(Activity list) {
        ViewGroup rows = list.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_name_view)).getText().toString());
        return out;
    }

    static void type(Activity add, String name, String serial) {
        ((EditText) add.findViewById(R.id.edit_deviceName_text)).setText(name);
        ((EditText) add.findViewById(R.id.edit_serialNumber_text)).setText(serial);
        add.findViewById(R.id.button_save).performClick();
    }

    static AddDeviceActivity edit(Activity list, int row) {
        ((ViewGroup) list.findViewById(R.id.recycler_view)).getChildAt(row).findViewById(R.id.image_edit_button).performClick();
        // Returns null if the edit form has not become the top activity within 5 s.
        return AppHarness.until(AddDeviceActivity.class, 5000);
    }

    @Test
    public void startsToControllerList() {
        AppHarness.host();
        AppHarness.launch();
        Activity list = AppHarness.until(DeviceListActivity.class, 10000);
        assertNotNull(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.relative_no_record).getVisibility());
    }

    @Test
    public void addsEditsAndDeletesController() throws Exception {
        AppHarness.host();
        AppHarness.launch();
        Activity list = AppHarness.until(DeviceListActivity.class, 10000);
        AppHarness.idle(1500); // the list gets its adapter 1 s after onResume
        list.findViewById(R.id.fab_add).performClick();
        type(AppHarness.until(AddDeviceActivity.class, 5000), "Villa", "HUB-0001");
        assertTrue(AppHarness.until(() -> names(list).equals(Arrays.asList("Villa")), 5000));
        assertEquals(View.GONE, list.findViewById(R.id.relative_no_record).getVisibility());

        // Row 0 is edited with a new name and a new serial. The serial is then checked in the
        // database, not only on screen.
        type(edit(list, 0), "Villa 2", "HUB-0002");
        assertTrue(AppHarness.until(() -> names(list).equals(Arrays.asList("Villa 2")), 5000));
        assertEquals("HUB-0002", BaseApplication.getInstance().getConnectionDao().queryForAll().get(0).getSerialNumber());

        // The delete button is on the edit screen, so the row is opened for editing first.
        edit(list, 0).findViewById(R.id.fab_delete).performClick();
        assertTrue(AppHarness.until(() -> names(list).isEmpty(), 5000));
        assertEquals(0, BaseApplication.getInstance().getConnectionDao().countOf());
    }
}
