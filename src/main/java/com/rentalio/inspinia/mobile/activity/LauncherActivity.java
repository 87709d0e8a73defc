/*
 * Runs the app's start-up screen, which decides whether to resume a saved device connection or
 * send the user to the device list. On first creation it installs a shared TLS socket factory,
 * then fetches a push token and picks a connection id from saved preferences or intent extras.
 * With GPS on and location permission granted, it reads the last location, connects the socket
 * manager on a worker thread and registers the device. Socket callbacks then load permissions and
 * scenarios into the session and open the main screen, or clear the session and fall back to the
 * device list. Static flags share registration and config-update state across instances.
 */
package com.rentalio.inspinia.mobile.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.ProxyClient;
import com.rentalio.inspinia.mobile.appwidget.WidgetService;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.socket.MobileSocketClient;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.rentalio.inspinia.mobile.util.SessionHelper;
import com.rentalio.inspinia.mobile.util.SslUtils;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.cyrpto.Cyrpto;
import com.rentalio.util.thread.ThreadUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.j256.ormlite.dao.Dao;
import com.kongzue.dialogx.dialogs.WaitDialog;

import es.dmoral.toasty.Toasty;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Launch activity that also listens to the socket manager; most navigation after start-up comes
 * from its socket callbacks rather than from onCreate.
 */
public class LauncherActivity extends BaseActivity implements SocketManager.SocketEventListener {
    /**
     * Static, so it is shared by every instance; it makes onRegistered act only once and is
     * cleared again in onCreate and onDbChanging.
     */
    private static boolean isRegistered;
    SharedPreferences sharedPref;
    ImageView logoView;

    SocketManager socketManager = SocketManager.getInstance();
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Stays empty when the token task fails, and the empty value is still handed to the socket
     * manager.
     */
    private String pushToken = "";

    /**
     * Id of the Connection row being signed in; written from the token callback and by signIn,
     * read by the registration callbacks, and may be null.
     */
    private String connectionId;

    /**
     * Set after each navigation so that onStop finishes this activity.
     */
    private boolean isFinish = false;

    /**
     * Static, so the context is built at most once per process, however many times the launcher is
     * recreated.
     */
    private static SSLContext sslContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        logoView = findViewById(R.id.image_logo_view);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Reset on each launch so that a fresh registration callback is not ignored.
        isRegistered = false;

        if (WidgetService.mService != null) {
            WidgetService.mService.disconnect();
        }

        // Only the first creation loads the bundled certificate; the same socket factory is
        // installed for ProxyClient and as the process-wide HttpsURLConnection default.
        if (LauncherActivity.sslContext == null) {
            LauncherActivity.sslContext = SslUtils.getSslContextForCertificateFile(this, "skyplatform.cer");

            ProxyClient.setSocketFactory(LauncherActivity.sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(LauncherActivity.sslContext.getSocketFactory());
        }

        // A missing or unreadable logo is ignored, leaving the layout's default image.
        try {
            Bitmap bmMerchantLogo = getMerchantLogo();
            if (bmMerchantLogo != null) {
                Glide.with(this).load(bmMerchantLogo).into(logoView);
            }
        } catch (Exception e) {
        }

        // All connection work waits for this asynchronous token request, so onCreate returns
        // before any of it starts.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {

                        try {
                            if (task.isSuccessful()) {
                                pushToken = task.getResult();
                            }
                            // A saved lastConnectionId takes priority over the intent extra;
                            // setSession(null) clears it, after which only the extra can supply an
                            // id.
                            String savedConnectionId = sharedPref.getString("lastConnectionId", null);
                            if (savedConnectionId != null) {
                                connectionId = savedConnectionId;
                            } else {
                                Intent intent = getIntent();
                                connectionId = intent.getStringExtra("connectionId");
                            }

                            String deviceId = getIntent().getStringExtra("deviceId");
                            SocketManager.getInstance().setPushToken(pushToken);
                            // Needs an id or a device serial, GPS enabled, and either fine or
                            // coarse location permission; any missing condition leads to the
                            // device list.
                            if ((connectionId != null || deviceId != null) && isGPSEnabled(LauncherActivity.this) &&
                                    (ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                            ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                                fusedLocationClient.getLastLocation().addOnSuccessListener(LauncherActivity.this, new OnSuccessListener<Location>() {
                                    @Override
                                    public void onSuccess(Location location) {
                                        // getLastLocation yields null when no cached fix exists;
                                        // the user is told and sent to the device list.
                                        if (location == null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toasty.error(LauncherActivity.this, getString(R.string.location_info_not_found), Toast.LENGTH_LONG, true).show();
                                                }
                                            });
                                            showDeviceListActivity();
                                            return;
                                        }

                                        // When both are present, the connection id wins and the
                                        // deviceId extra is ignored.
                                        if (connectionId != null) {
                                            final String finalConnectionId = connectionId;
                                            connectSocket(pushToken, location, new SocketConnectionListener() {
                                                @Override
                                                public void onConnectionSuccess() {
                                                    signIn(finalConnectionId);
                                                }

                                                @Override
                                                public void onConnectionFailure() {
                                                    showDeviceListActivity();
                                                }
                                            });

                                        } else if (deviceId != null) {

                                            connectSocket(pushToken, location, new SocketConnectionListener() {
                                                @Override
                                                public void onConnectionSuccess() {
                                                    try {
                                                        // With no row for this serial, get(0) throws and the
                                                        // catch sends the user to the device list.
                                                        List<Connection> list = BaseApplication.getInstance().getConnectionDao().queryForEq("serial_number", deviceId);
                                                        Connection connection = list.get(0);
                                                        signIn(connection.getId());

                                                    } catch (Exception e) {
                                                        showDeviceListActivity();
                                                    }
                                                }

                                                @Override
                                                public void onConnectionFailure() {
                                                    showDeviceListActivity();
                                                }
                                            });

                                        }
                                    }
                                });
                            } else {
                                showDeviceListActivity();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showDeviceListActivity();
                        }
                    }
                });
    }

    /**
     * Connects the socket on a worker thread and reports the outcome once through the listener, on
     * that worker thread, so its callbacks must post any UI work themselves.
     */
    private void connectSocket(String pushToken, Location location, SocketConnectionListener listener) {
        // Offline, it opens the device list directly with clear-top flags and returns without
        // calling the listener.
        if (!isNetworkAvailable(getApplication())) {
            Intent nextIntent = new Intent(this, DeviceListActivity.class);
            Bundle options = ActivityOptions.makeSceneTransitionAnimation(this, logoView, "logo").toBundle();
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(nextIntent, options);
            isFinish = true;
            return;
        }

        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                boolean isConnected = false;
                try {
                    // The socket identity comes from the device UUID, while signIn later derives
                    // its id from the connection's serial number.
                    String _unique_id = Cyrpto.MD5HexToUUID(SocketManager.getInstance().getDeviceUUID(getApplicationContext()));
                    // The listener is added before connecting so that events fired during connect
                    // reach this activity.
                    socketManager.addSocketEventListener(LauncherActivity.this);
                    socketManager.connect(_unique_id, pushToken, location);

                    // wait up to 10 seconds for the socket to come up
                    long started = System.currentTimeMillis();
                    while (true) {
                        if (System.currentTimeMillis() - started >= 10000) break;

                        if (socketManager.getClient() != null && socketManager.getClient().isConnected) {
                            isConnected = true;
                            break;
                        }

                        ThreadUtils.sleep(1000);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // An exception from connect leaves isConnected false, so it is reported as a
                // failure.
                if (isConnected) {
                    listener.onConnectionSuccess();
                } else {
                    listener.onConnectionFailure();
                }

            }
        });

    }

    /**
     * Looks up the connection row, requests its merchant logo and registers the device; the result
     * arrives later through the socket callbacks.
     */
    private void signIn(String connectionId) {
        try {
            showMessage(getString(R.string.connecting), Toast.LENGTH_LONG);
            this.connectionId = connectionId;
            Dao<Connection, String> connectionDao = BaseApplication.getInstance().getConnectionDao();
            // If no row has this id, getSerialNumber throws and the exception is only printed, so
            // no navigation happens here.
            Connection connection = connectionDao.queryForId(connectionId);
            requestMerchantLogo(connection.getSerialNumber());
            final String _unique_id = Cyrpto.MD5HexToUUID(connection.getSerialNumber());
            socketManager.registerDevice(this, true, _unique_id, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs at most once until isRegistered is reset; restores the session, marks the connection as
     * connected, then opens the main screen.
     */
    @Override
    public void onRegistered(String source) {
        if (isRegistered) return;
        isRegistered = true;

        // setSession makes blocking socket requests of up to 5 s each, so it runs on a worker
        // thread before the UI work is posted.
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                setSession(connectionId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Dao<Connection, String> connectionDao = BaseApplication.getInstance().getConnectionDao();
                            Connection connection = connectionDao.queryForId(connectionId);
                            connection.setConnected(true);
                            connectionDao.createOrUpdate(connection);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Closes the wait dialog that onDbChanging opened, and always clears
                            // the flag, even if dismissing fails.
                            if (dbChanging) {
                                WaitDialog.dismiss();
                            }
                        } catch (Exception ignored) {

                        } finally {
                            dbChanging = false;
                        }

                        // Clear-top and new-task flags stop the launcher and device list from
                        // staying under the main screen.
                        Intent nextIntent = new Intent(LauncherActivity.this, MainActivity.class);
                        Bundle options = ActivityOptions.makeSceneTransitionAnimation(LauncherActivity.this, logoView, "logo").toBundle();
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        LauncherActivity.this.startActivity(nextIntent, options);
                        isFinish = true;
                    }
                });
            }
        });
    }

    @Override
    public void onUnRegistered(String result) {
        Log.d("SOCKETTTT ", "onUnRegistered " + result);
        setSession(null);
        SocketManager.getInstance().close();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent nextIntent = new Intent(LauncherActivity.this, DeviceListActivity.class);
                Bundle options = ActivityOptions.makeSceneTransitionAnimation(LauncherActivity.this, logoView, "logo").toBundle();
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LauncherActivity.this.startActivity(nextIntent, options);
                isFinish = true;
            }
        });
    }

    @Override
    public void onPermissionDenied(String s) {
        showError(getString(R.string.connection_refused));
        setSession(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Dao<Connection, String> connectionDao = BaseApplication.getInstance().getConnectionDao();
                    Connection connection = connectionDao.queryForId(connectionId);
                    connection.setConnected(false);
                    connectionDao.createOrUpdate(connection);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onSocketConnected(MobileSocketClient client) {
        Log.d("SOCKETTTT ", "onSocketConnected");
    }

    @Override
    public void onSocketDisconnect(MobileSocketClient client) {
        setSession(null);
        SocketManager.getInstance().close();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent nextIntent = new Intent(LauncherActivity.this, DeviceListActivity.class);
                Bundle options = ActivityOptions.makeSceneTransitionAnimation(LauncherActivity.this, logoView, "logo").toBundle();
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LauncherActivity.this.startActivity(nextIntent, options);
                isFinish = true;
            }
        });
    }

    @Override
    public void onMessage(String s, JSONObject jsonObject) {

    }

    @Override
    public void onRegisterWaiting(String s) {
        showMessage(getString(R.string.confirm_waiting), Toast.LENGTH_SHORT);
    }

    @Override
    public void onReceive(String sender, String type, Object message) {

    }

    @Override
    public void onDataResponse(String sender, JSONObject data) {

    }

    @Override
    public void onDbChanging() {
        isRegistered = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait dialog opens only when none is showing and the local database
                    // already has a version above zero; if that check throws, a warning toast
                    // appears instead.
                    if (!dbChanging && SocketManager.getInstance().dbManager.getVersion() > 0) {
                        dbChanging = true;
                        WaitDialog.show(getString(R.string.config_updating)).setBackgroundColor(Color.TRANSPARENT);
                    }
                } catch (Exception e) {
                    Toasty.warning(LauncherActivity.this, getString(R.string.config_updating), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    @Override
    public void onDbChanged(String version) {
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                setSession(connectionId);
                try {
                    Dao<Connection, String> connectionDao = BaseApplication.getInstance().getConnectionDao();
                    Connection connection = connectionDao.queryForId(connectionId);
                    connection.setConnected(true);
                    connectionDao.createOrUpdate(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                SocketManager.getInstance().close(false);
                signIn(connectionId);
            }
        });

    }

    /**
     * With null, it clears the saved id and the session's scenario and page lists; otherwise it
     * queries permissions and scenarios over the socket and saves the id. It blocks in that case,
     * so it must not run on the UI thread.
     */
    private void setSession(String connectionId) {
        if (connectionId == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("lastConnectionId", null);
                    editor.apply();
                    SessionHelper.getInstance().scenarioList = null;
                    SessionHelper.getInstance().allowedPageIds = null;
                }
            });
        } else {
            JSONObject request = new JSONObject();
            // String.valueOf turns a null token into "null", and each single quote is doubled to
            // stay inside the SQL literal, so a'b becomes a''b.
            String escapedPushToken = String.valueOf(SocketManager.getInstance().getPushToken()).replace("'", "''");
            request.put("queryLocal", String.format(Locale.ENGLISH, "select * from tb_permission WHERE push_token = '%s'", escapedPushToken));
            // Waits up to 5000 ms; a null response leaves permissions null, which later counts as
            // no page restriction.
            JSONObject response = SocketManager.getInstance().sendDataSync(request, 5000);
            JSONArray permissions = null;
            if (response != null) {
                permissions = (JSONArray) response.get("queryResult");
            }

            JSONArray allowedPages = null;
            // Cleared before parsing, so a missing or unparsable permission leaves no stale page
            // list from an earlier session.
            SessionHelper.getInstance().allowedPageIds = null;
            if (permissions != null && permissions.size() > 0) {
                JSONObject permission = (JSONObject) permissions.get(0);
                if (permission != null && permission.containsKey("allowed_pages") && permission.get("allowed_pages") != null) {
                    String allowedPageStr = permission.get("allowed_pages").toString();
                    // The column holds JSON text such as ["SCENARIO"]; if parsing fails,
                    // allowedPages stays null.
                    if (!allowedPageStr.isEmpty()) {
                        JSONParser parser = new JSONParser();
                        try {
                            allowedPages = (JSONArray) parser.parse(allowedPageStr);
                            SessionHelper.getInstance().allowedPageIds = allowedPages;
                        } catch (Exception ex) {
                            //parse error
                        }
                    }
                }
            }
            // Scenarios load when there is no page list or it contains "SCENARIO"; a list like
            // ["HOME"] skips the query and leaves the previous scenarioList in place.
            if (allowedPages == null || allowedPages.contains("SCENARIO")) {
                JSONObject scenarioRequest = new JSONObject();
                scenarioRequest.put("queryLocal", "select * from tb_scenarios");
                JSONObject scenarioResponse = SocketManager.getInstance().sendDataSync(scenarioRequest, 5000);
                if (scenarioResponse != null) {
                    JSONArray scenarioList = (JSONArray) scenarioResponse.get("queryResult");
                    // A response without queryResult becomes an empty list; a null response leaves
                    // the previous scenarioList untouched.
                    if (scenarioList == null) {
                        scenarioList = new JSONArray();
                    }
                    SessionHelper.getInstance().scenarioList = scenarioList;
                }
            }
            // The id is saved only after both queries finish, so the next launch resumes from it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("lastConnectionId", connectionId);
                    editor.apply();
                }
            });
        }


    }

    /**
     * Posts to the main looper after 500 ms, so any thread may call it; unlike the other routes,
     * it adds no clear-top or new-task flags.
     */
    private void showDeviceListActivity() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent nextIntent = new Intent(LauncherActivity.this, DeviceListActivity.class);
                Bundle options = ActivityOptions.makeSceneTransitionAnimation(LauncherActivity.this, logoView, "logo").toBundle();
                LauncherActivity.this.startActivity(nextIntent, options);
                isFinish = true;
            }
        }, 500);

    }

    /**
     * Posts to the UI thread so that worker threads and socket callbacks can call it.
     */
    private void showMessage(String message, int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toasty.custom(LauncherActivity.this, message, null, Color.parseColor("#0093d3"), Color.WHITE, length, false, true).show();
            }
        });
    }

    private void showError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toasty.error(LauncherActivity.this, message, Toast.LENGTH_SHORT, true).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinish) {
            finish();
            isFinish = false;
        }
    }

    /**
     * Outcome of connectSocket; when the network is available, exactly one of these methods is
     * called per connect attempt, on a worker thread.
     */
    public interface SocketConnectionListener {
        void onConnectionSuccess();

        void onConnectionFailure();
    }

    /**
     * True while the config-update wait dialog is open; set in onDbChanging and cleared in
     * onRegistered.
     */
    static boolean dbChanging;
}
