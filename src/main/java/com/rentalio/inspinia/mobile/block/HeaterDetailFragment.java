/*
 * Shows one heater plugin as a detail page: an arc seek bar and plus and minus buttons change the
 * set temperature, a power button switches the heater, and the room temperature is displayed. Each
 * change is written to the plugin's "settemp" or "onoff" output and sent at once, while onRefresh
 * reads "onoff", "roomtemp" and "settemp" back and redraws. Nothing is read until the
 * shared-element enter transition ends: its listener sets fragmentStarted, calls onRefresh and
 * then animates the arc up to the set temperature. The plugin's "minTemp", "maxTemp" and "step"
 * properties bound and size the button changes, and the listener passed in is told when the
 * fragment is destroyed.
 */
package com.rentalio.inspinia.mobile.block;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.transition.Transition;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.BaseFragment;
import com.rentalio.util.NumberUtils;
import com.gcssloop.widget.ArcSeekBar;
import com.google.android.material.transition.MaterialContainerTransform;
import com.yy.mobile.rollingtextview.RollingTextView;

import java.util.Locale;

public class HeaterDetailFragment extends BaseFragment {
    /**
     * Inflated in onCreateView; initViews looks every view up in it, so it must be set before
     * initViews runs.
     */
    View rootView;
    /**
     * Supplies the values shown and receives every command; null only after system recreation
     * through the empty constructor.
     */
    IApiPlugin iApiPlugin;
    String title;
    OnDestroyListener onDestroyListener;
    //region <View>
    ArcSeekBar arcSeekBar;
    TextView textDetailTitleView;
    RollingTextView detailRoomTempText;
    TextView setTempText;
    ImageView ascButton;
    ImageView descButton;
    ImageButton powerButton;
    //endregion
    //region <Properties>
    private boolean userTracking = false;
    //endregion
    //region <Properties> (Field)
    private Double  setTempVal;
    /**
     * Null when the plugin has no such property; the matching button check is then skipped and the
     * arc keeps its own range.
     */
    private Double minTemp;
    private Double maxTemp;
    /**
     * Amount each button press adds or removes; forced to 1 when the property is missing or zero,
     * so a press never adds zero.
     */
    private double step;

    /**
     * Set only when the enter transition ends; until then onRefresh returns at once, so earlier
     * calls do nothing.
     */
    boolean fragmentStarted = false;
    //endregion

    boolean firstInit = true;

    /**
     * Required by the system to recreate this fragment. The plugin is then null, and onCreateView
     * gives no view.
     */
    public HeaterDetailFragment() {
    }

    /**
     * Used by the code that opens this page; the listener may be null, since onDestroy checks for
     * it.
     */
    public HeaterDetailFragment(IApiPlugin iApiPlugin, String title, OnDestroyListener onDestroyListener) {
        this.iApiPlugin = iApiPlugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays as a container transform from the shared element that opened this page, over 200
        // ms, with no scrim and the same dark fill at both ends.
        MaterialContainerTransform transform = new MaterialContainerTransform();
        transform.setDuration(200);
        transform.setScrimColor(Color.TRANSPARENT);
        transform.setStartContainerColor(Color.parseColor("#171a1f"));
        transform.setEndContainerColor(Color.parseColor("#171a1f"));
        setSharedElementEnterTransition(transform);
        transform.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // isVisible is false once the fragment has been removed or has no visible view,
                // and both calls below use its views.
                if (isVisible()) {
                    fragmentStarted = true;
                    onRefresh();
                    // Must follow onRefresh: this method takes a primitive double, and onRefresh
                    // is what makes setTempVal non-null (its value or 0.0).
                    startSmoothCircleAnim(setTempVal);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;

        rootView = inflater.inflate(R.layout.fragment_heater, container, false);
        initViews();
        // Bounds are optional. The arc takes them as ints, so a minTemp of 16.5 becomes 16.
        if (iApiPlugin.getProperty("minTemp",Number.class) != null) {
            minTemp = iApiPlugin.getProperty("minTemp",Number.class).doubleValue();
            arcSeekBar.setMinValue(minTemp.intValue());
        }
        if (iApiPlugin.getProperty("maxTemp",Number.class) != null) {
            maxTemp = iApiPlugin.getProperty("maxTemp",Number.class).doubleValue();
            arcSeekBar.setMaxValue(maxTemp.intValue());
        }
        if (iApiPlugin.getProperty("step",Number.class) != null) {
            step = iApiPlugin.getProperty("step",Number.class).doubleValue();
            if (step == 0) {
                step = 1;
            }
        }else{
            step = 1;
        }
        arcSeekBar.setOnProgressChangeListener(new ArcSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(final ArcSeekBar seekBar, int progress, final boolean fromUser) {
                Log.i("PRO", String.valueOf(progress));
                // Only changes made between onStartTrackingTouch and onStopTrackingTouch are sent;
                // progress set from code while no touch is tracked does not reach the plugin.
                if (fromUser && userTracking) {
                    // Progress is an int, so a drag only sets whole degrees, and one send happens
                    // for each progress step the drag passes.
                    setTempVal = (double)progress;
                    IApiIOOutput output = iApiPlugin.getIOWithName("settemp", IApiIOOutput.class);
                    double rounded = NumberUtils.round((double) progress, 1);
                    setTempText.setText(String.format(Locale.ENGLISH, "%.1f%s", rounded, "\u00B0"));
                    output.setValue(new IApiValue(setTempVal));
                    iApiPlugin.send(output, IOApiValueType.DOUBLE);
                    setTempText.setText(getFormattedSetTemp(rounded));
                }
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

        ascButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTempVal is a boxed Double that stays null until onRefresh runs. A press
                // before the enter transition ends does nothing.
                if (setTempVal == null || maxTemp != null && setTempVal >= maxTemp) {
                    return;
                }
                // 0 stands for an unknown value (see onRefresh), so the first press jumps to
                // minTemp instead of adding the step: with minTemp 16, the value becomes 16, not
                // 1.
                if (setTempVal == 0 && minTemp != null && minTemp > 0) {
                    setTempVal = minTemp;
                }else{
                    // Example: 21.0 with step 0.5 gives 21.5, which is sent unchanged; the arc
                    // gets (int)21.5 = 21, and the text shows "21.5°".
                    setTempVal = setTempVal + step;
                }
                vibrate();
                IApiIOOutput output = iApiPlugin.getIOWithName("settemp", IApiIOOutput.class);
                double rounded = NumberUtils.round(setTempVal, 1);
                output.setValue(new IApiValue(setTempVal));
                iApiPlugin.send(output, IOApiValueType.DOUBLE);
                arcSeekBar.setProgress((int)rounded);
                setTempText.setText(getFormattedSetTemp(rounded));
            }
        });

        descButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or zero is treated as unknown, so there is nothing to lower.
                if (setTempVal == null || setTempVal == 0) {
                    return;
                }
                // With min 16 and step 1, a press moves 17 to 16, and any further press returns
                // here.
                if (minTemp != null && setTempVal <= minTemp) {
                    return;
                }

                vibrate();
                IApiIOOutput output = iApiPlugin.getIOWithName("settemp", IApiIOOutput.class);
                // The value is lowered only after the guards, so a refused press changes and sends
                // nothing.
                setTempVal = setTempVal - step;
                double rounded = NumberUtils.round(setTempVal, 1);
                output.setValue(new IApiValue(setTempVal));
                iApiPlugin.send(output, IOApiValueType.DOUBLE);
                arcSeekBar.setProgress((int)rounded);
                setTempText.setText(getFormattedSetTemp(rounded));


            }
        });
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                // The button's selected state holds the local on/off state. It is flipped and
                // recoloured before sending, and onRefresh later sets it from the plugin's "onoff"
                // input.
                boolean pwr = !powerButton.isSelected();
                powerButton.setSelected(pwr);
                if (pwr) {
                    arcSeekBar.setArcColors(R.array.heater_colors);
                }else{
                    arcSeekBar.setArcColors(R.array.circle_default);
                }
                IApiIOOutput output = iApiPlugin.getIOWithName("onoff", IApiIOOutput.class);
                int state = 0;
                if (powerButton.isSelected()) {
                    state = 1;
                }
                // Sent as integer 1 for on and 0 for off.
                output.setValue(new IApiValue(Integer.valueOf(state)));
                iApiPlugin.send(output, IOApiValueType.INTEGER);
            }
        });
        final View titleContainer = rootView.findViewById(R.id.relative_title_container);
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title returns to the previous page by popping the back stack of
                // MainActivity's static instance.
                MainActivity.getInstance().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }


    public void onRefresh(){

        if (!fragmentStarted) {
            return;
        }
        IApiValue value = iApiPlugin.getIOValueWithName("onoff",IApiIOInput.class, false);
        IApiValue roomTemp = iApiPlugin.getIOValueWithName("roomtemp",IApiIOInput.class, 0);
        boolean state = false;
        // A missing or empty "onoff" value counts as off.
        if(value != null && value.getValue() != null) {
            state = value.toBoolean();
        }

        value = iApiPlugin.getIOValueWithName("settemp",IApiIOInput.class, 0);
        if (value != null && value.getValue() != null) {
            setTempVal = value.toDouble();
            setTempVal = NumberUtils.round(setTempVal, 1);
        }else{
            // 0.0 marks an unknown set temperature: the plus button jumps from it to minTemp, and
            // the minus button ignores it.
            setTempVal = 0.0;
        }
        powerButton.setSelected(state);
        if (state) {
            arcSeekBar.setArcColors(R.array.heater_colors);
        }else{
            arcSeekBar.setArcColors(R.array.circle_default);
        }

        // Room temperature is shown through the string form of the IApiValue itself, not as a
        // formatted number.
        detailRoomTempText.setText(String.format(Locale.ENGLISH, "%s%s", roomTemp, "\u00B0"));
        if (firstInit) {
            firstInit = false;
        }else{
            // Arc progress is the set value truncated: 21.5 shows as 21 on the arc and as "21.5°"
            // in the text.
            setTempText.setText(getFormattedSetTemp(setTempVal));
            arcSeekBar.setProgress(setTempVal.intValue());

        }

    }

    /**
     * Animates the arc from its current progress up to the set value over 500 ms, writing each
     * whole degree to the text; from 0 to 22, the text counts up to "22.0°". When the target is at
     * or below the current progress, the arc stays where it is and only the text is set.
     */
    private void startSmoothCircleAnim(double setTempVal) {
        int start = arcSeekBar.getProgress();
        int end = (int) setTempVal;
        if (end > start) {
            ObjectAnimator animator = ObjectAnimator.ofInt(arcSeekBar, "progress", start, end);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setStartDelay(0);
            animator.setDuration(500);
            animator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                arcSeekBar.setProgress(value);
                setTempText.setText(getFormattedSetTemp(Double.valueOf(value)));
            });
            animator.start();

        } else {
            setTempText.setText(getFormattedSetTemp(setTempVal));
        }
    }

    /**
     * Formats with one decimal and a degree sign, and shrinks the last two characters to half
     * size. "21.5°" (length 5) gets the span 3 to 5 and "9.5°" (length 4) gets 2 to 4, so the
     * decimal digit and the sign are small in both. Locale.ENGLISH keeps the separator a dot,
     * which these indices count on. Null gives "...".
     */
    private SpannableString getFormattedSetTemp(Double setTemp) {
        if (setTemp == null) {
            return new SpannableString("...");
        }else{
            SpannableString spannableString = new SpannableString(String.format(Locale.ENGLISH, "%.1f\u00B0", setTemp));
            int start = spannableString.length() > 4 ? 3 : 2;
            int end = spannableString.length() > 4 ? 5 : 4;
            spannableString.setSpan(new RelativeSizeSpan(0.5f), start, end, 0);
            return spannableString;
        }
    }

    private void initViews(){
        arcSeekBar = rootView.findViewById(R.id.arcSeek);
        textDetailTitleView = rootView.findViewById(R.id.text_detail_title_view);
        setTempText = rootView.findViewById(R.id.text_setTemp_view);
        detailRoomTempText = rootView.findViewById(R.id.text_detail_roomTemp_view);
        // The room temperature text rolls to a new value over 1000 ms.
        detailRoomTempText.setAnimationDuration(1000L);
        detailRoomTempText.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        ascButton = rootView.findViewById(R.id.image_asc_button);
        descButton = rootView.findViewById(R.id.image_desc_view);
        powerButton = rootView.findViewById(R.id.image_power_button);
        textDetailTitleView.setText(title);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the empty constructor there is no listener, so only a fragment opened with one
        // notifies anyone.
        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
    }

    public interface OnDestroyListener {
        void onDestroy();
    }
}
