/*
 * Drives home-screen widgets for control blocks, turning widget taps into view updates plus values
 * sent through WidgetService, and turning values pushed by WidgetService back into the same redraw
 * path. The last value seen for each input id is cached in the static inputValueMap. The switch,
 * dimmer and thermostat branches of onReceive read that cache to choose on or off. onDataReceive
 * fills the cache and then replays an intent through onReceive, so the widget redraws from the new
 * value. Stored Widget rows, matched on "widget_id", supply the colour, inputs and outputs;
 * onEnabled redraws from them and onDeleted removes them.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.database.Widget;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.HashMap;
import java.util.List;

public class BlockWidgetProvider extends BaseWidgetProvider implements WidgetService.SocketDataListener {
    /**
     * Maps an input id to the last value received for it, stored as a string; a missing id is read
     * as "0". It is static so values outlive a single broadcast, since the framework may build a
     * new provider object for each one.
     */
    public static HashMap<String, String> inputValueMap = new HashMap<>();

    /**
     * Only logs; drawing happens in onEnabled, in onReceive and through WidgetUtil.updateWidget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.i("APP WIDGET", "WIDGET UPDATE");
    }

    /**
     * Redraws every placed instance of this provider from its stored row; ids with no row are
     * skipped, and the first exception silently ends the loop.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.i("APP WIDGET", "WIDGET ENABLED");


        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, BlockWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            for (int appWidgetId : appWidgetIds) {
                // Several rows may share a widget id; only the first is used.
                List<Widget> widgets = BaseApplication.getInstance().getWidgetDao().queryBuilder().where().eq("widget_id", appWidgetId).query();
                if (widgets.size() > 0) {
                    Widget w = widgets.get(0);
                    WidgetUtil.updateWidget(BaseApplication.getInstance(), w);
                }

            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);


        // The listener-registration broadcast carries no widget extras, so it returns before they
        // are read.
        if (BroadcastKey.ACTION_ADD_SOCKET_LISTENER.equals(intent.getAction())) {
            // Registers only when the service is running and has no listener yet, so an existing
            // listener is never replaced.
            if (WidgetService.mService != null && WidgetService.mService.socketDataListener == null)
                WidgetService.mService.socketDataListener = this;
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        // Defaults to 0 when the extra is absent.
        final int widgetId = extras.getInt("widgetId");
        final String bgColor = extras.getString("bgColor");
        final String inputs = extras.getString("inputs", null);
        final String outputs = extras.getString("outputs", null);
        final String title = extras.getString("title", null);
        final String deviceId = extras.getString("deviceId", null);
        // True when "type" is missing or "INPUT"; any other type makes the branches below invert
        // the cached value.
        final boolean receiveDirection = extras.getString("type", "INPUT").equals("INPUT");
        final String properties = extras.getString("properties", null);


        if (BroadcastKey.ACTION_SWITCH.equals(intent.getAction())) {

            RemoteViews views = new RemoteViews(BaseApplication.getInstance().getPackageName(),
                    R.layout.app_widget_switch);


            String inId = WidgetUtil.getInputIdByName(inputs, "in");
            String value = inputValueMap.get(inId);
            value = value == null ? "0" : value;

            // With INPUT the cached value is shown as is: "0" is off, anything else is on. With
            // any other type it is inverted, so a cached "1" gives false and the output sent below
            // is "0".
            boolean state = receiveDirection ? value.equals("0") ? false : true : value.equals("0") ? true : false;

            // The view is pushed before the send, so it shows the new state even if sending fails.
            updateWidgetUI(views, widgetId, bgColor, state);

            // Intents replayed by onDataReceive carry no outputs, so a received value only redraws
            // and sends nothing back.
            if (outputs != null) {
                try {
                    final String outputValue = state ? "1" : "0";
                    String outId = WidgetUtil.getOutputIdByName(outputs, "out");
                    // A null service makes this throw, and the empty catch drops the send.
                    WidgetService.mService.sendData(deviceId, outId, outputValue, "INTEGER");
                } catch (Exception e) {
                }
            }
        } else if (BroadcastKey.ACTION_SCENARIO.equals(intent.getAction())) {

            final RemoteViews views = new RemoteViews(BaseApplication.getInstance().getPackageName(),
                    R.layout.app_widget_scenario);
            // Puts alpha 80 before the stored RGB hex, so "#ff0000" becomes "#80ff0000" for the
            // highlight.
            Drawable drawable = createDrawable("#80" + bgColor.replace("#", ""));
            Bitmap bitmap = drawableToBitmap(drawable);
            views.setImageViewBitmap(R.id.image_status_view, bitmap);

            if (outputs != null) {
                try {
                    String outId = WidgetUtil.getOutputIdByName(outputs, "value");
                    if(outId != null){
                        // A scenario always sends the constant "1" to the output named "value",
                        // and only if that output exists.
                        WidgetService.mService.sendData(deviceId, outId, "1", "INTEGER");
                    }
                } catch (Exception e) {
                }
            }

            // reset the status highlight after a short delay
            Handler handler = new Handler(context.getMainLooper());
            // After 2000 ms the same views object is reset to translucent white and pushed again,
            // clearing the highlight; widgetId and views are captured as finals for this.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = createDrawable("#80ffffff");
                    Bitmap bitmap = drawableToBitmap(drawable);
                    views.setImageViewBitmap(R.id.image_status_view, bitmap);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BaseApplication.getInstance());
                    appWidgetManager.updateAppWidget(widgetId, views);
                }
            }, 2000);

            // Pushes the highlight right away, before the delayed reset runs.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BaseApplication.getInstance());
            appWidgetManager.updateAppWidget(widgetId, views);


        } else if (BroadcastKey.ACTION_DIMMER.equals(intent.getAction())) {
            RemoteViews views = new RemoteViews(BaseApplication.getInstance().getPackageName(),
                    R.layout.app_widget_dimmer);
            // The dimmer is driven by the input and output named "on-off".
            String inputId = WidgetUtil.getInputIdByName(inputs, "on-off");
            String value = inputValueMap.get(inputId);
            value = value == null ? "0" : value;

            boolean state = receiveDirection ? value.equals("0") ? false : true : value.equals("0") ? true : false;
            String outputValue = state ? "1" : "0";

            updateWidgetUI(views, widgetId, bgColor, state);

            if (outputs != null) {
                try {
                    String outId = WidgetUtil.getOutputIdByName(outputs, "on-off");
                    WidgetService.mService.sendData(deviceId, outId, outputValue, "INTEGER");
                } catch (Exception e) {
                }
            }
        } else if (BroadcastKey.ACTION_DIMMER_SHOW.equals(intent.getAction())) {
            // The dim screen opens in a new task because a receiver context has no activity task
            // of its own.
            Intent i = new Intent();
            i.putExtra("title", title);
            i.putExtra("inputs", inputs);
            i.putExtra("outputs", outputs);
            i.putExtra("deviceId", deviceId);
            i.setClassName(BaseApplication.getInstance().getPackageName(), DimWidgetActivity.class.getName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (BroadcastKey.ACTION_SHUTTER_SHOW.equals(intent.getAction())) {
            // Unlike the dim screen, the shutter screen also receives the block's properties.
            Intent i = new Intent();
            i.putExtra("title", title);
            i.putExtra("properties", properties);
            i.putExtra("inputs", inputs);
            i.putExtra("outputs", outputs);
            i.putExtra("deviceId", deviceId);
            i.setClassName(BaseApplication.getInstance().getPackageName(), ShutterWidgetActivity.class.getName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (BroadcastKey.ACTION_THERMOSTAT.equals(intent.getAction())) {

            // The thermostat reuses the dimmer layout but uses the upper-case names "ON_OFF".
            RemoteViews views = new RemoteViews(BaseApplication.getInstance().getPackageName(),
                    R.layout.app_widget_dimmer);
            String inputId = WidgetUtil.getInputIdByName(inputs, "ON_OFF");
            String value = inputValueMap.get(inputId);
            value = value == null ? "0" : value;

            boolean state = receiveDirection ? value.equals("0") ? false : true : value.equals("0") ? true : false;
            String outputValue = state ? "1" : "0";

            updateWidgetUI(views, widgetId, bgColor, state);

            if (outputs != null) {
                try {
                    String outId = WidgetUtil.getOutputIdByName(outputs, "ON_OFF");
                    WidgetService.mService.sendData(deviceId, outId, outputValue, "INTEGER");
                } catch (Exception e) {
                }
            }
        } else if (BroadcastKey.ACTION_THERMOSTAT_SHOW.equals(intent.getAction())) {
            Intent i = new Intent();
            i.putExtra("title", title);
            i.putExtra("inputs", inputs);
            i.putExtra("properties", properties);
            i.putExtra("outputs", outputs);
            i.putExtra("deviceId", deviceId);
            i.setClassName(BaseApplication.getInstance().getPackageName(), ThermostatWidgetActivity.class.getName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }


    /**
     * Finds widgets whose inputs JSON text contains id anywhere (LIKE %id%), so an id that is a
     * substring of another id also matches. For each match it caches the value, replays the widget
     * through onReceive as type INPUT, and broadcasts ACTION_DATA_RECEIVED, once per matching
     * widget. With no match, nothing is cached or broadcast.
     */
    @Override
    public void onDataReceive(String id, Object value) {
        Log.i("BLOCK DATA ", "receive :" + id);
        try {
            PreparedQuery<Widget> query = BaseApplication.getInstance().getWidgetDao().queryBuilder().where().like("inputs", "%" + id + "%").prepare();
            List<Widget> widgets = BaseApplication.getInstance().getWidgetDao().query(query);

            if (widgets.size() > 0) {
                for (Widget widget : widgets) {
                    // The widget's stored name becomes the action, which decides which onReceive
                    // branch handles the replay.
                    Intent intent = new Intent(widget.getName());
                    intent.putExtra("widgetId", widget.getWidgetId());
                    intent.putExtra("bgColor", widget.getColor());
                    intent.putExtra("blockId", widget.getBlockId());
                    intent.putExtra("inputs", widget.getInputs());
                    intent.putExtra("type", "INPUT");

                    // The cache is written before onReceive so that branch reads the new value.
                    BlockWidgetProvider.inputValueMap.put(id, value.toString());
                    this.onReceive(BaseApplication.getInstance(), intent);

                    Intent i = new Intent();
                    i.putExtra("id", id);
                    i.putExtra("value", value.toString());
                    i.setAction(BroadcastKey.ACTION_DATA_RECEIVED);
                    BaseApplication.getInstance().sendBroadcast(i);
                }
            }

        } catch (Exception ex) {
            // A null value fails here at toString and is only printed.
            ex.printStackTrace();
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        try {
            // Only the first deleted id is removed from the table, and then the widget service is
            // stopped.
            DeleteBuilder<Widget, String> deleteBuilder = BaseApplication.getInstance().getWidgetDao().deleteBuilder();
            deleteBuilder.where().eq("widget_id", appWidgetIds[0]);
            deleteBuilder.delete();
            BaseApplication.getInstance().stopWidgetService();
        } catch (Exception ex) {

        }
    }


    /**
     * Sends an explicit broadcast to this provider so that the ACTION_ADD_SOCKET_LISTENER branch
     * of onReceive registers it with the service.
     */
    public static void addSocketListener() {
        Intent i = new Intent(BaseApplication.getInstance(), BlockWidgetProvider.class);
        i.setAction(BroadcastKey.ACTION_ADD_SOCKET_LISTENER);
        BaseApplication.getInstance().sendBroadcast(i);
    }

    /**
     * The on state gets the "on" icon and the widget colour at alpha 80; the off state gets the
     * "off" icon and translucent white. Then the views are pushed. A null colour with state true
     * throws, and the catch skips the update.
     */
    private void updateWidgetUI(RemoteViews views, int widgetId, String stringColor, boolean state) {
        try {
            if (state) {
                Drawable drawable = createDrawable("#80" + stringColor.replace("#", ""));
                Bitmap bitmap = drawableToBitmap(drawable);
                views.setImageViewResource(R.id.image_onOff_view, R.drawable.on);
                views.setImageViewBitmap(R.id.image_status_view, bitmap);
            } else {
                Drawable drawable = createDrawable("#80ffffff");
                Bitmap bitmap = drawableToBitmap(drawable);
                views.setImageViewBitmap(R.id.image_status_view, bitmap);
                views.setImageViewResource(R.id.image_onOff_view, R.drawable.off);
            }


            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BaseApplication.getInstance());
            appWidgetManager.updateAppWidget(widgetId, views);
        } catch (Exception ex) {

        }
    }

}
