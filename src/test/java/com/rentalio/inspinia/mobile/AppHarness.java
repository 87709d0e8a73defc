/*
 * Shared Robolectric host for the app tests. host() resets leftover state and sets up the system
 * services the app asks for. start() and step() keep a stack of ActivityControllers in line with
 * the activities the app starts and finishes. until() advances the main looper in STEP_MS slices
 * of simulated time and sleeps the same amount of real time, so socket threads can make progress.
 * Tests call host() first, then launch or start activities, then poll with until(). stack and
 * started are static, so they outlive a test until the next host() clears them.
 */
package com.rentalio.inspinia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part for app tests: permissions, location, overlay and network granted; the main
 * looper and clock advanced while socket threads work; started activities followed like Android
 * does (the one on top resumed, the one below stopped); the hub stand-in; screenshots.
 */
public final class AppHarness {
    /**
     * The two ports are handed to HubStandIn.start. STEP_MS is both the simulated time one step
     * advances and the real sleep between steps in until().
     */
    public static final int WSS_PORT = 35601, HTTPS_PORT = 443;
    public static final long STEP_MS = 50;

    /** Started activities, the top one last. */
    public static final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every activity type started since host(), in order. */
    public static final ArrayList<Class<?>> started = new ArrayList<>();

    private AppHarness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Permissions, GPS on with a last known location, overlays and an active network. */
    public static void host() {
        // activities left by an earlier test are destroyed (their receivers outlive the test)
        for (ActivityController<? extends Activity> c : stack)
            try {
                // Every leftover controller is paused, stopped and destroyed. One that is already
                // past a stage throws, and the exception is swallowed so the rest are still torn
                // down.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        // Clearing started here lets tests assert the exact sequence of activity types from a
        // fresh start.
        stack.clear();
        started.clear();
        clearRefreshQueue();
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.0082);
        here.setLongitude(28.9784);
        // The location is stamped with the current wall clock.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        ShadowSettings.setCanDrawOverlays(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Empties IApiPlugin's refresh queue: Robolectric starts each test's clock over, so a plugin
     * queued by an earlier test would keep a send time in this test's future and, first in the
     * queue, hold back every card's refresh.
     */
    private static void clearRefreshQueue() {
        try {
            // The field is looked up by its declared name. If it is renamed in IApiPlugin, this
            // throws and host() fails with an IllegalStateException.
            Field f = IApiPlugin.class.getDeclaredField("refreshThreadQueque");
            f.setAccessible(true);
            Set<?> queue = (Set<?>) f.get(null);
            // The clear holds the set's monitor, so it cannot interleave with other code that
            // synchronizes on the same set.
            synchronized (queue) {
                queue.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the controller and cloud stand-in with that serial; it points the app at itself. */
    public static HubStandIn hub(String serial) throws Exception {
        return HubStandIn.start(WSS_PORT, HTTPS_PORT, serial);
    }

    /** A saved controller, as AddDeviceActivity saves it. */
    public static Connection saveController(String name, String serial) throws Exception {
        Connection c = new Connection();
        c.setId(UUID.randomUUID().toString());
        c.setConnectionName(name);
        c.setSerialNumber(serial);
        BaseApplication.getInstance().getConnectionDao().create(c);
        return c;
    }

    /** The manifest's launcher intent, with the given extras (key, value, ...). */
    public static Intent launcherIntent(String... extras) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Extras are read as key, value pairs, and a trailing key without a value is ignored. For
        // example, ("a", "1", "b") puts only a=1.
        for (int i = 0; i + 1 < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** Starts an activity on top of the stack, as Android does for an intent naming it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded from the intent's component, so the intent must be explicit. An
            // intent without a component throws a NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The old top is paused before the new activity is built and is stopped only after the
            // new one is set up. This follows Android's callback order when one activity covers
            // another.
            if (!stack.isEmpty())
                stack.get(stack.size() - 1).pause();
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            started.add(type);
            // setup() creates, starts, resumes and makes the activity visible, so the activity
            // returned below is already resumed.
            controller.setup();
            if (stack.size() > 1)
                stack.get(stack.size() - 2).stop();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher as Android starts it. */
    public static Activity launch(String... extras) {
        return start(launcherIntent(extras));
    }

    public static Activity current() {
        // Returns null when nothing has been started since host() or every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and clock for one step; follows started and finished activities. */
    public static void step() {
        // idleFor runs every main-looper task due within the next STEP_MS of simulated time and
        // moves the clock forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        Intent next;
        // All start requests queued by the app are drained. Only intents naming a component in
        // this app's own package are started; the rest are dropped.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName()))
                start(next);
        // Walking from the top down keeps the remaining indexes valid while finished controllers
        // are removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing())
                continue;
            // Only the top activity is still resumed, so only it is paused. Activities below were
            // already stopped when they were covered.
            boolean top = i == stack.size() - 1;
            if (top)
                c.pause();
            c.stop().destroy();
            stack.remove(i);
            // When the top finishes, the activity now exposed is restarted and resumed, as Android
            // brings back the one underneath.
            if (top && !stack.isEmpty())
                stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** Steps until the condition holds or boundMs of real time pass; true if it holds. */
    public static boolean until(BooleanSupplier condition, long boundMs) {
        // The bound is real time. Each round steps STEP_MS of simulated time and then sleeps
        // STEP_MS, so a 5000 ms bound allows at most about 100 rounds and about 5000 ms of
        // simulated time.
        long end = System.currentTimeMillis() + boundMs;
        while (true) {
            step();
            // The condition is checked after each step, so it is tried at least once even when
            // boundMs is 0.
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had timed out, returning false.
                return false;
            }
        }
    }

    /** Steps for ms of real time. */
    public static void idle(long ms) {
        // The condition never holds, so this always runs the full time and discards the false
        // result.
        until(() -> false, ms);
    }

    /** Until the top activity is of that type; it, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T until(Class<T> type, long boundMs) {
        // current() is read again after the wait. The cast holds because until returned true only
        // when type.isInstance(current()) held, and nothing steps in between.
        return until(() -> type.isInstance(current()), boundMs) ? (T) current() : null;
    }

    /** Saves a controller with the hub's serial and starts the launcher on it; MainActivity or null. */
    public static MainActivity signIn(String serial, long boundMs) throws Exception {
        Connection c = saveController("Home", serial);
        // The saved connection's generated id is handed to the launcher as the connectionId extra.
        launch("connectionId", c.getId());
        return until(MainActivity.class, boundMs);
    }

    /** Finishes every activity left. */
    public static void finishAll() {
        // Each activity is only marked finishing here. The single step afterwards tears them all
        // down through step()'s loop.
        for (ActivityController<? extends Activity> c : stack)
            c.get().finish();
        step();
    }

    /** The window as drawn, under target/screens/name.png (needs @GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws Exception {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at the full display size first makes the decor view draw at
        // screen size even if it has never been laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory, and target/screens is created on first
        // use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
