/*
 * Base for activities shown over app widgets. While one is alive it clears
 * WidgetService.isForegroundCheck, and onDestroy sets that flag back to true. A receiver
 * registered in onCreate listens for BroadcastKey.ACTION_DATA_RECEIVED and passes each such
 * broadcast to the subclass's onRefreshData, so subclasses only need to implement that refresh.
 * The same receiver is unregistered in onDestroy. Subclasses also get a dp-to-pixel helper and a
 * short haptic pulse.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.inspinia.mobile.constant.BroadcastKey;

public abstract class BaseWidgetActivity extends AppCompatActivity {
    /**
     * Fetched on the first vibrate call and reused on later calls.
     */
    Vibrator vibrator;

    protected String inputs;
    protected String outputs;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastKey.ACTION_DATA_RECEIVED)) {
                onRefreshData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetService.isForegroundCheck = false;
        if (broadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastKey.ACTION_DATA_RECEIVED);
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    protected abstract void onRefreshData();


    /**
     * Returns an unrounded float; for example, 8 dp at density 2.5 gives 20.0 px.
     */
    protected float pxFromDp(final float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Chooses the vibration API by SDK level. From S the default vibrator comes from
     * VibratorManager, and from O a 50 ms one-shot effect is played. Below O the legacy call
     * vibrates for 500 ms. Any exception is swallowed, so callers never see a failure from here.
     */
    protected void vibrate(){
        try {if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            if(vibrator==null) vibrator = vibratorManager.getDefaultVibrator();
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(vibrator==null) vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }else {
            if(vibrator==null) vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // deprecated in API 26
            vibrator.vibrate(500);
        }} catch (Exception ignored){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WidgetService.isForegroundCheck=true;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Nulling the field makes the check above skip a second unregisterReceiver, which
            // would throw IllegalArgumentException for a receiver that is no longer registered.
            broadcastReceiver = null;
        }
    }
}
