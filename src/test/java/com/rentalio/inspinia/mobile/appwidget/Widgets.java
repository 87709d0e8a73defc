package com.rentalio.inspinia.mobile.appwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.DbManager;
import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.database.Widget;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.rentalio.inspinia.mobile.util.SslUtils;
import com.rentalio.util.cyrpto.Cyrpto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The launcher's and the system's part for widget tests, against the hub stand-in. */
final class Widgets {
    /**
     * DEV is the device id derived from SERIAL with the same Cyrpto.MD5HexToUUID call SignInTest
     * uses.
     */
    static final String SERIAL = "HUB-W-0001", DEV = md5(SERIAL);
    /**
     * Input ids as they appear in Widget rows' inputs and as keys of
     * BlockWidgetProvider.inputValueMap.
     */
    static final String SWITCH_IN = "c0000000-0000-0000-0000-000000006001", DIM_ON = "c0000000-0000-0000-0000-000000004001",
            DIM_VALUE = "c0000000-0000-0000-0000-000000004002", SHUTTER_OPEN = "c0000000-0000-0000-0000-000000008001",
            SCENARIO = "c0000000-0000-0000-0000-000000003001", TH_ON = "c0000000-0000-0000-0000-000000011001",
            TH_SET = "c0000000-0000-0000-0000-000000011002", TH_MODE = "c0000000-0000-0000-0000-000000011003";

    static String md5(String s) {
        try {
            // The checked exception is rethrown unchecked so the result can initialise a static
            // field.
            return Cyrpto.MD5HexToUUID(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Host, hub, one saved controller with its template (as sign-in leaves it), app in the background. */
    static HubStandIn hub() throws Exception {
        AppHarness.host();
        HubStandIn hub = AppHarness.hub(SERIAL);
        Context app = AppHarness.app();
        // The app's own process is reported as the only one running, at cached importance, so
        // anything asking ActivityManager sees the app in the background.
        RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        AppHarness.saveController("Home", SERIAL);
        // the manifest's receiver, where the test config gives Robolectric no manifest to register it from
        if (shadowOf(AppHarness.app()).getReceiversForIntent(new Intent(BroadcastKey.ACTION_ADD_SOCKET_LISTENER)).isEmpty()) {
            IntentFilter f = new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_DELETED);
            for (String action : new String[]{BroadcastKey.ACTION_ADD_SOCKET_LISTENER, BroadcastKey.ACTION_SWITCH, BroadcastKey.ACTION_SCENARIO,
                    BroadcastKey.ACTION_DIMMER, BroadcastKey.ACTION_DIMMER_SHOW, BroadcastKey.ACTION_SHUTTER_SHOW,
                    BroadcastKey.ACTION_THERMOSTAT, BroadcastKey.ACTION_THERMOSTAT_SHOW})
                f.addAction(action);
            app.registerReceiver(new BlockWidgetProvider(), f, Context.RECEIVER_EXPORTED);
        }
        // Every HttpsURLConnection opened after this uses a socket factory built from the app's
        // certificate file.
        HttpsURLConnection.setDefaultSSLSocketFactory(SslUtils.getSslContextForCertificateFile(app, "skyplatform.cer").getSocketFactory());
        DbManager db = new DbManager(DEV, "0");
        // getDatabasePath(" ") ends in a name that is a single space, and trim removes it. For
        // example, ".../databases/ " becomes ".../databases/", the database directory with its
        // trailing separator.
        db.setDbPath(app.getDatabasePath(" ").getCanonicalPath().trim());
        // The latch opens on the first onDbChanged. onDbChanging events are ignored.
        CountDownLatch got = new CountDownLatch(1);
        db.addListener(new DbManager.DbEvenListener() {
            public void onDbChanged(DbManager sender, String v) {
                got.countDown();
            }

            public void onDbChanging(DbManager sender, String v) {
            }
        });
        db.start();
        assertTrue("template", got.await(30, TimeUnit.SECONDS));
        // The manager is stopped as soon as the first change has been seen.
        db.stop();
        return hub;
    }

    static ShadowAppWidgetManager launcher() {
        return shadowOf(AppWidgetManager.getInstance(AppHarness.app()));
    }

    /** The launcher adds a widget and opens the configure activity for it. */
    static Activity configure(Class<? extends Activity> type) {
        // Every widget is created with the switch layout, whatever kind is placed in it later.
        int id = launcher().createWidget(BlockWidgetProvider.class, R.layout.app_widget_switch);
        return AppHarness.start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(AppHarness.app(), type)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    /** Picks page tab, then the row titled so; returns the widget id the row was saved under. */
    static int pick(Activity a, int page, String title) throws Exception {
        // The id is read back from the activity's own intent, so it is the one configure()
        // created.
        int id = a.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        ((TabLayout) a.findViewById(R.id.room_tab_layout)).getTabAt(page).select();
        click(a, title);
        // A successful pick finishes the activity with RESULT_OK. The step afterwards lets
        // AppHarness remove the finished activity from its stack.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        AppHarness.step();
        return id;
    }

    /** Titles of the list's rows. */
    static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The list is measured and laid out at 1080 by 5000 px so rows beyond the screen become
        // child views. Only rows fitting in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_name_view)).getText().toString());
        return titles;
    }

    static void click(Activity a, String title) {
        // rows() lays the list out again before indexing, so the index matches the child clicked
        // next. An index of -1 fails the assertion, which lists the titles found.
        int i = rows(a).indexOf(title);
        assertTrue(title + " in " + rows(a), i >= 0);
        ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(i).findViewById(R.id.relative_device_ly).performClick();
    }

    static Widget row(int id) throws Exception {
        // Looks up rows by the widget_id column. The first match is returned, or null when the
        // widget has no row.
        List<Widget> w = BaseApplication.getInstance().getWidgetDao().queryForEq("widget_id", id);
        return w.isEmpty() ? null : w.get(0);
    }

    static View view(int widgetId, int viewId) {
        // getViewFor returns the view the launcher last rendered for that widget, so it shows the
        // latest update sent for it.
        return launcher().getViewFor(widgetId).findViewById(viewId);
    }

    /** Whether the widget's on/off icon shows "on" (the socket thread redraws it: read it once it has an image). */
    static boolean on(int widgetId) {
        ImageView icon = (ImageView) view(widgetId, R.id.image_onOff_view);
        Drawable[] image = new Drawable[1];
        // The drawable is captured inside the condition, so the value used is the one that was
        // non-null. The assertion fails if no image appears within 2 s.
        assertTrue(AppHarness.until(() -> (image[0] = icon.getDrawable()) != null, 2000));
        // getCreatedFromResId tells which resource the drawable was built from. Only R.drawable.on
        // counts as on.
        return shadowOf(image[0]).getCreatedFromResId() == R.drawable.on;
    }

    /** The system starts the service BaseApplication asked for. */
    static ServiceController<WidgetService> startService() {
        // The next start request queued since host() must be for WidgetService. startCommand(0, 1)
        // delivers it with flags 0 and start id 1.
        Intent started = shadowOf(AppHarness.app()).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1);
    }

    static String value(String inputId) {
        return BlockWidgetProvider.inputValueMap.get(inputId);
    }

    /** Waits until the service's values show the port at that value. */
    static void await(String inputId, String v) {
        // The failure message shows the expected value and the last one seen. The bound is 60 s of
        // real time.
        assertTrue(inputId + "=" + v + ", has " + value(inputId), AppHarness.until(() -> v.equals(value(inputId)), 60000));
    }

    /** The launcher delivers a tap on the widget's view. */
    static void tap(int widgetId, int viewId) {
        // The click goes through the view the launcher rendered. The step afterwards lets the work
        // it queued on the main looper run.
        view(widgetId, viewId).performClick();
        AppHarness.step();
    }
}
