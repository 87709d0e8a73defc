/*
 * Shared helpers for app widget providers: converting dp to whole pixels through the application's
 * display density, building a rounded solid-colour rectangle from a colour string, turning a
 * Drawable into a Bitmap, and pushing the app_widget_switch layout to a widget. The bitmap helper
 * and the sizing helper use the same 120 by 100 dp footprint, so a rasterized drawable matches the
 * minimum size that setWidgetSize writes into the widget options.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import top.defaults.drawabletoolbox.DrawableBuilder;

public class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Uses BaseApplication's resources, so no Context argument is needed. The cast truncates; for
     * example, 5 dp at density 2.75 gives 13 px.
     */
    protected int pxFromDp(final float dp) {
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density);
    }

    protected Drawable createDrawable(String color) {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // callers must pass a valid colour such as "#ff0000".
        return new DrawableBuilder()
                .rectangle()
                .cornerRadius(pxFromDp(5))
                .solidColor(Color.parseColor(color))
                .build();
    }

    protected Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {

            // The drawable's own bitmap is returned at its own size; only other kinds of drawable
            // are rasterized below.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(pxFromDp(120), pxFromDp(100), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable with empty bounds paints nothing.
        // Here the drawable fills the whole 120 by 100 dp canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    protected void setWidgetSize(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        int minWidth = pxFromDp(120);
        int minHeight = pxFromDp(100);


        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // getInt yields 0 when the host has supplied no size, which sends the call to the else
        // branch.
        int setMinWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int setMinHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        // Those minimums are written back only when the host reports at least the 120 by 100
        // values. Both branches then push a fresh app_widget_switch layout.
        if ((setMinWidth >= minWidth) && (setMinHeight >= minHeight)) {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_switch);

            options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);

            appWidgetManager.updateAppWidgetOptions(appWidgetId, options);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_switch);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
