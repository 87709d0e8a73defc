/*
 * Shows a full-screen thermostat panel for one device opened from a home-screen widget, and sends
 * the user's changes to that device. onCreate binds the views and reads the device's input and
 * output IDs and its properties JSON from the intent. It then calls onRefreshData and attaches the
 * listeners. Current values are read from the shared BlockWidgetProvider.inputValueMap, keyed by
 * input ID, and each change is sent through WidgetService.mService.sendData, keyed by output ID.
 * Mode, fan and swing are picked in a selection view inside controlLayout, reached by a card flip;
 * the choice comes back through the IThermostat callbacks, and onClosed flips the card back.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.rentalio.inspinia.mobile.api.IOApiSwingType;
import com.rentalio.inspinia.mobile.block.FanSelectView;
import com.rentalio.inspinia.mobile.block.ModeSelectView;
import com.rentalio.inspinia.mobile.block.SwingSelectView;
import com.rentalio.inspinia.mobile.block.thermostat.ThermostatUtil;
import com.rentalio.inspinia.mobile.util.IThermostat;
import com.rentalio.util.NumberUtils;
import com.rentalio.util.StringUtils;
import com.triggertrap.seekarc.SeekArc;

import java.util.HashSet;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Fields hold the bound views, the IDs resolved once in onCreate and the limits from the
 * properties. setTempVal is the set point that the slider, the arrow buttons and onRefreshData all
 * read and write.
 */
public class ThermostatWidgetActivity extends BaseWidgetActivity implements IThermostat {

    ImageView ascButton, descButton;
    ImageButton powerButton;
    //frames
    FrameLayout controlLayout;
    TextView detailRoomTempText;

    //Etc
    String deviceId;
    /**
     * Amount the arrow buttons add or subtract. getProperties sets it to 1.0 when "step" is
     * missing or zero, so with step 0.5 one press moves 21.0 to 21.5.
     */
    private double step;
    /**
     * Allowed options handed to the selection views. Each is null when the properties JSON lacks
     * the matching key.
     */
    private String[] modeList;
    private String[] fanList;
    private String[] swingList;

    //IO Id
    private String onOffInputId;
    /**
     * Input IDs key the reads from BlockWidgetProvider.inputValueMap, and output IDs are the
     * targets of sendData. All are filled in onCreate.
     */
    private String onOffOutputId;
    private String setTempInputId;
    private String setTempOutputId;
    private String roomTempInputId;
    private String roomTempOutputId;
    private String modeInpId;
    private String modeOutId;
    private String fanInpId;
    private String fanOutId;
    private String swingInpId;
    private String swingOutId;

    /**
     * Names from the "controls" property. It starts empty so the contains checks in onRefreshData
     * still work when getProperties fails before assigning it.
     */
    private HashSet<String> controlList = new HashSet<>();
    /**
     * Null means the properties gave no limit. maxTemp also scales the glow opacity and sets the
     * arc's maximum.
     */
    private Double minTemp;
    private Double maxTemp;
    /**
     * A value of 0.0 stands for "no set point received", and the arrow handlers test for it.
     */
    private Double setTempVal;
    TextView setTempText;
    RelativeLayout mainContainer;
    SeekArc seekArc;
    View thermostatEffect;

    RelativeLayout modeContainer;
    ImageView imageModeView;
    TextView textModeView;

    RelativeLayout fanContainer;
    ImageView imageFanView;
    TextView textFanView;

    RelativeLayout swingContainer;
    ImageView imageSwingView;
    TextView textSwingView;

    TextView textDetailTitleView;
    /**
     * True only between the start and end of a touch on the arc, so progress changes made outside
     * a drag are not sent.
     */
    private boolean userTracking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermostat_widget);

        // Must run before the extras are read, because getProperties and onRefreshData write into
        // these views.
        initViews();
        // All setup sits in one try, so an exception part way through stops the remaining
        // listeners from being attached and is only printed. With no extras, no listener is
        // attached at all.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                inputs = extras.getString("inputs");
                outputs = extras.getString("outputs");
                deviceId = extras.getString("deviceId");
                String properties = extras.getString("properties");
                String title = extras.getString("title");

                if (title != null) {
                    textDetailTitleView.setText(title);
                }

                // Runs before onRefreshData so that controlList, the limits and the arc maximum
                // are in place when values are first shown.
                getProperties(properties);
                // Each ID is looked up by its name, such as "ON_OFF" or "SET_TEMP", in the inputs
                // or outputs string.
                onOffInputId = WidgetUtil.getInputIdByName(inputs, "ON_OFF");
                setTempInputId = WidgetUtil.getInputIdByName(inputs, "SET_TEMP");
                roomTempInputId = WidgetUtil.getInputIdByName(inputs, "ROOM_TEMP");
                modeInpId = WidgetUtil.getInputIdByName(inputs, "MODE");
                fanInpId = WidgetUtil.getInputIdByName(inputs, "FAN_SPEED");
                swingInpId = WidgetUtil.getInputIdByName(inputs, "SWING");
                onOffOutputId = WidgetUtil.getOutputIdByName(outputs, "ON_OFF");
                setTempOutputId = WidgetUtil.getOutputIdByName(outputs, "SET_TEMP");
                roomTempOutputId = WidgetUtil.getInputIdByName(inputs, "ROOM_TEMP");

                modeOutId = WidgetUtil.getInputIdByName(outputs, "MODE");
                fanOutId = WidgetUtil.getInputIdByName(outputs, "FAN_SPEED");
                swingOutId = WidgetUtil.getInputIdByName(outputs, "SWING");

                //refresh data
                onRefreshData();

                //listeners
                seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                    @Override
                    public void onProgressChanged(SeekArc seekArc, int progressInt, boolean fromUser) {
                        // Acts only on moves made by the user during a touch. Calls to setProgress
                        // from the buttons or the refresh happen outside a touch and are not sent
                        // again.
                        if (fromUser && userTracking) {
                            // A progress at or below minTemp is pushed back to minTemp's
                            // whole-number part and nothing is sent. For example, with minTemp 16
                            // a progress of 15 resets the arc to 16.
                            if (minTemp != null && progressInt <= minTemp) {
                                seekArc.setProgress(minTemp.intValue());
                            } else {
                                // The arc reports whole numbers only, so a dragged set point is
                                // always integral: progress 23 sends "23.0".
                                setTempVal = Double.valueOf(progressInt);
                                Double setTemp = NumberUtils.round(setTempVal, 1);
                                setTempText.setText(String.format(Locale.ENGLISH, "%.1f%s", setTemp, "°"));
                                WidgetService.mService.sendData(deviceId, setTempOutputId, String.valueOf(setTemp), "DOUBLE");
                                // The label ends up showing the whole-number progress, for example
                                // "23°", in place of the text set two lines above.
                                setTempText.setText(String.format(Locale.ENGLISH, "%d°", progressInt));
                                if (powerButton.isSelected() && maxTemp != null) {
                                    // Glow strength scales with the set point, e.g. 22 of a
                                    // maxTemp of 30 gives alpha ~0.73. With no maxTemp the glow
                                    // is left as it is.
                                    thermostatEffect.setAlpha((float) (setTempVal / maxTemp));
                                }
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekArc seekArc) {
                        userTracking = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekArc seekArc) {
                        userTracking = false;
                    }
                });

                powerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is toggled locally before sending, so the icon changes at
                        // once. The next onRefreshData sets it again from the ON_OFF input.
                        powerButton.setSelected(!powerButton.isSelected());
                        String power = powerButton.isSelected() ? "1" : "0";
                        WidgetService.mService.sendData(deviceId, onOffOutputId, power, "INTEGER");
                    }
                });

                ascButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Raises the value only while it is below maxTemp, or at any value when
                        // there is no maxTemp.
                        if (maxTemp == null || setTempVal < maxTemp) {
                            // When no set point is known (0.0) and minTemp is positive, the first
                            // press jumps straight to minTemp instead of stepping up from zero.
                            // For example, minTemp 16 gives 16.0.
                            if (setTempVal == 0 && minTemp != null && minTemp > 0) {
                                setTempVal = minTemp;
                            } else {
                                setTempVal += step;
                            }
                            Double setTemp = NumberUtils.round(setTempVal, 1);
                            setTempText.setText(String.format(Locale.ENGLISH, "%.1f%s", setTemp, "°"));
                            WidgetService.mService.sendData(deviceId, setTempOutputId, String.valueOf(setTemp), "DOUBLE");
                            // With no maxTemp the glow is left as it is.
                            if (maxTemp != null) {
                                thermostatEffect.setAlpha((float) (setTemp / maxTemp));
                            }
                            // Moving the arc in code does not send a second time, because
                            // userTracking is false outside a touch.
                            seekArc.setProgress(setTemp.intValue());
                        }
                    }
                });

                descButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lowers the value only when a set point is known and it is above minTemp.
                        // With setTempVal 0.0 the button does nothing; with step 1, a value of
                        // 22.0 becomes 21.0.
                        if (setTempVal != 0 && (minTemp == null || !(setTempVal <= minTemp))) {
                            setTempVal -= step;
                            Double setTemp = NumberUtils.round(setTempVal, 1);
                            setTempText.setText(String.format(Locale.ENGLISH, "%.1f%s", setTemp, "°"));
                            WidgetService.mService.sendData(deviceId, setTempOutputId, String.valueOf(setTemp), "DOUBLE");
                            if (maxTemp != null) {
                                thermostatEffect.setAlpha((float) (setTemp / maxTemp));
                            }
                            seekArc.setProgress(setTemp.intValue());
                        }
                    }
                });

                // The close area simply ends the activity.
                findViewById(R.id.relative_close_ly).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                modeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored mode is parsed first as an enum name, then as an integer code
                        // through fromInt. If both fail it stays None.
                        IOApiModeType selectedModType = IOApiModeType.None;
                        String inputValueString = BlockWidgetProvider.inputValueMap.get(modeInpId);
                        try {
                            selectedModType = inputValueString != null ? IOApiModeType.valueOf(inputValueString) : IOApiModeType.None;
                        } catch (Exception e) {
                            try {
                                selectedModType = IOApiModeType.fromInt(Integer.parseInt(inputValueString));
                            } catch (Exception ex) {

                            }
                        }

                        // The selection view is built inside controlLayout, with this activity as
                        // its listener and modeList as the allowed options. The main card then
                        // flips away to show it.
                        ModeSelectView.show(controlLayout, ThermostatWidgetActivity.this, selectedModType, modeList);
                        flipCard(mainContainer, controlLayout);
                    }
                });

                fanContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String inputValueString = BlockWidgetProvider.inputValueMap.get(fanInpId);
                        IOApiFanType selectedFanType = IOApiFanType.None;
                        try {
                            selectedFanType = inputValueString != null ? IOApiFanType.valueOf(inputValueString) : IOApiFanType.None;
                        } catch (Exception e) {
                            try {
                                selectedFanType = IOApiFanType.fromInt(Integer.parseInt(inputValueString));
                            } catch (Exception ex) {

                            }
                        }
                        // Same flow as mode, with fanList as the allowed options.
                        FanSelectView.show(controlLayout, ThermostatWidgetActivity.this, selectedFanType, fanList);
                        flipCard(mainContainer, controlLayout);
                    }
                });

                swingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String inputValueString = BlockWidgetProvider.inputValueMap.get(swingInpId);
                        IOApiSwingType selectedSwingType = IOApiSwingType.None;
                        try {
                            selectedSwingType = inputValueString != null ? IOApiSwingType.valueOf(inputValueString) : IOApiSwingType.None;
                        } catch (Exception e) {
                            try {
                                selectedSwingType = IOApiSwingType.fromInt(Integer.parseInt(inputValueString));
                            } catch (Exception ex) {

                            }
                        }
                        // Same flow as mode, with swingList as the allowed options.
                        SwingSelectView.show(controlLayout, ThermostatWidgetActivity.this, selectedSwingType, swingList);
                        flipCard(mainContainer, controlLayout);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the panel from the latest values in BlockWidgetProvider.inputValueMap. onCreate
     * calls it once after getProperties.
     */
    @Override
    protected void onRefreshData() {
        String inputValue = BlockWidgetProvider.inputValueMap.get(onOffInputId);
        String roomTempStr = BlockWidgetProvider.inputValueMap.get(roomTempInputId);
        String setTempStr = BlockWidgetProvider.inputValueMap.get(setTempInputId);
        // Power counts as on only when the ON_OFF value is exactly "1"; a missing value counts as
        // off.
        boolean isOn = inputValue != null && inputValue.equals("1");
        // "..." is shown while no room temperature has been received.
        String roomTemp = "...";
        if (roomTempStr != null) {
            roomTemp = "" + NumberUtils.round(Double.parseDouble(roomTempStr), 1);
        }
        // Reset on every refresh, so a missing SET_TEMP value marks the set point as unknown for
        // the arrow handlers.
        setTempVal = 0.0;
        String setTemp = "...";
        if (setTempStr != null) {
            setTempVal = NumberUtils.round(Double.parseDouble(setTempStr), 1);
            setTemp = "" + NumberUtils.round(Double.parseDouble(setTempStr), 1);
        }
        setTemp = String.format(Locale.ENGLISH, "%s%s", setTemp, "°");

        powerButton.setSelected(isOn);
        detailRoomTempText.setText(String.format(Locale.ENGLISH, "%s%s", roomTemp, "°"));
        setTempText.setText(setTemp);
        seekArc.setProgress(setTempVal.intValue());
        // Glow opacity is the set point as a fraction of maxTemp: 24 of 30 gives 0.8. When the
        // power is off the glow is cleared to 0.
        if (isOn) {
            if (maxTemp != null) {
                thermostatEffect.setAlpha((float) (setTempVal / maxTemp));
            }
        } else {
            thermostatEffect.setAlpha(0.0f);
        }

        // Only the controls listed in properties are refreshed. If getProperties failed before
        // "controls" was read, controlList stays empty and none is.
        if (controlList.contains("MODE")) {
            IOApiModeType selectedModType = IOApiModeType.None;
            String inputValueString = BlockWidgetProvider.inputValueMap.get(modeInpId);
            try {
                selectedModType = inputValueString != null ? IOApiModeType.valueOf(inputValueString) : IOApiModeType.None;
            } catch (Exception e) {
                try {
                    selectedModType = IOApiModeType.fromInt(Integer.parseInt(inputValueString));
                } catch (Exception ex) {

                }
            }
            imageModeView.setImageResource(ThermostatUtil.getModeIconByType(selectedModType));
            textModeView.setText(selectedModType.toString());
            // While on, the mode picks the glow drawable. Heat, Cool and Dry each have their own;
            // any other mode uses the default. The glow then fades to the set-point fraction, or
            // fades out over 200 ms when off.
            if (isOn) {
                if (selectedModType == IOApiModeType.Heat) {
                    thermostatEffect.setBackgroundResource(R.drawable.therm_effect_heat);
                } else if (selectedModType == IOApiModeType.Cool) {
                    thermostatEffect.setBackgroundResource(R.drawable.therm_effect_cool);
                } else if (selectedModType == IOApiModeType.Dry) {
                    thermostatEffect.setBackgroundResource(R.drawable.therm_effect_dry);
                } else {
                    thermostatEffect.setBackgroundResource(R.drawable.therm_effect_default);
                }
                if (maxTemp != null) {
                    thermostatEffect.animate().alpha((float) (setTempVal / maxTemp));
                }
            } else {
                thermostatEffect.animate().alpha(0.0f).setDuration(200);
            }
        }

        if (controlList.contains("FAN_SPEED")) {
            String inputValueString = BlockWidgetProvider.inputValueMap.get(fanInpId);
            IOApiFanType selectedFanType = IOApiFanType.None;
            try {
                selectedFanType = inputValueString != null ? IOApiFanType.valueOf(inputValueString) : IOApiFanType.None;
            } catch (Exception e) {
                try {
                    selectedFanType = IOApiFanType.fromInt(Integer.parseInt(inputValueString));
                } catch (Exception ex) {

                }
            }
            imageFanView.setImageResource(FanSelectView.getIcon(selectedFanType));
            textFanView.setText(selectedFanType.toString());
        }

        if (controlList.contains("SWING")) {
            String inputValueString = BlockWidgetProvider.inputValueMap.get(swingInpId);
            IOApiSwingType selectedSwingType = IOApiSwingType.None;
            try {
                selectedSwingType = inputValueString != null ? IOApiSwingType.valueOf(inputValueString) : IOApiSwingType.None;
            } catch (Exception e) {
                try {
                    selectedSwingType = IOApiSwingType.fromInt(Integer.parseInt(inputValueString));
                } catch (Exception ex) {

                }
            }
            imageSwingView.setImageResource(SwingSelectView.getIcon(selectedSwingType));
            textSwingView.setText(selectedSwingType.toString());
        }
    }

    @Override
    public void onFanSelectedChange(IOApiFanType selectedType, boolean isUserMode) {
        // Only choices made by the user are sent; other calls from the selection view are ignored.
        if (!isUserMode) return;
        // The enum name is sent as the value, with "FAN_SPEED" as the type tag. The tile's icon
        // and text update at once, without waiting for a refresh.
        WidgetService.mService.sendData(deviceId, fanOutId, selectedType.toString(), "FAN_SPEED");
        imageFanView.setImageResource(FanSelectView.getIcon(selectedType));
        textFanView.setText(selectedType.toString());
    }

    @Override
    public void onModSelectedChange(IOApiModeType selectedType, boolean isUserMode) {
        if (!isUserMode) return;
        // Same pattern as fan, sending the mode name tagged "MODE".
        WidgetService.mService.sendData(deviceId, modeOutId, selectedType.toString(), "MODE");
        imageModeView.setImageResource(ThermostatUtil.getModeIconByType(selectedType));
        textModeView.setText(selectedType.toString());
    }

    @Override
    public void onSwingSelectedChange(IOApiSwingType selectedType, boolean isUserMode) {
        if (!isUserMode) return;
        // Same pattern as fan, sending the swing name tagged "SWING".
        WidgetService.mService.sendData(deviceId, swingOutId, selectedType.toString(), "SWING");
        imageSwingView.setImageResource(SwingSelectView.getIcon(selectedType));
        textSwingView.setText(selectedType.toString());
    }

    @Override
    public void onClosed() {
        try {
            // Flips from the control card back to the main card; any error is only printed.
            flipCard(controlLayout, mainContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the widget's properties JSON. A missing "mode", "fanSpeed" or "swing" key leaves only
     * that list null. Any error, such as a missing "controls" key, is swallowed, and the fields
     * after that point keep their defaults.
     */
    private void getProperties(String properties) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONParser().parse(properties);
            // "controls" holds a comma-separated list of names that decides which parts are shown
            // here and refreshed later.
            controlList = StringUtils.split(jsonObject.get("controls").toString(), ",");

            detailRoomTempText.setVisibility(controlList.contains("ROOM_TEMP") ? View.VISIBLE : View.GONE);
            // The power button uses INVISIBLE rather than GONE, so it keeps its space in the
            // layout when hidden.
            powerButton.setVisibility(controlList.contains("ON_OFF") ? View.VISIBLE : View.INVISIBLE);
            modeContainer.setVisibility(controlList.contains("MODE") ? View.VISIBLE : View.GONE);
            fanContainer.setVisibility(controlList.contains("FAN_SPEED") ? View.VISIBLE : View.GONE);
            swingContainer.setVisibility(controlList.contains("SWING") ? View.VISIBLE : View.GONE);
            if (jsonObject.get("minTemp") != null) {
                minTemp = Double.parseDouble(jsonObject.get("minTemp").toString());
            }
            if (jsonObject.get("maxTemp") != null) {
                maxTemp = Double.parseDouble(jsonObject.get("maxTemp").toString());
            }
            if (jsonObject.get("step") != null) {
                step = Double.parseDouble(jsonObject.get("step").toString());
                // A zero step is replaced with 1.0 so the arrow buttons always move the value.
                if (step == 0) {
                    step = 1.0;
                }
            } else {
                step = 1.0;
            }
            if (jsonObject.get("mode") != null) {
                modeList = jsonObject.get("mode").toString().split(",");
            }
            if (jsonObject.get("fanSpeed") != null) {
                fanList = jsonObject.get("fanSpeed").toString().split(",");
            }
            if (jsonObject.get("swing") != null) {
                swingList = jsonObject.get("swing").toString().split(",");
            }
            // The arc's maximum is the whole-number part of maxTemp, for example 30 for 30.5.
            seekArc.setMax(maxTemp.intValue());
        } catch (Exception e) {

        }
    }

    /**
     * Swaps two cards by playing flip_out on the shown view and flip_in on the hidden one
     * together. The incoming view is made visible first so it is drawn while it animates. The
     * outgoing view is set to GONE only when flip_in ends.
     */
    private void flipCard(final View visibleView, View inVisibleView) {
        inVisibleView.setVisibility(View.VISIBLE);
        AnimatorSet leftOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flip_out);
        leftOutSet.setTarget(visibleView);
        AnimatorSet rightInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flip_in);
        rightInSet.setTarget(inVisibleView);
        leftOutSet.start();
        rightInSet.start();
        rightInSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                visibleView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Binds every view field from activity_thermostat_widget. It must run after setContentView and
     * before anything touches these views.
     */
    private void initViews() {
        controlLayout = findViewById(R.id.frame_control_ly);
        mainContainer = findViewById(R.id.relative_container_ly);
        textDetailTitleView = findViewById(R.id.text_detail_title_view);
        thermostatEffect = findViewById(R.id.thermostat_effect);
        seekArc = findViewById(R.id.seekArc);
        setTempText = findViewById(R.id.text_setTemp_view);
        detailRoomTempText = findViewById(R.id.text_detail_roomTemp_view);
        ascButton = findViewById(R.id.image_asc_button);
        descButton = findViewById(R.id.image_desc_view);
        powerButton = findViewById(R.id.image_power_button);

        modeContainer = findViewById(R.id.relative_mode_button);
        imageModeView = findViewById(R.id.image_mode_view);
        textModeView = findViewById(R.id.text_mode_view);

        fanContainer = findViewById(R.id.relative_fan_button);
        imageFanView = findViewById(R.id.image_fan_view);
        textFanView = findViewById(R.id.text_fan_view);

        swingContainer = findViewById(R.id.relative_swing_button);
        imageSwingView = findViewById(R.id.image_swing_view);
        textSwingView = findViewById(R.id.text_swing_view);
    }
}
