/*
 * Runs a foreground service that keeps the shared SocketManager connection open while the app is
 * in the background and the network is up, and registers each stored device that has widgets.
 * onStartCommand shows the ongoing notification, watches connectivity and calls startService.
 * startService gets a Firebase push token if none is cached and then starts a static timer. Each
 * timer tick calls connect and then registerDevice; both return quietly when there is nothing to
 * do and swallow failures, so the next tick retries. Values arriving through the SocketManager
 * callbacks are forwarded to socketDataListener, and onDestroy clears registrations and stops the
 * timer.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.LauncherActivity;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.socket.MobileSocketClient;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.rentalio.inspinia.mobile.util.SslUtils;
import com.rentalio.util.cyrpto.Cyrpto;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONObject;

public class WidgetService extends Service implements SocketManager.SocketEventListener {
    /**
     * Holds the running instance from onStartCommand until onDestroy, and is null otherwise.
     */
    public static WidgetService mService = null;
    SocketManager socketManager;
    private static final int NOTIFICATION_ID = 45908;
    private static final String CHANNEL_ID = "WidgetServiceChannel";
    /**
     * Empty means not yet fetched; since the field is static, a fetched token stays for the rest
     * of the process.
     */
    private static String pushToken = "";

    public SocketDataListener socketDataListener;
    public static boolean isForegroundCheck = true;
    /**
     * Static, so only one timer runs across service instances; startService creates it only when
     * null, and onDestroy cancels and clears it.
     */
    private static Timer timer;
    /**
     * Starts as true, so ticks try to connect until the network callback reports a loss.
     */
    private static boolean networkAvailable = true;
    private boolean networkCallbackRegistered = false;
    /**
     * Skips work while the app is in the foreground or the network is lost. registerDevice does
     * nothing until the client reports isConnected. The catch keeps an exception from escaping
     * run, which would end the Timer's thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Log.i("WIDGET_SERVICE", "running");
            if (networkAvailable && !BaseApplication.getInstance().appForegrounded()) {
                try {
                    connect();
                    registerDevice();
                } catch (Exception e) {
                }

            }
        }
    };

    /**
     * Only flips networkAvailable; the timer task reads it on its next tick.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            networkAvailable = true;
            Log.i("WIDGET ", "NETWORK AVAILABLE");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            networkAvailable = false;
            Log.i("WIDGET ", "NETWORK LOST");
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26; creating one with an existing id again
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Widget Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );
            serviceChannel.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }


        // From API 31 a PendingIntent needs a mutability flag, so FLAG_IMMUTABLE is set there.
        int pendingIntentFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        }
        Intent notificationIntent = new Intent(this, LauncherActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, pendingIntentFlag);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Inspinia Sky")
                .setContentText("You are connected to Inspinia-Sky App")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();

        // Promotes the service to the foreground with this notification before any socket work
        // starts.
        startForeground(2, notification);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Registered at most once per instance; from API 24 it follows the default network, and
        // before that any network with internet capability.
        if (networkCallbackRegistered) {
            // The callback stays registered from an earlier start command.
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
        networkCallbackRegistered = true;
        try {
            mService = this;
            startService();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it until it
        // is started again.
        return START_NOT_STICKY;
    }

    /**
     * The timer waits for a push token: with none cached it starts only when Firebase returns one
     * successfully, so a failed fetch leaves no timer until startService runs again. The first
     * tick runs at once, then every 5000 ms.
     */
    public void startService() {
        if (socketDataListener == null) {
            BlockWidgetProvider.addSocketListener();
        }
        socketManager = SocketManager.getInstance();
        if (pushToken.equals("")) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            try {
                                if (task.isSuccessful()) {
                                    pushToken = task.getResult();
                                    if (timer == null) {
                                        timer = new Timer();
                                        timer.schedule(timerTask, 0, 5000);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        } else {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 0, 5000);
            }
        }
    }

    /**
     * Acts only when there is no client or it is not connected. It builds an SSL context from the
     * named certificate file and installs its socket factory both for MobileSocketClient and as
     * the process-wide HttpsURLConnection default. The client id is the device UUID passed through
     * Cyrpto.MD5HexToUUID.
     */
    private void connect() {
        try {
            if (socketManager.getClient() == null || !socketManager.getClient().isConnected) {
                SSLContext sslContext = SslUtils.getSslContextForCertificateFile(BaseApplication.getInstance(), "skyplatform.cer");
                MobileSocketClient.setSocketFactory(sslContext.getSocketFactory());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                String clientId = Cyrpto.MD5HexToUUID(socketManager.getDeviceUUID(getApplicationContext()));
                socketManager.addSocketEventListener(this);
                socketManager.connect(clientId, pushToken, null);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Needs a connected client, and a failed connection query is treated as no connections. Each
     * serial number becomes a device id through Cyrpto.MD5HexToUUID. Ids already in
     * registeredCallbackListener are skipped, and only ids with at least one widget row are
     * registered. The try wraps the whole loop, so an exception on one connection skips the rest
     * until the next tick.
     */
    private void registerDevice() {
        if (socketManager.getClient() != null && socketManager.getClient().isConnected) {
            List<Connection> connectionList;
            try {
                connectionList = BaseApplication.getInstance().getConnectionDao().queryForAll();
            } catch (SQLException throwables) {
                connectionList = new ArrayList<>();
                throwables.printStackTrace();
            }
            if (connectionList.size() > 0) {
                try {
                    for (Connection connection : connectionList) {
                        String device_id = Cyrpto.MD5HexToUUID(connection.getSerialNumber());
                        if (socketManager.getClient().registeredCallbackListener.get(device_id) == null) {
                            List<?> widgetList = BaseApplication.getInstance().getWidgetDao().queryBuilder().where().eq("device_id", device_id).query();
                            if (widgetList.size() > 0) {
                                socketManager.registerDevice(getApplicationContext(), false, device_id, this);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing before startService has set socketManager.
     */
    public void sendData(String deviceId, String ioId, String message, String readApiType) {
        if (socketManager != null) {
            socketManager.send(deviceId, ioId, message, readApiType);
        }
    }

    /**
     * A missing client or any other failure while clearing registrations is ignored.
     */
    public void disconnect() {
        try {
            if (socketManager != null) {
                socketManager.getClient().clearRegisteredDevices();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clearing the static timer lets a later instance create a fresh one that runs its own task.
     */
    @Override
    public void onDestroy() {
        disconnect();
        Log.i("WIDGET SERVICE ", "DESTROYED");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mService = null;
        super.onDestroy();
    }

    @Override
    public void onMessage(String sourceId, JSONObject message) {

    }

    @Override
    public void onDataResponse(String sourceId, JSONObject message) {

    }

    /**
     * Tries to attach the data listener first if none is set, then forwards id and value; sourceId
     * is not passed on.
     */
    @Override
    public void onReceive(String sourceId, String id, Object value) {
        if (socketDataListener == null) {
            BlockWidgetProvider.addSocketListener();
        }
        socketDataListener.onDataReceive(id, value);
    }

    @Override
    public void onPermissionDenied(String sourceId) {

    }

    @Override
    public void onUnRegistered(String sourceId) {

    }

    @Override
    public void onRegistered(String sourceId) {
        Log.i("WIDGET SERVICE", "Registered Succcess:" + sourceId);
    }

    @Override
    public void onRegisterWaiting(String sourceId) {

    }

    /**
     * Only makes sure the data listener is attached; device registration happens on the timer's
     * next tick.
     */
    @Override
    public void onSocketConnected(MobileSocketClient socketClient) {
        Log.d("WIDGET_PROXY", "Socket Connected");
        if (socketDataListener == null) {
            BlockWidgetProvider.addSocketListener();
        }
    }

    @Override
    public void onSocketDisconnect(MobileSocketClient socketClient) {
        Log.d("WIDGET_PROXY", "Socket Disconnected");
    }

    @Override
    public void onDbChanging() {

    }

    @Override
    public void onDbChanged(String json) {

    }

    /**
     * Receives each id and value that onReceive forwards.
     */
    public interface SocketDataListener {
        void onDataReceive(String ioId, Object value);
    }
}
