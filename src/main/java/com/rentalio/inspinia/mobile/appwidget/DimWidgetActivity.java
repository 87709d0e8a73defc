/*
 * Shows a dimmer control for one device, reading its on/off state and level from
 * BlockWidgetProvider.inputValueMap and sending user changes through
 * WidgetService.mService.sendData. onCreate finds the views, takes the inputs and outputs strings
 * from the intent extras and resolves the "on-off" and "value" ids from them, then draws the
 * current state with onRefreshData before it wires the listeners. The first refresh that finds a
 * level animates the bar up from zero, and later refreshes set it directly. A drag updates the
 * percent label as it moves and sends only the final level.
 */
package com.rentalio.inspinia.mobile.appwidget;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;

import java.util.Locale;

public class DimWidgetActivity extends BaseWidgetActivity {

    TextView titleText;
    BoxedVertical dimmerSeekbar;
    ImageView onOffImage;
    TextView dimmerValText;

    /**
     * Ids resolved by name; the input ids key the value map and the output ids address sendData.
     */
    private String onOffInputId;
    private String valueInputId;
    private String onOffOutputId;
    private String valueOutputId;
    private String deviceId;
    /**
     * Stays true until the first refresh that carries a level, so only that refresh plays the rise
     * animation.
     */
    boolean firstInit = true;
    /**
     * True only between touch start and touch end, so setValue calls from a refresh or the
     * animation neither rewrite the label here nor send a value.
     */
    boolean userTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dim_widget);

        titleText = (TextView) findViewById(R.id.text_detail_title_view);
        dimmerSeekbar = (BoxedVertical) findViewById(R.id.seek_dimmer_bar);
        onOffImage = (ImageView) findViewById(R.id.image_onOff_view);
        dimmerValText = (TextView) findViewById(R.id.text_dim_val_view);

        // The views are looked up first because onRefreshData at the end of this block writes to
        // them; with no extras, nothing from the map is shown.
        try {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                inputs = extras.getString("inputs");
                outputs = extras.getString("outputs");
                deviceId = extras.getString("deviceId");
                String title = extras.getString("title");
                if (title != null) {
                    titleText.setText(title);
                }

                onOffInputId = WidgetUtil.getInputIdByName(inputs, "on-off");
                valueInputId = WidgetUtil.getInputIdByName(inputs, "value");

                onOffOutputId = WidgetUtil.getInputIdByName(outputs, "on-off");
                valueOutputId = WidgetUtil.getInputIdByName(outputs, "value");

                onRefreshData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        onOffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();

                // The image flips locally before sending "1" or "0", so it responds at once; a
                // later refresh sets it from the reported value.
                onOffImage.setSelected(!onOffImage.isSelected());

                String value = onOffImage.isSelected() ? "1" : "0";
                WidgetService.mService.sendData(deviceId, onOffOutputId, value, "INTEGER");
            }
        });

        dimmerSeekbar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int points) {

                if(userTracking) {
                    // The sign goes before the number, e.g. 40 gives "%40".
                    String text = String.format(Locale.ENGLISH, "%s%d", "%", points);
                    dimmerValText.setText(text);
                }

            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {
                userTracking = true;
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
                if(userTracking) {
                    // One send per gesture, carrying the bar's value when the finger lifts.
                    WidgetService.mService.sendData(deviceId, valueOutputId, String.valueOf(boxedPoints.getValue()), "INTEGER");
                    userTracking = false;
                }

            }

        });

        findViewById(R.id.relative_close_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onRefreshData() {

        String onOffValue = BlockWidgetProvider.inputValueMap.get(onOffInputId);
        String valueText = BlockWidgetProvider.inputValueMap.get(valueInputId);

        if(onOffValue != null) {
            // Any value above zero counts as on, e.g. "0" deselects and "75" selects.
            onOffImage.setSelected(Integer.parseInt(onOffValue) > 0);
        }

        if(valueText != null) {

            if(firstInit) {
                firstInit = false;
                startDimmerAnim(Integer.parseInt(valueText));
            } else {
                dimmerSeekbar.setValue(Integer.parseInt(valueText));

                String text = String.format(Locale.ENGLISH, "%s%s", "%", valueText);
                dimmerValText.setText(text);
            }
        }
    }

    /**
     * Counts from 0 to value over 500 ms and sets the bar and label on each frame, e.g. value 80
     * ends at "%80".
     */
    private void startDimmerAnim(int value) {

        ValueAnimator vAnimator = ValueAnimator.ofInt(0, value);
        vAnimator.setDuration(500);
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int)valueAnimator.getAnimatedValue();

                dimmerSeekbar.setValue(val);

                String text = String.format(Locale.ENGLISH, "%s%d", "%", val);
                dimmerValText.setText(text);
            }
        });
        vAnimator.start();

    }
}
