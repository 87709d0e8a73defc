/*
 * A full-screen detail page for a dimmer block shows a title, an on/off image, power text and a
 * vertical seekbar with the brightness as a percent. The owning plugin supplies IO values and
 * sends outputs: the on/off image toggles and sends "on-off", and seekbar moves made by the user
 * send "value". On opening, the seekbar animates from 0 up to the current value; later onRefresh
 * calls from the block set it directly. Tapping the title pops the back stack, and onDestroy calls
 * the listener the block passed in.
 */
package com.rentalio.inspinia.mobile.block;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.BaseFragment;
import com.rentalio.util.NumberUtils;
import com.google.android.material.transition.MaterialContainerTransform;

import java.text.ParseException;
import java.util.Locale;

public class DimmerDetailFragment extends BaseFragment {

    View rootView;
    TextView titleText, powerStatusText, dimmerValText;
    BoxedVertical dimmerSeekbar;
    ImageView onOffImage;

    /**
     * True only between the seekbar's start and stop tracking callbacks, so any change callback
     * outside a drag, such as one from refresh or the opening animation, is not sent as an output.
     */
    boolean userTracking = false;
    /**
     * Makes the first onRefresh, called from onCreateView, skip the seekbar, so the opening
     * animation from 0 sets it instead.
     */
    boolean firstInit = true;
    OnDestroyListener onDestroyListener;

    IApiPlugin iApiPlugin;
    String title;

    /**
     * Required by the system to recreate this fragment. The plugin is then null, and onCreateView
     * gives no view.
     */
    public DimmerDetailFragment() {
    }

    /**
     * The plugin and listener are passed here, not in arguments, so the system's recreation has
     * neither of them.
     */
    public DimmerDetailFragment(IApiPlugin iApiPlugin, String title, OnDestroyListener onDestroyListener) {
        this.iApiPlugin = iApiPlugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Container transform for the card shared from DimmerBlock: 200 ms long, no scrim, and the
        // same color at the start and end of the container.
        MaterialContainerTransform sharedElementEnterTransform = new MaterialContainerTransform();
        sharedElementEnterTransform.setDuration(200L);
        sharedElementEnterTransform.setScrimColor(Color.TRANSPARENT);
        sharedElementEnterTransform.setStartContainerColor(Color.parseColor("#171a1f"));
        sharedElementEnterTransform.setEndContainerColor(Color.parseColor("#171a1f"));
        setSharedElementEnterTransition(sharedElementEnterTransform);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;
        rootView = inflater.inflate(R.layout.fragment_dimmer_detail, container, false);

        titleText = rootView.findViewById(R.id.text_detail_title_view);
        powerStatusText = rootView.findViewById(R.id.text_power_status_view);
        dimmerSeekbar = rootView.findViewById(R.id.seek_dimmer_bar);
        onOffImage = rootView.findViewById(R.id.image_onOff_view);
        dimmerValText = rootView.findViewById(R.id.text_dim_val_view);

        titleText.setText(title);

        // Runs before the listeners are set, so setting the on/off image here sends nothing; this
        // first call also consumes firstInit.
        onRefresh();

        onOffImage.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              vibrate();
                                              // Toggles the selected state first, then sends 1 if
                                              // it is now selected and 0 if not; the power text is
                                              // not changed here and waits for the next onRefresh.
                                              onOffImage.setSelected(!onOffImage.isSelected());
                                              IApiIOOutput output = iApiPlugin.getIOWithName("on-off", IApiIOOutput.class);
                                              int val = (onOffImage.isSelected()) ? 1 : 0;
                                              output.setValue(new IApiValue(val));
                                              iApiPlugin.send(output, IOApiValueType.INTEGER);
                                          }
                                      }
        );

        dimmerSeekbar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int points) {
                if (userTracking) {
                    // Puts the percent sign first, so points 40 gives "%40".
                    String percent = String.format(Locale.ENGLISH, "%s%d", "%", points);
                    dimmerValText.setText(percent);
                    IApiIOOutput output = iApiPlugin.getIOWithName("value", IApiIOOutput.class);
                    // The bar's current value is sent as an INTEGER on the "value" output for
                    // every change during a drag, so one drag can send many outputs.
                    output.setValue(new IApiValue(boxedPoints.getValue()));
                    iApiPlugin.send(output, IOApiValueType.INTEGER);
                }
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {
                userTracking = true;
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
                userTracking = false;
            }
        });

        rootView.findViewById(R.id.relative_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the back stack removes this fragment, which runs onDestroy and with it
                // the block's listener.
                MainActivity.getInstance().getSupportFragmentManager().popBackStack();
            }
        });

        try {
            // Any failure reading or converting the value skips the animation, leaving the seekbar
            // at its layout value.
            startDimmerAnim(iApiPlugin.getIOValueWithName("value", IApiIOInput.class, 0));
        } catch (Exception ignored) {
        }

        return rootView;
    }

    /**
     * Called once from onCreateView and afterwards by DimmerBlock.onRefresh while the page is
     * open; it needs the views that onCreateView found.
     */
    public void onRefresh() {
        IApiValue getOnOff = iApiPlugin.getIOValueWithName("on-off", IApiIOInput.class, false);
        onOffImage.setSelected(getOnOff.toBoolean());
        powerStatusText.setText(getOnOff.toBoolean() ? "On" : "Off");

        // 0 is the default passed for a missing value, as false is for on-off above.
        IApiValue getDimmerStatus = iApiPlugin.getIOValueWithName("value", IApiIOInput.class, 0);

        if (firstInit) {
            firstInit = false;
        } else {
            try {
                // A value that NumberUtils cannot convert to Integer has its ParseException
                // rethrown unchecked, which fails the whole refresh.
                int getDimmerVal = (Integer) NumberUtils.convert(getDimmerStatus.getValue(), Integer.class);
                dimmerSeekbar.setValue(getDimmerVal);
                // The label uses the raw value's string form, while the bar gets the converted
                // integer.
                String percent = String.format(Locale.ENGLISH, "%s%s", "%", getDimmerStatus.getValue().toString());
                dimmerValText.setText(percent);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void startDimmerAnim(IApiValue getDimmerVal) {
        int getDimmerValInt = 0;
        try {
            getDimmerValInt = (Integer) NumberUtils.convert(getDimmerVal.getValue(), Integer.class);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // Counts from 0 up to the current value over 500 ms, setting the bar and label on each
        // frame; a value of 60 runs the label from "%0" to "%60".
        ValueAnimator animation = ValueAnimator.ofInt(0, getDimmerValInt);
        animation.setDuration(500);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                dimmerSeekbar.setValue(animatedValue);
                String percent = String.format(Locale.ENGLISH, "%s%d", "%", animatedValue);
                dimmerValText.setText(percent);
            }
        });
        animation.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null for the system-recreated instance, which is built with the no-argument constructor.
        if (onDestroyListener != null)
            onDestroyListener.onDestroy();
    }

    /**
     * Lets the opener undo what it changed for this page, as DimmerBlock does by clearing its
     * reference and showing the toolbar and tabs again.
     */
    public interface OnDestroyListener {
        void onDestroy();
    }
}
