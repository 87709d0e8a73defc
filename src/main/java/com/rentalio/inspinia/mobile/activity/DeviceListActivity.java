/*
 * Shows the stored device connections as a list, lets the user add, edit or delete them, and opens
 * a chosen connection after location permission and GPS checks. onCreate loads every Connection
 * row from the DAO into connectionList. The adapter is attached either when the shared-element
 * enter transition ends or by a one-second fallback in onResume. A row tap stores its Connection,
 * then goes through checkLocationPermission, the permission or settings result, and connect(),
 * which starts LauncherActivity with the connection id. A local broadcast receiver reloads or
 * trims the list when another screen adds, updates or deletes a device, and the options menu
 * fetches a server list on a single background thread.
 */
package com.rentalio.inspinia.mobile.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.transition.Transition;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.DeviceListAdapter;
import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.fragment.ServerListFragment;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.rentalio.util.http.HttpHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import es.dmoral.toasty.Toasty;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Registered as the adapter's click listener, so row taps and the per-row edit and delete buttons
 * all come back here with an adapter position.
 */
public class DeviceListActivity extends BaseActivity
        implements DeviceListAdapter.OnItemClickListener {

    RecyclerView  recyclerView;
    /**
     * Shared with the adapter through adapter.deviceList; reloads replace this list object, so
     * each reload must reassign deviceList or the adapter keeps showing the old list.
     */
    List<Connection> connectionList;
    /**
     * Set by onItemClick and read later by connect(), which may run only after a permission prompt
     * or a settings screen returns, so it must keep the tapped row across that round trip.
     */
    Connection connection;
    FloatingActionButton addButton;
    /**
     * Position of the row last sent to the edit screen; -1 means none, and the DEVICE_DELETED
     * broadcast uses it to know which row to remove.
     */
    private int selectedPosition = -1;
    DeviceListAdapter adapter;
    RelativeLayout noRecordView;
    /**
     * Created in config(); onCreate adds a listener to it, so config() has to run first.
     */
    MaterialContainerTransform transform;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int LOCATION_PERMISSION_REQUEST_CODE = 1101;
    /**
     * connect() runs when the settings screen returns any result code other than RESULT_OK,
     * which is how a return from the app details screen is handled, and location permission is
     * now held. connect() itself checks only
     * GPS, not the permission.
     */
    private final ActivityResultLauncher<Intent> permissionResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result.getResultCode() != RESULT_OK
                        && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
                    connect();
                }
            }
    );

    /**
     * The result is ignored, so after turning GPS on the user has to tap the row again to reach
     * connect().
     */
    private final ActivityResultLauncher<Intent> gpsResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Nothing to do when the user returns from the location settings
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Transition setup runs before super.onCreate so the window's shared-element transitions
        // are in place when the window is created; any exception it throws is ignored.
        try {
            config();
        } catch (Exception e) {
        }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_device_list);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Tints the toolbar overflow icon white.
            DrawableCompat.setTint(toolbar.getOverflowIcon(), ContextCompat.getColor(this, R.color.white));
            addButton = findViewById(R.id.fab_add);
            noRecordView = findViewById(R.id.relative_no_record);

            ImageView imageLogoView = findViewById(R.id.image_logo_view);
            recyclerView = findViewById(R.id.recycler_view);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            try {
                // Shows the installed version name; if the lookup throws, the no-internet check is
                // skipped as well.
                String version = "Version " + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                ((TextView) findViewById(R.id.text_version_view)).setText(version);
                if (!isNetworkAvailable(getApplication()))
                    Toasty.error(this, getString(R.string.no_internet), Toast.LENGTH_LONG, true).show();
            } catch (Exception e) {
            }
            // A non-null logo bitmap replaces the image in the layout; null keeps the layout's own
            // image.
            Bitmap bitmap = getMerchantLogo();

            if (bitmap != null)
                imageLogoView.setImageBitmap(bitmap);

            // The receiver listens for all three device actions and is unregistered and set to
            // null in onDestroy.
            if (broadcastReceiver != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BroadcastKey.DEVICE_ADDED);
                intentFilter.addAction(BroadcastKey.DEVICE_UPDATED);
                intentFilter.addAction(BroadcastKey.DEVICE_DELETED);
                LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
            }

            try {
                // On a database error the list becomes empty, so the rest of onCreate still works
                // and the empty-state view is shown.
                connectionList = BaseApplication.getInstance().getConnectionDao().queryForAll();
            } catch (SQLException e) {
                connectionList = new ArrayList<>();
                e.printStackTrace();
            }
            if (connectionList.size() > 0) {
                noRecordView.setVisibility(View.GONE);

            } else {
                noRecordView.setVisibility(View.VISIBLE);
            }
            // The adapter is built only when the enter transform ends, so the item layout
            // animation plays after the container animation rather than during it.
            transform.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    adapter = new DeviceListAdapter(connectionList, DeviceListActivity.this);
                    LayoutAnimationController controller =
                            AnimationUtils.loadLayoutAnimation(DeviceListActivity.this, R.anim.item_right_anim);
                    recyclerView.setLayoutAnimation(controller);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            // Opens AddDeviceActivity with the button as a shared element named "fab".
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DeviceListActivity.this, AddDeviceActivity.class);
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(DeviceListActivity.this, addButton, "fab").toBundle();
                    startActivity(intent, bundle);
                }
            });

        }



    @Override
    protected void onResume() {
        super.onResume();
        // Fallback for when the transition listener never creates the adapter. It runs one second
        // after every resume, but the null check means the adapter is built at most once, and this
        // path sets no layout animation.
        try {
            // Attach the adapter if the enter transition did not do it
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        adapter = new DeviceListAdapter(connectionList, DeviceListActivity.this);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }, 1000);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onItemClick(int position) {
        // Records the tapped Connection before any permission check, because the permission and
        // settings callbacks later reach connect() without a position.
        connection = connectionList.get(position);
        checkLocationPermission();

    }

    /**
     * With neither fine nor coarse location granted, a rationale case sends the user to the app
     * details settings through permissionResultLauncher; otherwise both permissions are requested
     * together. If either one is already granted, connect() runs at once.
     */
    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                BottomDialog.show(getString(R.string.title_location_perm), getString(R.string.message_location_perm))
                        .setCancelable(true)

                        .setCancelButton(getString(R.string.button_ok), new OnDialogButtonClickListener<BottomDialog>() {
                            @Override
                            public boolean onClick(BottomDialog baseDialog, View v) {
                                baseDialog.dismiss();
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", DeviceListActivity.this.getPackageName(), null)
                                );
                                permissionResultLauncher.launch(intent);
                                return false;
                            }
                        });
            } else {
                // The order here, fine then coarse, decides the indexes in grantResults.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            }
        } else {
            connect();
        }
    }

    /**
     * Reacts only to this screen's location request code; other request codes fall through with no
     * action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Index 1 is the coarse-location result, given the order in requestPermissions. An
            // empty array, as on a cancelled prompt, shows the error toast.
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                connect();
            } else {
                Toasty.error(this, getString(R.string.err_location_perm), Toast.LENGTH_SHORT, true).show();
            }
            return;
        }
    }

    /**
     * Starts LauncherActivity only when GPS is on; otherwise it shows a dialog whose button opens
     * the system location settings.
     */
    private void connect() {
        if (isGPSEnabled(this)) {
            Intent intent = new Intent(DeviceListActivity.this, LauncherActivity.class);
            // NEW_TASK with CLEAR_TOP, plus finish() below, removes this list from the back stack
            // once a connection is opened.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Reads the field set by onItemClick, so a row must have been tapped first.
            intent.putExtra("connectionId", connection.getId());
            startActivity(intent);
            finish();
        } else {
            BottomDialog.show(getString(R.string.title_gps_perm), getString(R.string.message_gps_perm))
                    .setCancelable(true)

                    .setCancelButton(getString(R.string.button_ok), new OnDialogButtonClickListener<BottomDialog>() {
                        @Override
                        public boolean onClick(BottomDialog baseDialog, View v) {
                            baseDialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            gpsResultLauncher.launch(intent);
                            return false;
                        }
                    });
        }
    }

    /**
     * The database delete runs first, and the list and adapter change only if it succeeds; on
     * SQLException the row stays visible.
     */
    @Override
    public void onDeleteButtonClick(int position) {
        Connection connection = connectionList.get(position);
        try {
            BaseApplication.getInstance().getConnectionDao().delete(connection);
            // The row is removed from the list before notifyItemRemoved so the adapter's item
            // count already matches the removal.
            connectionList.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.deviceList= connectionList;
            if (connectionList.size() > 0) {
                noRecordView.setVisibility(View.GONE);

            } else {
                noRecordView.setVisibility(View.VISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onEditButtonClick(ImageView imageView,TextView nameText, TextView deviceIdText, int position) {
        // Saved so that a later DEVICE_DELETED broadcast from the edit screen can remove this same
        // row.
        selectedPosition = position;
        Intent intent = new Intent(DeviceListActivity.this, AddDeviceActivity.class);
        // The icon's tag must hold an Integer resource id; a null tag fails on unboxing here.
        int resId = (int) imageView.getTag();
        intent.putExtra("imageResId", resId);
        // The three views are shared elements, paired by these transition names with views on the
        // edit screen.
        Pair<View, String> p1 = new Pair<>(imageView, "device");
        Pair<View, String> p2 = new Pair<>(nameText, "description");
        Pair<View, String> p3 = new Pair<>(deviceIdText, "deviceId");

        intent.putExtra("connectionId",connectionList.get(position).getId());
        startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this,p1,p2,p3).toBundle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Created on demand by the server-settings action and shut down in onDestroy.
     */
    ExecutorService executor;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.server_settings) {
            try {
                WaitDialog.show(getString(R.string.please_wait)).setBackgroundColor(Color.TRANSPARENT);
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(DeviceListActivity.this);
                final String selectedServer = prefs.getString("inspinia_server", "platform.example");
                final String serverURL = String.format(Locale.ENGLISH, "https://%s", selectedServer);
                final String url = String.format(Locale.ENGLISH, "%s/api/serverlist",
                        serverURL);

                // A new single-thread executor is made when none exists or the old one has been
                // shut down.
                if (executor == null || executor.isShutdown())
                    executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The blocking HTTP call runs on the executor thread; a null or blank
                        // string counts as failure further down.
                        final String result = HttpHelper.getJSON(url
                                , null, String.class
                                , 5000, 5000
                                , null);
                        // Posts back to the main thread because dialogs and fragments may only be
                        // touched there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The wait dialog is dismissed only while the activity is
                                    // still alive.
                                    if (!isFinishing() && !isDestroyed())
                                        WaitDialog.dismiss();

                                    // On failure the stored server is reset to the default host,
                                    // so the next attempt queries that host.
                                    if (result == null || result.trim().isEmpty()) {
                                        TipDialog.show(getString(R.string.fail_server_list), WaitDialog.TYPE.ERROR)
                                                .setBackgroundColor(Color.TRANSPARENT);
                                        SharedPreferences prefs =
                                                PreferenceManager.getDefaultSharedPreferences(DeviceListActivity.this);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("inspinia_server",
                                                "platform.example");
                                        editor.apply();
                                    } else {
                                        // A parse error lands in the catch below and is ignored;
                                        // the wait dialog has already been dismissed by then.
                                        final JSONObject data = (JSONObject) new JSONParser().parse(result);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The fragment gets the parsed server data and the
                                                // host that was queried.
                                                ServerListFragment serverListFragment = new ServerListFragment(data, selectedServer);
                                                serverListFragment.show(getSupportFragmentManager(), null);
                                            }
                                        }, 250);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }
                });
            } catch (Exception ex) {
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void config() {
        // Names the content view "logo" so the container transform can match it as the shared
        // element, then applies the same transform to enter and return.
        findViewById(android.R.id.content).setTransitionName("logo");
        setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        transform = new MaterialContainerTransform();
        transform.setScrimColor(Color.TRANSPARENT);
        transform.addTarget(android.R.id.content);
        transform.setDuration(500);
        getWindow().setSharedElementEnterTransition(transform);
        getWindow().setSharedElementReturnTransition(transform);
    }

    /**
     * Keeps connectionList and the adapter in step with changes made on other screens.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BroadcastKey.DEVICE_ADDED)) {
                try {
                    // Reloads every row instead of inserting one, then assumes the new row is
                    // last; going from 3 rows to 4 gives notifyItemInserted(3).
                    connectionList = BaseApplication.getInstance().getConnectionDao().queryForAll();
                    adapter.deviceList= connectionList;
                } catch (SQLException e) {
                    connectionList = new ArrayList<>();
                    e.printStackTrace();
                }

                if (connectionList.size() > 0) {
                    noRecordView.setVisibility(View.GONE);

                }
                adapter.notifyItemInserted(connectionList.size() - 1);

            } else if (intent.getAction().equals(BroadcastKey.DEVICE_UPDATED)) {
                try {
                    // An update reloads the whole list and redraws every row.
                    connectionList = BaseApplication.getInstance().getConnectionDao().queryForAll();
                    adapter.deviceList= connectionList;
                } catch (SQLException e) {
                    connectionList = new ArrayList<>();
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(BroadcastKey.DEVICE_DELETED)) {
                // Acts only when onEditButtonClick has set a position; the row is deleted from the
                // database here, and selectedPosition goes back to -1 only on success.
                if (selectedPosition != -1) {
                    Connection connection = connectionList.get(selectedPosition);
                    try {
                        BaseApplication.getInstance().getConnectionDao().delete(connection);
                        connectionList.remove(selectedPosition);
                        adapter.notifyItemRemoved(selectedPosition);
                        adapter.deviceList= connectionList;
                        selectedPosition = -1;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (connectionList.size() > 0) {
                        noRecordView.setVisibility(View.GONE);

                    } else
                        noRecordView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and nulls it so the guarded unregister runs once, then stops
        // the executor thread.
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        try {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        } catch (Exception ex) {
        }
    }
}
