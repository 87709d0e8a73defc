package com.rentalio.inspinia.mobile;

import static org.junit.Assert.*;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.activity.LauncherActivity;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.SessionHelper;
import com.rentalio.util.cyrpto.Cyrpto;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static final String SERIAL = "HUB-0001";

    /**
     * Every tab must have a custom view, and its tag is what gets collected. The result is a list
     * such as Dashboard, Rooms and so on.
     */
    static List<Object> tabs(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            out.add(tabs.getTabAt(i).getCustomView().getTag());
        return out;
    }

    /**
     * fileKey stays the same while a file is only rewritten but differs once it is deleted and
     * recreated. It can be null on file systems that have no such key.
     */
    static Object inode(File f) throws Exception {
        return Files.readAttributes(f.toPath(), BasicFileAttributes.class).fileKey();
    }

    @Test
    public void signsInThenStartsStraightToMain() throws Exception {
        AppHarness.host();
        HubStandIn hub = AppHarness.hub(SERIAL);
        try {
            String device = Cyrpto.MD5HexToUUID(SERIAL);
            MainActivity main = AppHarness.signIn(SERIAL, 60000);
            assertNotNull(String.valueOf(AppHarness.current()), main);
            assertTrue(SocketManager.getInstance().getClient().targetDevices.contains(device));
            File db = AppHarness.app().getDatabasePath(device + ".db");
            assertTrue(db.exists());
            assertEquals(2, SessionHelper.getInstance().scenarioList.size());
            assertNull(SessionHelper.getInstance().allowedPageIds);
            assertEquals(Arrays.asList("Dashboard", "Rooms", "Scenario", "Camera", "Security", "Settings"), tabs(main));

            Object file = inode(db);
            AppHarness.finishAll();
            // started is cleared so the next assertion sees only the activities of the second
            // launch, LauncherActivity then MainActivity.
            AppHarness.started.clear();
            AppHarness.launch();
            main = AppHarness.until(MainActivity.class, 30000);
            assertNotNull(String.valueOf(AppHarness.current()), main);
            assertEquals(Arrays.asList(LauncherActivity.class, MainActivity.class), AppHarness.started);
            assertEquals(file, inode(db));
            assertEquals(6, tabs(main).size());
        } finally {
            hub.stop();
        }
    }
}
