/*
 * Shows detail controls for one RGB light plugin: a power toggle, a brightness seek bar, a colour
 * picker and eight preset colour buttons. onRefresh reads the plugin's "OnOff", "Dimmer" and "RGB"
 * inputs into the views. Each user gesture writes the output of the same name and sends it through
 * the plugin. Views are found in onCreateView before onRefresh runs, and the listeners are
 * attached after it, so the first fill of the views sends nothing. Stopping the fragment, for
 * example by leaving through the title bar, notifies the owner's listener.
 */
package com.rentalio.inspinia.mobile.block;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.BaseFragment;
import com.rentalio.util.DateTimeHelper;
import com.google.android.material.transition.MaterialContainerTransform;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.Locale;

public class RgbDetailFragment extends BaseFragment  {

    TextView dimValueText;

    TextView powerStatusText;

    ColorPickerView colorPickerView;

    ImageButton onOffImage;

    SeekBar seekBar;

    View rootView;

    String title;

    /**
     * Source of all shown state and target of every send; it is null when the system recreates the
     * fragment through the empty constructor.
     */
    IApiPlugin iApiPlugin;

    /**
     * Owner's callback, run from onStop; may be null.
     */
    OnDestroyListener onDestroyListener;

    boolean userTracking = false;

    /**
     * Tick count taken right after each colour the picker sends.
     */
    private long lastSendTime = 0;

    boolean firstInit = true;

    /**
     * Required by the system to recreate this fragment. The plugin is then null, and onCreateView
     * gives no view.
     */
    public RgbDetailFragment() {
    }

    /**
     * The plugin must be set here, because onCreateView, onRefresh and every handler call it.
     */
    public RgbDetailFragment(IApiPlugin plugin, String title, OnDestroyListener onDestroyListener) {
        iApiPlugin = plugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same container colour at both ends and a transparent scrim mean only the shape and
        // bounds morph during the shared element entry.
        MaterialContainerTransform transform = new MaterialContainerTransform();
        transform.setDuration(200); // set the animation duration here
        transform.setScrimColor(Color.TRANSPARENT);
        transform.setStartContainerColor(Color.parseColor("#171a1f"));
        transform.setEndContainerColor(Color.parseColor("#171a1f"));
        setSharedElementEnterTransition(transform);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;

        rootView = inflater.inflate(R.layout.fragment_rgb, container, false);
        TextView titleView = rootView.findViewById(R.id.text_detail_title_view);

        powerStatusText = rootView.findViewById(R.id.text_power_status_view);
        colorPickerView = rootView.findViewById(R.id.colorPickerView);
        seekBar = rootView.findViewById(R.id.seekbar);
        dimValueText = rootView.findViewById(R.id.text_dim_val_view);

        // Spaces out colour callbacks while the user drags, and so spaces out RGB sends.
        colorPickerView.setDebounceDuration(20);

        onOffImage = rootView.findViewById(R.id.image_power_button);


        ((Button) rootView.findViewById(R.id.button_color1)).setOnClickListener(colorButtonClickListener);
        ((Button) rootView.findViewById(R.id.button_color2)).setOnClickListener(colorButtonClickListener);
        ((Button) rootView.findViewById(R.id.button_color3)).setOnClickListener(colorButtonClickListener);
        ((Button) rootView.findViewById(R.id.button_color4)).setOnClickListener(colorButtonClickListener);
        ((Button) rootView.findViewById(R.id.button_color5)).setOnClickListener(colorButtonClickListener);
        ((Button) rootView.findViewById(R.id.button_color6)).setOnClickListener(colorButtonClickListener);
        ((Button) rootView.findViewById(R.id.button_color7)).setOnClickListener(colorButtonClickListener);
        ((Button) rootView.findViewById(R.id.button_color8)).setOnClickListener(colorButtonClickListener);
        titleView.setText(title);
        // Runs after every view it writes to has been found, and before the seek bar and picker
        // listeners are attached, so filling them here sends nothing back to the plugin.
        onRefresh();
        onOffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                // The state is flipped before it is read, so the value sent is the new state: a
                // button that was not selected becomes selected and sends 1.
                onOffImage.setSelected(!onOffImage.isSelected());

                IApiIOOutput plugOnOff = iApiPlugin.getIOWithName("OnOff", IApiIOOutput.class);
                int onOff = (onOffImage.isSelected() ? 1:0);
                plugOnOff.setValue(new IApiValue(onOff));
                iApiPlugin.send(plugOnOff, IOApiValueType.INTEGER);
            }
        });



        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Builds the label with the percent sign first, e.g. progress 40 gives "%40".
                String perVal = String.format(Locale.ENGLISH,"%s%d", "%",i);
                dimValueText.setText(perVal);
                // Only a drag by the user sends; progress set from code (as in onRefresh) only
                // updates the label.
                if(b) {
                    IApiIOOutput plugDimmer = iApiPlugin.getIOWithName("Dimmer", IApiIOOutput.class);
                    plugDimmer.setValue(new IApiValue(i));
                    iApiPlugin.send(plugDimmer, IOApiValueType.INTEGER);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rootView.findViewById(R.id.relative_title_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this page by popping the activity's back stack, which then stops the
                // fragment.
                MainActivity.getInstance().getSupportFragmentManager().popBackStack();
            }


        });


        colorPickerView.setColorListener(new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope colorEnvelope, boolean b) {
                // The flag marks a pick made by hand, so colours set from code are not echoed back
                // to the plugin.
                if (b) {
                    IApiIOOutput rgbIO = iApiPlugin.getIOWithName("RGB", IApiIOOutput.class);
                    // The picker's hex code is upper-cased before it is sent, the same case the
                    // preset buttons use.
                    rgbIO.setValue(new IApiValue(colorEnvelope.getHexCode().toUpperCase()));
                    iApiPlugin.send(rgbIO, IOApiValueType.STRING);
                    lastSendTime = DateTimeHelper.getTickCount();
                }
            }
        });

        return rootView;
    }

    /**
     * Copies the plugin's last input values into the views, using false, 0 and null as defaults
     * when an input has no value. It needs onCreateView to have found the views and a non-null
     * plugin.
     */
    public void onRefresh() {
        IApiValue apiOnOff = iApiPlugin.getIOValueWithName("OnOff", IApiIOInput.class, false);
        onOffImage.setSelected(apiOnOff.toBoolean());
        powerStatusText.setText(apiOnOff.toBoolean() ? "On" : "Off");

        IApiValue apiDimmerValue = iApiPlugin.getIOValueWithName("Dimmer", IApiIOInput.class, 0);
        seekBar.setProgress(apiDimmerValue.toInt());
        // Uses the value's text form, e.g. a dimmer of 75 shows "%75".
        String perVal = String.format(Locale.ENGLISH,"%s%s", "%",apiDimmerValue.toString());
        dimValueText.setText(perVal);

        IApiValue apiRGBValue = iApiPlugin.getIOValueWithName("RGB", IApiIOInput.class, null);
        // With no RGB value the picker keeps its current colour.
        if (apiRGBValue.getValue() != null) {
            try {
                String rgbValue = apiRGBValue.toString().toUpperCase();
                // The stored hex has no leading '#', so one is added; text that parseColor rejects
                // throws, and the catch leaves the picker unchanged.
                colorPickerView.setInitialColor(Color.parseColor("#" + rgbValue));
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Shared by all eight preset buttons. Each button's tag must hold a hex colour without '#'.
     */
    private View.OnClickListener colorButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            vibrate();
            String rgbColor = (String)view.getTag();
            // The picker is moved to the preset colour first. The colour is then sent directly,
            // because the picker's listener only sends picks made by hand.
            colorPickerView.setInitialColor(Color.parseColor("#" + rgbColor));

            IApiIOOutput plugRgb = iApiPlugin.getIOWithName("RGB", IApiIOOutput.class);
            plugRgb.setValue(new IApiValue(rgbColor.toUpperCase()));
            iApiPlugin.send(plugRgb, IOApiValueType.STRING);
        }
    };

    private void startDimmerAnim(int curValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, curValue);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                String perVal = String.format(Locale.ENGLISH,"%s%d", "%",value);
            }
        });
        valueAnimator.start();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop rather than on destroy, so the owner hears about it as soon as the
        // page leaves the screen.
        if (onDestroyListener != null) onDestroyListener.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnDestroyListener {
        void onDestroy();
    }

}
