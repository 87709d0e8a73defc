/*
 * Shows one thermostat plugin full screen and lets the user change it: power, set temperature (arc
 * seek bar and up/down buttons), mode, fan speed and swing. Each user change is written into the
 * plugin's named output and sent with `iApiPlugin.send`. `onRefresh` reads the plugin's named
 * inputs back into the views. `onCreateView` builds the views and listeners. When the
 * shared-element enter transition ends, `fragmentStarted` is set, the first refresh runs and the
 * arc animates up to the set temperature. `setTempVal` is shared by the seek bar, the buttons, the
 * refresh and that animation.
 */
package com.rentalio.inspinia.mobile.block.thermostat;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.rentalio.inspinia.mobile.api.IOApiSwingType;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.BaseFragment;
import com.rentalio.util.NumberUtils;
import com.rentalio.util.StringUtils;
import com.gcssloop.widget.ArcSeekBar;
import com.google.android.material.transition.MaterialContainerTransform;
import com.yy.mobile.rollingtextview.RollingTextView;

import java.util.HashSet;
import java.util.Locale;

/**
 * The view fields are bound in `initViews`, so they are null until `onCreateView` has run with a
 * plugin.
 */
public class ThermostatDetailFragment extends BaseFragment {
    View rootView;
    RelativeLayout mainContainer;
    TextView textDetailTitleView;
    TextView setTempText;
    View thermostatEffect;
    RollingTextView detailRoomTempText;

    ImageView descButton;
    ImageView ascButton;
    ImageButton powerButton;

    RelativeLayout modeContainer;
    RelativeLayout fanContainer;
    RelativeLayout swingContainer;

    ImageView imageModeView;
    ImageView imageModeStatusView;

    ImageView imageFanView;
    ImageView imageSwingView;

    TextView textModeView;
    TextView textFanView;
    TextView textSwingView;

    /**
     * Null when the plugin has no "minTemp" property; the button handlers then skip the
     * lower-bound check.
     */
    private Double minTemp;
    /**
     * Null when the plugin has no "maxTemp" property; the up button then has no upper bound.
     */
    private Double maxTemp;
    /**
     * Null until the first `onRefresh`, which sets it to the SET_TEMP input rounded to one
     * decimal, or to 0.0 when there is no value. The handlers treat 0 as "no set temperature known
     * yet".
     */
    private Double setTempVal;
    /**
     * Amount the up and down buttons move `setTempVal`; set to 1 when the "step" property is
     * missing or zero.
     */
    private double step;

    ArcSeekBar arcSeekBar;
    /**
     * True only between the seek bar's start and stop touch callbacks, so only drags send
     * SET_TEMP.
     */
    private boolean userTracking = false;
    private float lastProgress = 0;

    /**
     * Called from this fragment's `onDestroy`, after the base class has run.
     */
    public interface OnDestroyListener {
        void onDestroy();
    }

    /**
     * Set once the enter transition has ended; `onRefresh` does nothing before that.
     */
    boolean fragmentStarted = false;
    /**
     * Makes the first `onRefresh` leave the set-temperature text and arc progress alone, so
     * `startSmoothCircleAnim` can animate them instead.
     */
    boolean firstInit = true;
    IApiPlugin iApiPlugin;
    String title;
    OnDestroyListener onDestroyListener;

    /**
     * Required by the system to recreate this fragment. The plugin is then null, and onCreateView
     * gives no view.
     */
    public ThermostatDetailFragment() {
    }

    /**
     * The plugin supplies the properties and IO read here, the title goes into the header, and the
     * listener is told when the fragment is destroyed.
     */
    public ThermostatDetailFragment(IApiPlugin iApiPlugin, String title, OnDestroyListener onDestroyListener) {
        this.iApiPlugin = iApiPlugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;
    }

    /**
     * Sets a 200 ms container transform as the shared-element enter transition, with a transparent
     * scrim and the same container colour at start and end. Its end callback is what starts the
     * live part of the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MaterialContainerTransform container = new MaterialContainerTransform();
        container.setDuration(200);

        container.setScrimColor(Color.TRANSPARENT);
        container.setStartContainerColor(Color.parseColor("#171a1f"));
        container.setEndContainerColor(Color.parseColor("#171a1f"));

        setSharedElementEnterTransition(container);
        container.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The transition can end after the fragment is no longer shown; refreshing then
                // would touch a screen nobody sees.
                if(!isVisible()) return;

                // The flag must be set before `onRefresh`, which returns early while it is false.
                // The refresh also gives `setTempVal` a non-null value before it is unboxed for
                // the animation.
                fragmentStarted = true;
                onRefresh();

                startSmoothCircleAnim(setTempVal);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
    }

    /**
     * Returns null when there is no plugin. Otherwise it inflates the layout, shows only the
     * controls the plugin lists, sets the temperature limits and step, and wires every listener.
     * It does not read IO values; that waits for `onRefresh`.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;
        rootView = inflater.inflate(R.layout.fragment_thermostat, container, false);
        initViews();

        // Get IO Controls
        HashSet<String> controls = StringUtils.split(iApiPlugin.getProperty("controls", String.class), ",");

        textDetailTitleView.setText(title);
        // `controls` holds the comma-separated names from the "controls" property, for example
        // "ON_OFF,SET_TEMP,MODE". Each section below is shown only when its name is in the set,
        // and is hidden with GONE otherwise.
        detailRoomTempText.setVisibility(controls.contains("ROOM_TEMP") ? View.VISIBLE : View.GONE);

        // Layout Components
        rootView.findViewById(R.id.relative_onOff_container).setVisibility(controls.contains("ON_OFF") ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.relative_seek_container_ly).setVisibility(controls.contains("SET_TEMP") ? View.VISIBLE : View.GONE);
        modeContainer.setVisibility(controls.contains("MODE") ? View.VISIBLE : View.GONE);
        fanContainer.setVisibility(controls.contains("FAN_SPEED") ? View.VISIBLE : View.GONE);
        swingContainer.setVisibility(controls.contains("SWING") ? View.VISIBLE : View.GONE);

        // Animate size changes of the containers as well
        modeContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        fanContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        swingContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // MinTemp - MaxTemp - Step Values
        if(iApiPlugin.getProperty("minTemp", Number.class) != null) {
            // The seek bar takes whole numbers, so the limits are truncated for it: a minTemp of
            // 16.5 gives a bar minimum of 16. The field keeps 16.5 for the button checks.
            minTemp = iApiPlugin.getProperty("minTemp", Number.class).doubleValue();
            arcSeekBar.setMinValue((int)(double)minTemp);
        }
        if(iApiPlugin.getProperty("maxTemp", Number.class) != null) {
            maxTemp = iApiPlugin.getProperty("maxTemp", Number.class).doubleValue();
            arcSeekBar.setMaxValue((int)(double)maxTemp);
        }

        if(iApiPlugin.getProperty("step", Number.class) != null) {
            step = iApiPlugin.getProperty("step", Number.class).doubleValue();
            // A zero step would make the buttons send the same value again and again.
            if (step == 0) {
                step = 1f;
            }
        } else {
            step = 1f;
        }

        // Looked up once here and captured by the listener; drags send nothing when the plugin has
        // no SET_TEMP output.
        IApiIOOutput setTempOut = iApiPlugin.getIOWithName("SET_TEMP", IApiIOOutput.class);
        arcSeekBar.setOnProgressChangeListener(new ArcSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(ArcSeekBar seekBar, int progress, boolean isUser) {
                try {
                    // `isUser` alone is not enough; `userTracking` limits sending to an active
                    // touch drag.
                    if (isUser && userTracking) {
                        if (setTempOut == null) return;

                        // Drag values are whole degrees because progress is an int. A value is
                        // sent on every progress change during the drag, not only when the finger
                        // lifts.
                        setTempVal = (double) progress;
                        double temp = NumberUtils.round(setTempVal, 1);
                        setTempText.setText(getFormattedSetTemp(temp));

                        setTempOut.setValue(new IApiValue(setTempVal));
                        iApiPlugin.send(setTempOut, IOApiValueType.DOUBLE);
                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void onStartTrackingTouch(ArcSeekBar seekBar) {
                userTracking = true;
            }

            @Override
            public void onStopTrackingTouch(ArcSeekBar seekBar) {
                userTracking = false;
            }
        });

        // Power Button Click Event
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try  {
                    // The button state flips before the output lookup, so it changes on screen
                    // even with no ON_OFF output. The next `onRefresh` sets it back from the
                    // ON_OFF input.
                    powerButton.setSelected(!powerButton.isSelected());

                    IApiIOOutput output = iApiPlugin.getIOWithName("ON_OFF", IApiIOOutput.class);
                    if (output != null) {
                        vibrate();
                        // The new state is sent as an integer, 1 for on and 0 for off.
                        int val = powerButton.isSelected() ? 1 : 0;

                        output.setValue(new IApiValue(val));
                        iApiPlugin.send(output, IOApiValueType.INTEGER);
                    }
                } catch (Exception ignored) {}
            }
        });

        // Asc Button Click Event
        ascButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try  {
                    // Before the first `onRefresh`, `setTempVal` is null. Unboxing it throws, and
                    // the catch below ends the click with no effect. The same applies to the down
                    // button.
                    if(maxTemp != null && setTempVal >= maxTemp)
                        return;

                    // With no set temperature yet (0) and a positive minimum, the first press
                    // jumps straight to the minimum. For example, 0 with minTemp 16 becomes 16
                    // rather than 1.
                    if(setTempVal == 0 && minTemp != null && minTemp > 0) {
                        setTempVal = minTemp;
                    } else {
                        // `setTempVal` changes here, before the SET_TEMP output is looked up, so
                        // it moves even when nothing is sent. For example, 21.5 with step 0.5
                        // becomes 22.0.
                        setTempVal += step;
                    }

                    IApiIOOutput output = iApiPlugin.getIOWithName("SET_TEMP", IApiIOOutput.class);
                    if (output != null) {
                        vibrate();
                        double temp = NumberUtils.round(setTempVal, 1);
                        setTempText.setText(getFormattedSetTemp(temp));

                        output.setValue(new IApiValue(setTempVal));
                        iApiPlugin.send(output, IOApiValueType.DOUBLE);

                        // The arc gets the truncated whole number (22.5 shows as 22). The text and
                        // the sent value keep the decimal.
                        arcSeekBar.setProgress((int) temp);
                    }
                } catch (Exception ignored) {}
            }
        });

        // Desc Button Click Event
        descButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               try  {
                    // With no set temperature yet (0) the down button does nothing. It also does
                    // nothing at or below a known minimum. The check runs before the step is
                    // subtracted.
                    if (setTempVal == 0 || minTemp != null && setTempVal <= minTemp)
                        return;

                    IApiIOOutput output = iApiPlugin.getIOWithName("SET_TEMP", IApiIOOutput.class);
                    if (output != null) {
                        vibrate();
                        // Unlike the up button, the value is lowered only when a SET_TEMP output
                        // exists.
                        setTempVal -= step;
                        double temp = NumberUtils.round(setTempVal, 1);

                        setTempText.setText(getFormattedSetTemp(temp));

                        output.setValue(new IApiValue(setTempVal));
                        iApiPlugin.send(output, IOApiValueType.DOUBLE);

                        arcSeekBar.setProgress((int) temp);
                    }
                } catch (Exception ignored) {}
            }
        });

        // Close Button Click
        rootView.findViewById(R.id.relative_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header pops the activity's fragment back stack, which closes this
                // screen.
                MainActivity.getInstance()
                        .getSupportFragmentManager()
                        .popBackStack();
            }
        });

        // Mode Button Click
        rootView.findViewById(R.id.relative_mode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offered modes come from the comma-separated "mode" property; the current one
                // comes from the MODE input, with None as the fallback.
                String[] propModes = iApiPlugin.getProperty("mode", String.class).split(",");
                IOApiModeType mode = iApiPlugin.getIOValueWithName("MODE", IApiIOInput.class, IOApiModeType.None).toMode();

                // The selected mode is sent as a MODE value, and the icon and label update at once
                // rather than waiting for the next `onRefresh`.
                ModeSelectFragment fragment = new ModeSelectFragment(mode, propModes, new ModeSelectFragment.EventListener() {
                    @Override
                    public void onModeSelected(IOApiModeType mode) {
                        IApiIOOutput output = iApiPlugin.getIOWithName("MODE", IApiIOOutput.class);
                        if(output != null) {
                            output.setValue(new IApiValue(mode));
                            iApiPlugin.send(output, IOApiValueType.MODE);

                            String modeName = mode.toString();
                            int modeIcon = ThermostatUtil.getModeIconByType(mode);
                            imageModeView.setImageResource(modeIcon);
                            textModeView.setText(modeName);
                        }
                    }
                });

                fragment.show(getChildFragmentManager(), fragment.getTag());
            }
        });

        // Fan Button Click
        rootView.findViewById(R.id.relative_fan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the mode button, using the "fanSpeed" property, the FAN_SPEED IO
                // and the FAN_SPEED value type.
                String[] propFans = iApiPlugin.getProperty("fanSpeed", String.class).split(",");
                IOApiFanType fan = iApiPlugin.getIOValueWithName("FAN_SPEED", IApiIOInput.class, IOApiFanType.None).toFan();

                FanSelectFragment fragment = new FanSelectFragment(fan, propFans, new FanSelectFragment.EventListener() {
                    @Override
                    public void onFanSelected(IOApiFanType fan) {
                        IApiIOOutput output = iApiPlugin.getIOWithName("FAN_SPEED", IApiIOOutput.class);
                        if(output != null) {
                            output.setValue(new IApiValue(fan));
                            iApiPlugin.send(output, IOApiValueType.FAN_SPEED);

                            int fanIcon = ThermostatUtil.getFanIconByType(fan);
                            imageFanView.setImageResource(fanIcon);
                            textFanView.setText(fan.toString());
                        }
                    }
                });

                fragment.show(getChildFragmentManager(), fragment.getTag());
            }
        });

        // Swing Button Click
        rootView.findViewById(R.id.relative_swing_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow again for the "swing" property and the SWING IO.
                String[] propSwings = iApiPlugin.getProperty("swing", String.class).split(",");
                IOApiSwingType swing = iApiPlugin.getIOValueWithName("SWING", IApiIOInput.class, IOApiSwingType.None).toSwing();

                SwingSelectFragment fragment = new SwingSelectFragment(swing, propSwings, new SwingSelectFragment.EventListener() {
                    @Override
                    public void onSwingSelected(IOApiSwingType swing) {
                        IApiIOOutput output = iApiPlugin.getIOWithName("SWING", IApiIOOutput.class);
                        // As with mode and fan, nothing is sent or shown when the plugin has no
                        // SWING output.
                        if(output != null) {
                            output.setValue(new IApiValue(swing));
                            iApiPlugin.send(output, IOApiValueType.SWING);

                            imageSwingView.setImageResource(ThermostatUtil.getSwingIconByType(swing));
                            textSwingView.setText(swing.toString());
                        }
                    }
                });

                fragment.show(getChildFragmentManager(), fragment.getTag());
            }
        });

        return rootView;
    }

    /**
     * Pulls the current input values into the screen. It is a no-op until the enter transition has
     * ended. It reads on/off, room temperature and set temperature with fallbacks, then updates
     * the arc colours and the optional mode, fan and swing views.
     */
    public void onRefresh() {
        if(!fragmentStarted)
            return;

        IApiValue onOffOut = iApiPlugin.getIOValueWithName("ON_OFF", IApiIOInput.class, false);
        IApiValue roomTempOut = iApiPlugin.getIOValueWithName("ROOM_TEMP", IApiIOInput.class, 0);
        IApiValue setTempOut = iApiPlugin.getIOValueWithName("SET_TEMP", IApiIOInput.class, 0);

        // Each value is used only when both the wrapper and its raw value are non-null. Otherwise
        // power falls back to off, room temperature to "...", and the set temperature to 0.0.
        boolean onOff = onOffOut != null && onOffOut.getValue() != null ? onOffOut.toBoolean() : false;
        String roomTemp = roomTempOut != null && roomTempOut.getValue() != null ? NumberUtils.round(roomTempOut.toDouble(),1) + "" : "...";
        setTempVal = setTempOut != null && setTempOut.getValue() != null ? NumberUtils.round(setTempOut.toDouble(),1) : 0.0;
        boolean hasModeIO = iApiPlugin.containsIOWithName("MODE", IApiIOInput.class);

        powerButton.setSelected(onOff);

        // When powered off, the arc always uses the default colours. When on, the colours are set
        // only in the MODE block below, so without a MODE input they are not changed here.
        if(!onOff)
            arcSeekBar.setArcColors(R.array.circle_default);

        // The room temperature goes into the rolling text view, whose 1000 ms animation is set in
        // `initViews`; for example 21.5 shows as "21.5°".
        detailRoomTempText.setText(String.format(Locale.ENGLISH, "%s%s", roomTemp, "\u00b0"));

        // The first call only consumes the flag; `startSmoothCircleAnim`, run right after it,
        // draws the set temperature.
        if(firstInit) {
            firstInit = false;
        } else {
            setTempText.setText(getFormattedSetTemp(setTempVal));
            arcSeekBar.setProgress(setTempVal.intValue());
        }

        // Mode Changed
        if(hasModeIO) {
            IOApiModeType modeVal = iApiPlugin.getIOValueWithName("MODE", IApiIOInput.class, IOApiModeType.None).toMode();
            int modeIcon = ThermostatUtil.getModeIconByType(modeVal);
            imageModeView.setImageResource(modeIcon);
            textModeView.setText(modeVal.toString());

            // Heat, Cool and Dry each have their own arc colours; any other mode, including None,
            // uses the shared "other" colours.
            if(onOff) {
                if(modeVal == IOApiModeType.Heat) {
                    arcSeekBar.setArcColors(R.array.heat_mode);
                } else if(modeVal == IOApiModeType.Cool) {
                    arcSeekBar.setArcColors(R.array.cool_mode);
                } else if(modeVal == IOApiModeType.Dry) {
                    arcSeekBar.setArcColors(R.array.dry_mode);
                } else {
                    arcSeekBar.setArcColors(R.array.other_mode);
                }

                imageModeStatusView.setImageResource(modeIcon);
                // A mode without its own icon clears the status image rather than showing the
                // placeholder.
                if(modeIcon == R.drawable.no_image) {
                    imageModeStatusView.setImageResource(0);
                }
            } else {

                // While powered off the status image is cleared, whatever the mode is.
                imageModeStatusView.setImageResource(0);
            }
        }

        // Fan Changed
        if(iApiPlugin.containsIOWithName("FAN_SPEED", IApiIOInput.class)) {
            // Fan and swing are refreshed only when their inputs exist, with None as the fallback
            // value.
            IApiValue fanVal = iApiPlugin.getIOValueWithName("FAN_SPEED", IApiIOInput.class, IOApiFanType.None);
            imageFanView.setImageResource(ThermostatUtil.getFanIconByType(fanVal.toFan()));
            textFanView.setText(fanVal.toFan().toString());
        }

        // Swing Changed
        if(iApiPlugin.containsIOWithName("SWING", IApiIOInput.class)) {
            IApiValue swingVal = iApiPlugin.getIOValueWithName("SWING", IApiIOInput.class, IOApiSwingType.None);
            imageSwingView.setImageResource(ThermostatUtil.getSwingIconByType(swingVal.toSwing()));
            textSwingView.setText(swingVal.toSwing().toString());
        }
    }

    /**
     * Formats a temperature with one decimal and a degree sign, then shows the last digit and the
     * sign at half size. For "21.5°" (length 5) the span covers indices 3 to 5, "5°". For "9.5°"
     * (length 4) it covers 2 to 4, also "5°". Null gives "...".
     */
    private SpannableString getFormattedSetTemp(Double val) {
        if(val == null) {
            return new SpannableString("...");
        }

        SpannableString ss = new SpannableString(String.format(Locale.ENGLISH, "%.1f\u00b0", val));
        float rSize = 0.5f;

        int sIdx = ss.length() > 4 ? 3 : 2;
        int eIdx = ss.length() > 4 ? 5 : 4;

        ss.setSpan(new RelativeSizeSpan(rSize), sIdx, eIdx, 0);
        return ss;
    }

    /**
     * Binds every view field from `rootView`, so it must run right after inflating and before any
     * field is used.
     */
    private void initViews() {
        mainContainer = rootView.findViewById(R.id.relative_container_ly);
        textDetailTitleView = rootView.findViewById(R.id.text_detail_title_view);

        thermostatEffect = rootView.findViewById(R.id.thermostat_effect);

        // Set Temp Text
        setTempText = rootView.findViewById(R.id.text_setTemp_view);

        // Room Temp Text
        detailRoomTempText = rootView.findViewById(R.id.text_detail_roomTemp_view);
        // Gives the room-temperature text a one-second rolling animation when its value changes.
        detailRoomTempText.setAnimationDuration(1000L);
        detailRoomTempText.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        // Desc - Asc - Power Button
        ascButton = rootView.findViewById(R.id.image_asc_button);
        descButton = rootView.findViewById(R.id.image_desc_view);

        powerButton = rootView.findViewById(R.id.image_power_button);

        // Mode - Fan - Swing Button
        modeContainer = rootView.findViewById(R.id.relative_mode_button);
        imageModeView = rootView.findViewById(R.id.image_mode_view);
        imageModeStatusView = rootView.findViewById(R.id.image_mode_status_view);
        textModeView = rootView.findViewById(R.id.text_mode_view);

        fanContainer = rootView.findViewById(R.id.relative_fan_button);
        imageFanView = rootView.findViewById(R.id.image_fan_view);
        textFanView = rootView.findViewById(R.id.text_fan_view);

        swingContainer = rootView.findViewById(R.id.relative_swing_button);
        imageSwingView = rootView.findViewById(R.id.image_swing_view);
        textSwingView = rootView.findViewById(R.id.text_swing_view);

        // Circle Seek Bar
        arcSeekBar = rootView.findViewById(R.id.arcSeek);
    }


    /**
     * Counts the arc and the set-temperature text up from 0 to `animTo`. It waits 500 ms, then
     * runs for 500 ms and slows towards the end.
     */
    private void startCircleAnim(double animTo) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) animTo);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(500);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                arcSeekBar.setProgress((int) animValue);
                setTempText.setText(getFormattedSetTemp((double) animValue));
            }
        });
        animator.start();
    }

    /**
     * Animates the arc from its current progress up to the whole-number target in 500 ms, updating
     * the text on each frame. For example, progress 0 and target 22.5 count 0.0°, 1.0° and so on,
     * ending at "22.0°".
     */
    private void startSmoothCircleAnim(double animTo) {
        int circleValue = arcSeekBar.getProgress();
        int targetValue = (int)animTo;

        if (targetValue > circleValue) {
            // The "progress" property is animated through the seek bar's progress setter. The
            // update listener also sets progress and refreshes the text for the same value.
            ObjectAnimator animator = ObjectAnimator.ofInt(arcSeekBar, "progress",
                    new int[] {circleValue, targetValue});
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setStartDelay(0);
            animator.setDuration(500);
            animator.addUpdateListener(animation -> {
                int animValue = (Integer) animation.getAnimatedValue();
                arcSeekBar.setProgress(animValue);
                setTempText.setText(getFormattedSetTemp((double) animValue));
            });

            animator.start();
        } else {
            // When the target is not above the current progress (for example 0 when no set
            // temperature is known), the arc is left alone and only the exact value is shown as
            // text.
            setTempText.setText(getFormattedSetTemp(setTempVal));
        }
    }

    /**
     * The listener is called after the base class's `onDestroy`, and only when one was passed to
     * the constructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
    }
}
