/*
 * Shared helpers for the app's fragments: picking a localized string from a JSON map of language
 * codes, loading images through SocketManager, converting dp to pixels, animating a three-colour
 * gradient background, and a short vibration. Subclasses call these from their own view setup; the
 * only state kept is the cached Vibrator.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.animation.ArgbEvaluator;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rentalio.inspinia.mobile.socket.SocketManager;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class BaseFragment extends Fragment {

    /**
     * Cached after the first vibrate() call so the system service is looked up once per fragment.
     */
    Vibrator vibrator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected int getScreenWidth() {

        return getResources().getDisplayMetrics().widthPixels;
    }

    protected String getLanguage(Context context) {
        // Returns the language code of the configuration's primary locale, such as "en".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Looks the title up in order: device language, then "en", then "default". For
     * {"en":"Door","de":"Tür"} a German device gets "Tür" and a French one gets "Door". A null
     * title, a parse error or no matching key all give "".
     */
    protected String getTitle(String title) {

        String string = "";

        try {
            JSONParser jsonParser = new JSONParser();

            if (title != null) {

                {
                    JSONObject jsonObject = (JSONObject) jsonParser.parse(title);

                    String language = getLanguage(getContext());

                    if (jsonObject.get(language) != null) {
                        string = String.valueOf(jsonObject.get(language));
                    } else if (jsonObject.get("en") != null) {
                        string = String.valueOf(jsonObject.get("en"));
                    } else if (jsonObject.get("default") != null) {
                        string = String.valueOf((jsonObject.get("default")));
                    }
                }
            }


        } catch (Exception e) {
        }

        return string;
    }

    /**
     * Returns null when the key has no data, when the SocketManager call throws RemoteException,
     * or when the bytes are not a decodable image, so callers must check for null.
     */
    protected Bitmap getImage(String url) {

        byte[] data = null;
        try {
            data = getResource(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (data != null)
            return BitmapFactory.decodeByteArray(data, 0, data.length, null);

        return null;
    }

    private byte[] getResource(String key) throws RemoteException {
        return SocketManager.getInstance().getResource(key);
    }

    protected float pxFromDp(final float dp) {
        // For example, 16dp at a density of 2.0 gives 32px.
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The view's background must be a GradientDrawable with at least three colours, or the cast or
     * array reads throw. It fades from the current colours to the three given ones over 300 ms.
     */
    protected void changeBackground(int startColor, int middleColor, int endColor, View mContainer) {

        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        GradientDrawable gradientDrawable = (GradientDrawable) mContainer.getBackground();

        // The starting colours are read once, before the animation, so each frame blends from
        // these fixed values rather than from the previous frame.
        int cStart = gradientDrawable.getColors()[0];
        int cMiddle = gradientDrawable.getColors()[1];
        int cEnd = gradientDrawable.getColors()[2];

        ValueAnimator valueAnimator = TimeAnimator.ofFloat((float) 0, (float) 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float fraction = valueAnimator.getAnimatedFraction();
                int[] gradientColor = new int[3];

                // ArgbEvaluator blends each channel linearly, so at fraction 0.5 each colour sits
                // halfway between its start and target.
                gradientColor[0] = (Integer) argbEvaluator.evaluate(fraction, cStart, startColor);
                gradientColor[1] = (Integer) argbEvaluator.evaluate(fraction, cMiddle, middleColor);
                gradientColor[2] = (Integer) argbEvaluator.evaluate(fraction, cEnd, endColor);

                gradientDrawable.setColors(gradientColor);
                mContainer.setBackground(gradientDrawable);
            }
        });
        valueAnimator.start();
    }

    /**
     * Uses VibratorManager on API 31 and up, a 50 ms one-shot effect on API 26 and up, and a plain
     * 500 ms vibration below that. Any failure, such as a null context after detach, is swallowed,
     * so vibration is best effort.
     */
    protected void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) getContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                if (vibrator == null)
                    vibrator = vibratorManager.getDefaultVibrator();
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator == null)
                    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                if (vibrator == null)
                    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }
        } catch (Exception e) {
        }
    }

    protected int parseColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and this
        // method passes that on.
        return Color.parseColor(color);
    }
}
