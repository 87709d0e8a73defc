/*
 * Builds home-screen widget views for stored Widget records and reads or writes small values kept
 * for them. updateWidget picks a layout by the block's class name, fills in the title and image,
 * wires tap broadcasts back to BlockWidgetProvider and pushes the views through AppWidgetManager.
 * The two id lookups search a block's JSON inputs or outputs by name. The last pair stores and
 * reads values by input id in the app's default SharedPreferences, so a value written by
 * saveInputValue is what getLastInputValue later returns as a string.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.database.Widget;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class WidgetUtil {

    /**
     * Returns true when the widget's class name matches one of the five handled block classes and
     * its views were pushed. Any other name returns false with nothing updated, and a null name
     * throws NullPointerException from the string switch. It also overwrites the widget's name
     * with a broadcast action constant.
     */
    public static boolean updateWidget(Context context, Widget widget) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        String packageName = context.getPackageName();
        String clazzName = widget.getClazzName();

        RemoteViews mRemoteViews;

        // Carries the widget's fields as extras, so the broadcast holds the block's ids, title,
        // color and JSON inputs, outputs and properties; each case below adds only the action.
        Intent intent = new Intent(context, BlockWidgetProvider.class);
        intent.putExtra("widgetId", widget.getWidgetId());
        intent.putExtra("title", widget.getTitle());
        intent.putExtra("bgColor", widget.getColor());
        intent.putExtra("blockId", widget.getBlockId());
        intent.putExtra("deviceId", widget.getDeviceId());
        intent.putExtra("inputs", widget.getInputs());
        intent.putExtra("outputs", widget.getOutputs());
        intent.putExtra("properties", widget.getProperties());
        intent.putExtra("type", "OUTPUT");

        switch (clazzName) {
            //region SHUTTER
            case "com.rentalio.sdk.block.IOUpDownStopPluginBlock":
                widget.setName(BroadcastKey.ACTION_SHUTTER);
                // Shutter taps send the SHOW action while the name is set to the plain shutter
                // action; the switch and scenario cases use one constant for both.
                intent.setAction(BroadcastKey.ACTION_SHUTTER_SHOW);

                mRemoteViews = new RemoteViews(packageName, R.layout.app_widget_shutter);
                mRemoteViews.setTextViewText(R.id.text_title_view, widget.getTitle());
                // Stored image bytes are decoded on every update; with no image, the image view is
                // left as the layout defines it.
                if (widget.getImage() != null)
                    mRemoteViews.setImageViewBitmap(R.id.image_block_view,
                            BitmapFactory.decodeByteArray(widget.getImage(), 0, widget.getImage().length, null));
                // The widget id is the request code, so PendingIntents of different widgets stay
                // distinct even with the same action; extras alone would not separate them,
                // because PendingIntent matching ignores extras.
                mRemoteViews.setOnClickPendingIntent(R.id.relative_container_view, PendingIntent.getBroadcast(context, widget.getWidgetId(), intent, PendingIntent.FLAG_IMMUTABLE));
                appWidgetManager.updateAppWidget(widget.getWidgetId(), mRemoteViews);

                return true;
            //endregion
            //region DİMMER
            case "com.rentalio.sdk.block.IODimmerBlock":
                widget.setName(BroadcastKey.ACTION_DIMMER);
                intent.setAction(BroadcastKey.ACTION_DIMMER);

                mRemoteViews = new RemoteViews(packageName, R.layout.app_widget_dimmer);
                mRemoteViews.setTextViewText(R.id.text_title_view, widget.getTitle());
                if (widget.getImage() != null)
                    mRemoteViews.setImageViewBitmap(R.id.image_block_view,
                            BitmapFactory.decodeByteArray(widget.getImage(), 0, widget.getImage().length, null));
                // The dimmer has two tap targets: the on/off image sends the plain dimmer action,
                // and the whole container, wired below, sends the SHOW action.
                mRemoteViews.setOnClickPendingIntent(R.id.image_onOff_view, PendingIntent.getBroadcast(context, widget.getWidgetId(), intent, PendingIntent.FLAG_IMMUTABLE));

                // A new intent with a different action is built for the container; because the
                // action differs, the system treats it as a second PendingIntent even though the
                // request code, the widget id, is the same.
                intent = new Intent(context, BlockWidgetProvider.class);
                intent.setAction(BroadcastKey.ACTION_DIMMER_SHOW);
                intent.putExtra("widgetId", widget.getWidgetId());
                intent.putExtra("deviceId", widget.getDeviceId());
                intent.putExtra("bgColor", widget.getColor());
                intent.putExtra("title", widget.getTitle());
                intent.putExtra("blockId", widget.getBlockId());
                intent.putExtra("inputs", widget.getInputs());
                intent.putExtra("outputs", widget.getOutputs());
                intent.putExtra("properties", widget.getProperties());
                intent.putExtra("type", "OUTPUT");
                mRemoteViews.setOnClickPendingIntent(R.id.relative_container_view, PendingIntent.getBroadcast(context, widget.getWidgetId(), intent, PendingIntent.FLAG_IMMUTABLE));
                appWidgetManager.updateAppWidget(widget.getWidgetId(), mRemoteViews);

                return true;
            //endregion
            //region Switch
            case "com.rentalio.sdk.block.IOSwitchBlock":
                widget.setName(BroadcastKey.ACTION_SWITCH);
                intent.setAction(BroadcastKey.ACTION_SWITCH);

                mRemoteViews = new RemoteViews(packageName, R.layout.app_widget_switch);
                mRemoteViews.setTextViewText(R.id.text_title_view, widget.getTitle());
                if (widget.getImage() != null)
                    mRemoteViews.setImageViewBitmap(R.id.image_block_view,
                            BitmapFactory.decodeByteArray(widget.getImage(), 0, widget.getImage().length, null));
                mRemoteViews.setOnClickPendingIntent(R.id.relative_container_view, PendingIntent.getBroadcast(context, widget.getWidgetId(), intent, PendingIntent.FLAG_IMMUTABLE));
                appWidgetManager.updateAppWidget(widget.getWidgetId(), mRemoteViews);

                return true;
            //endregion
            //region Scenario
            case "com.rentalio.sdk.block.IOScenarioBlock":
                widget.setName(BroadcastKey.ACTION_SCENARIO);
                intent.setAction(BroadcastKey.ACTION_SCENARIO);

                mRemoteViews = new RemoteViews(packageName, R.layout.app_widget_scenario);
                mRemoteViews.setTextViewText(R.id.text_title_view, widget.getTitle());
                if (widget.getImage() != null)
                    mRemoteViews.setImageViewBitmap(R.id.image_block_view,
                            BitmapFactory.decodeByteArray(widget.getImage(), 0, widget.getImage().length, null));
                mRemoteViews.setOnClickPendingIntent(R.id.relative_container_view, PendingIntent.getBroadcast(context, widget.getWidgetId(), intent, PendingIntent.FLAG_IMMUTABLE));
                appWidgetManager.updateAppWidget(widget.getWidgetId(), mRemoteViews);

                return true;
            //endregion
            //region Thermostat
            case "com.rentalio.sdk.block.IOThermostatPluginBlock":
                widget.setName(BroadcastKey.ACTION_THERMOSTAT);
                intent.setAction(BroadcastKey.ACTION_THERMOSTAT);

                // Thermostat reuses the dimmer layout and the same two-target wiring: the on/off
                // image sends the thermostat action and the container sends its SHOW action.
                mRemoteViews = new RemoteViews(packageName, R.layout.app_widget_dimmer);
                mRemoteViews.setTextViewText(R.id.text_title_view, widget.getTitle());
                if (widget.getImage() != null)
                    mRemoteViews.setImageViewBitmap(R.id.image_block_view,
                            BitmapFactory.decodeByteArray(widget.getImage(), 0, widget.getImage().length, null));
                mRemoteViews.setOnClickPendingIntent(R.id.image_onOff_view, PendingIntent.getBroadcast(context, widget.getWidgetId(), intent, PendingIntent.FLAG_IMMUTABLE));

                intent = new Intent(context, BlockWidgetProvider.class);
                intent.setAction(BroadcastKey.ACTION_THERMOSTAT_SHOW);
                intent.putExtra("widgetId", widget.getWidgetId());
                intent.putExtra("deviceId", widget.getDeviceId());
                intent.putExtra("bgColor", widget.getColor());
                intent.putExtra("title", widget.getTitle());
                intent.putExtra("blockId", widget.getBlockId());
                intent.putExtra("inputs", widget.getInputs());
                intent.putExtra("outputs", widget.getOutputs());
                intent.putExtra("properties", widget.getProperties());
                intent.putExtra("type", "OUTPUT");
                mRemoteViews.setOnClickPendingIntent(R.id.relative_container_view, PendingIntent.getBroadcast(context, widget.getWidgetId(), intent, PendingIntent.FLAG_IMMUTABLE));
                appWidgetManager.updateAppWidget(widget.getWidgetId(), mRemoteViews);

                return true;
            //endregion
            default:
                // Unhandled block classes build no views and leave the widget's name unchanged.
                return false;
        }

    }

    /**
     * Parses inputs as a JSON array of objects and returns the id, as a string, of the first
     * object whose name equals inpName; for [{"id":7,"name":"on-off"}] and "on-off" it returns
     * "7". Any exception while parsing or reading, such as a non-array or an element with no name,
     * ends the search with null, as does no match.
     */
    public static String getInputIdByName(String inputs, String inpName) {
        try {
            JSONParser parser = new JSONParser();
            JSONArray array = (JSONArray) parser.parse(inputs);
            for (JSONObject object : (Iterable<JSONObject>) array) {
                if (object.get("name").toString().equals(inpName))
                    return object.get("id").toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Same lookup as getInputIdByName, run over an outputs array; a name can appear in both
     * arrays, and each call sees only the array it is given.
     */
    public static String getOutputIdByName(String outputs, String outName) {
        try {
            JSONParser parser = new JSONParser();
            JSONArray array = (JSONArray) parser.parse(outputs);
            for (JSONObject object : (Iterable<JSONObject>) array) {
                if (object.get("name").toString().equals(outName))
                    return object.get("id").toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A key saved as Integer or Boolean is returned in its string form.
     */
    public String getLastInputValue(String inpId) {
        // Reading through getAll() rather than a typed getter lets one method serve keys stored as
        // String, Integer or Boolean; a key that was never saved returns null.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        Object value = settings.getAll().get(inpId);
        return value != null ? value.toString() : null;
    }

    /**
     * Writes a value under the input id so getLastInputValue can return it later; only String,
     * Integer and Boolean are written, and any other type, null included, leaves the stored value
     * as it was.
     */
    public void saveInputValue(String inpId, Object value) {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
            SharedPreferences.Editor editor = settings.edit();
            if(value instanceof String)
                editor.putString(inpId, (String) value);
            else if(value instanceof Integer)
                editor.putInt(inpId, (Integer) value);
            else if(value instanceof Boolean)
                editor.putBoolean(inpId, (Boolean) value);
            // commit() blocks until the write finishes, so a read right after this call sees the
            // new value; its boolean result and any exception are dropped.
            editor.commit();
        } catch (Exception ignored) {
        }
    }

}
