/*
 * Sets up the app's process-wide state when it starts. It opens the local SQLite database, keeps
 * DAOs for connection and widget records, and starts the widget foreground service if any widget
 * rows exist. onCreate stores the instance in a static field so other code can reach the DAOs
 * through getInstance. startWidgetService and stopWidgetService both check the widget row count,
 * so the service runs only while widgets are stored.
 */
package com.rentalio.inspinia.mobile.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.rentalio.inspinia.mobile.appwidget.WidgetService;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.database.SQLiteAndroid;
import com.rentalio.inspinia.mobile.database.Widget;
import com.rentalio.template.entity.ISQLite;
import com.j256.ormlite.dao.Dao;

public class BaseApplication extends Application {

    private Intent widgetServiceIntent;
    private Dao<Connection, String> connectionDao;
    private Dao<Widget, String> widgetDao;

    /**
     * Null until onCreate runs; after that it always refers to this application object.
     */
    static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public Dao<Connection, String> getConnectionDao() {
        return connectionDao;
    }

    public Dao<Widget, String> getWidgetDao() {
        return widgetDao;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SQLiteAndroid.setContext(this);


        try {
            // The database file is local.db in the app's database directory. If this fails, both
            // DAOs stay null, the service is not started, and the exception is only printed.
            ISQLite sqLite = SQLiteAndroid.prepair(getDatabasePath("local.db").getCanonicalPath());
            connectionDao = sqLite.getDao(Connection.class);
            widgetDao = sqLite.getDao(Widget.class);
            startWidgetService();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startWidgetService() {

        try {

            // The service is started only when at least one widget row exists. Any exception,
            // including a null DAO, is swallowed.
            if (widgetDao.queryBuilder().countOf() > 0) {

                widgetServiceIntent = new Intent(this, WidgetService.class);
                // If the service is already running, its live instance is reached through the
                // static mService field and restarted instead of launching a second one.
                if (!getInstance().isServiceRunning(WidgetService.class)) {
                    ContextCompat.startForegroundService(this, widgetServiceIntent);
                } else {
                    WidgetService.mService.startService();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void stopWidgetService() {

        try {

            // The service is stopped only once no widgets remain and this process holds the intent
            // from an earlier start call. The intent is then cleared so a repeated call does
            // nothing.
            if (widgetDao.queryBuilder().countOf() == 0) {

                if (widgetServiceIntent != null) {
                    stopService(widgetServiceIntent);
                    widgetServiceIntent = null;

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(2);

                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Checks every running service and returns true on the first one whose class name matches.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when this process's importance is either foreground or visible.
     */
    public boolean appForegrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }


}
