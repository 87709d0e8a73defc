/*
 * Signs in to a hub with a given push token and checks the main screen's pages. It covers
 * dashboard paging and its dots, the room pages with their tab strip and room picker, the camera
 * tabs, the settings switches, the permission screen, log-out, and which pages a restricted token
 * sees. signIn must run first in each test because it starts the hub that stop tears down
 * afterwards, along with every activity and the shared socket. Views are reached through the Ui
 * helpers, and waits go through AppHarness.until, which is given a condition and a timeout.
 */
package com.rentalio.inspinia.mobile.screens;

import static com.rentalio.inspinia.mobile.screens.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.DeviceListActivity;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.fragment.MainDashboardFragment;
import com.rentalio.inspinia.mobile.fragment.MainRoomFragment;
import com.rentalio.inspinia.mobile.fragment.RoomListFragment;
import com.rentalio.inspinia.mobile.fragment.SettingsFragment;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.SessionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's pages: dashboard, rooms and the room picker, cameras, settings, page permissions. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Serial under which the hub is started and signed in to.
     */
    static final String SERIAL = "HUB-0001";
    private HubStandIn hub;

    /**
     * Collects the titles of the IApiPlugin items that Ui.shown finds on screen, in the order it
     * returns them. Tests compare these lists to tell which page is showing.
     */
    static List<String> titles(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (IApiPlugin p : shown(main, IApiPlugin.class))
            out.add(p.getTitle());
        return out;
    }

    private MainActivity signIn(String pushToken) throws Exception {
        AppHarness.host();
        // Stores the push token in the Firebase Messaging preferences before signing in; the third
        // test relies on this token to choose its permitted pages.
        AppHarness.app().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE).edit().putString("token", pushToken).commit();
        hub = AppHarness.hub(SERIAL);
        // Waits up to 60000 ms for the main activity; on failure, the message names whatever
        // activity is current instead.
        MainActivity main = AppHarness.signIn(SERIAL, 60000);
        assertNotNull(String.valueOf(AppHarness.current()), main);
        // Gives the first page 500 ms to settle before the test inspects it.
        AppHarness.idle(500);
        return main;
    }

    @After
    public void stop() throws Exception {
        // Finishes every activity and closes the shared socket, then stops the hub, in that order.
        AppHarness.finishAll();
        SocketManager.getInstance().close();
        hub.stop();
    }

    @Test
    public void dashboardThenRoomsAndTheRoomPicker() throws Exception {
        MainActivity main = signIn("phone-1");
        // the first tab pages through the DASHBOARD pages in their order, one dot each, the shown one lit
        assertNotNull(fragment(main, MainDashboardFragment.class));
        ViewGroup dots = main.findViewById(R.id.linear_page_control_ly);
        // There are two dots for the two dashboard pages, and the first page shows three items.
        assertEquals(2, dots.getChildCount());
        assertEquals(Arrays.asList("Outside", "Power", "All off"), titles(main));
        assertEquals(R.drawable.circle_active, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(AppHarness.until(() -> titles(main).equals(Arrays.asList("Garden lights")), 5000));
        assertEquals(R.drawable.circle_passive, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_active, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        // rooms: one page per ROOM page, with a tab strip, kept in step with the tabs
        tab(main, "Rooms");
        MainRoomFragment rooms = fragment(main, MainRoomFragment.class);
        List<String> living = Arrays.asList("Ceiling light", "LED strip", "Floor lamp", "Fan", "Blinds", "Speakers", "Radio", "TV");
        assertTrue(AppHarness.until(() -> titles(main).equals(living), 5000));
        // With two rooms the strip is shown; the guest test below finds it hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_room_tab_ly).getVisibility());
        TabLayout roomTabs = main.findViewById(R.id.room_tab_layout);
        assertEquals(Arrays.asList("Living room", "Bedroom"), texts(roomTabs));
        // Selecting the second tab pages to the bedroom.
        roomTabs.getTabAt(1).select();
        List<String> bedroom = Arrays.asList("Radiator", "Air conditioner", "Air quality");
        assertTrue(AppHarness.until(() -> titles(main).equals(bedroom), 5000));

        // the picker lists the rooms with the shown one checked; picking one pages there
        main.findViewById(R.id.image_room_list_button).performClick();
        // step is called so the picker fragment is present before it is read from the rooms
        // fragment's child fragment manager.
        AppHarness.step();
        RoomListFragment picker = (RoomListFragment) rooms.getChildFragmentManager().getFragments().get(0);
        List<View> rows = items(picker.getView().findViewById(R.id.recycler_view));
        assertEquals(Arrays.asList("Living room", "Bedroom"), Arrays.asList(text(rows.get(0), R.id.text_title_view), text(rows.get(1), R.id.text_title_view)));
        // The bedroom row is checked because the bedroom page is showing after the tab change
        // above.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.checkImage).getVisibility());
        assertNotEquals(View.VISIBLE, rows.get(0).findViewById(R.id.checkImage).getVisibility());
        // Picking the living room pages back to it and dismisses the picker, leaving no child
        // fragments.
        rows.get(0).findViewById(R.id.relative_container_ly).performClick();
        assertTrue(AppHarness.until(() -> titles(main).equals(living), 5000));
        assertTrue(rooms.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void camerasThenSettingsAndLogOut() throws Exception {
        MainActivity main = signIn("phone-1");
        tab(main, "Camera");
        // Backyard has no door list; it still gets its tab, after Entrance
        assertEquals(Arrays.asList("Entrance", "Backyard"), texts(main.findViewById(R.id.cam_tab_layout)));

        tab(main, "Settings");
        View settings = fragment(main, SettingsFragment.class).getView();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        CompoundButton notifications = settings.findViewById(R.id.switch_notification);
        // Notifications start on. Because getBoolean is given a default of true, a false read
        // proves the click stored false.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(prefs.getBoolean(SettingsFragment.PREF_NOTIFICATION, true));
        ((CompoundButton) settings.findViewById(R.id.switch_video_call)).performClick();
        assertFalse(prefs.getBoolean(SettingsFragment.PREF_VIDEO_CALL, true));
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_voice_call)).isChecked());
        assertTrue(text(settings, R.id.text_version_view).startsWith("Version "));

        settings.findViewById(R.id.relative_permission_ly).performClick();
        // peekNextStartedActivity reads the next started activity without consuming it.
        Intent perms = shadowOf(AppHarness.app()).peekNextStartedActivity();
        // The row opens the system app-details screen for this package through a package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, perms.getAction());
        assertEquals("package:" + main.getPackageName(), perms.getDataString());
        AppHarness.step();

        // log out: back to the controller list, the controller forgotten for the next start
        settings.findViewById(R.id.relative_logout_ly).performClick();
        // Log-out must reach DeviceListActivity within 5000 ms, and main is then finishing.
        assertNotNull(AppHarness.until(DeviceListActivity.class, 5000));
        assertTrue(main.isFinishing());
        // The last connection id, the socket client and the cached scenario list are all cleared.
        assertNull(prefs.getString("lastConnectionId", null));
        assertNull(SocketManager.getInstance().getClient());
        assertNull(SessionHelper.getInstance().scenarioList);
    }

    @Test
    public void permittedPagesOnlyForThisPhonesToken() throws Exception {
        // the hub's tb_permission row for "guest" allows the living room and the security page
        MainActivity main = signIn("guest");
        // Only the two page ids from that row are kept, in this order.
        assertEquals(Arrays.asList("a0000000-0000-0000-0000-000000000002", "a0000000-0000-0000-0000-000000000004"), SessionHelper.getInstance().allowedPageIds);
        // Compared with the full session, no Camera tab appears for this token.
        assertEquals(Arrays.asList("Rooms", "Scenario", "Security", "Settings"), tabs(main));
        // scenarioList stays null even though a Scenario tab is shown.
        assertNull(SessionHelper.getInstance().scenarioList);
        assertTrue(AppHarness.until(() -> titles(main).contains("Ceiling light"), 5000));
        // With only the living room permitted, the room tab strip is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.relative_room_tab_ly).getVisibility());
    }
}
