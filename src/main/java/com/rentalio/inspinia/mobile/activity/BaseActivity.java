/*
 * Gives every screen shared helpers that read a system service on demand: the merchant logo from
 * the app's private files directory, whether GPS and a network connection are on, and a short
 * vibration. The vibrator is looked up once and cached in a field, while the other checks query
 * their service on each call.
 */
package com.rentalio.inspinia.mobile.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Common base of the app's screens: merchant logo, GPS and network checks and a short haptic
 * pulse.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Name of the logo file inside getFilesDir().
     */
    private static final String MERCHANT_LOGO_FILE = "merchant_logo.png";
    /**
     * Filled lazily on the first vibrate() call and reused afterwards.
     */
    private Vibrator vibrator;

    /**
     * The cached logo of the merchant, or null when there is none, so the layout's default logo
     * stays.
     */
    protected Bitmap getMerchantLogo() {
        return BitmapFactory.decodeFile(new File(getFilesDir(), MERCHANT_LOGO_FILE).getPath());
    }

    /**
     * No logo service is known for a controller serial, so the cached logo (if any) is kept.
     */
    protected void requestMerchantLogo(String serialNumber) {
    }

    protected boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS being off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    protected boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing connectivity service and no active network yield false.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A 50 ms pulse; any failure, such as a missing vibrator service, is ignored.
     */
    protected void vibrate() {
        try {
            if (vibrator == null) {
                // From API 31 the default vibrator comes from VibratorManager. Older versions use
                // the vibrator service directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    vibrator = ((VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
                } else {
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
            // VibrationEffect exists from API 26. Earlier versions take the duration in
            // milliseconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
        } catch (Exception ignored) {
        }
    }
}
