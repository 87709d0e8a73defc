/*
 * Renders a security panel for one control block. It builds sensor icons from the zone table in
 * the block's "options" property, collects the valve controls of the first security page, and
 * wires buttons that open a keypad or a valve screen. Input changes reach onReceive, which shows
 * arm or disarm countdowns or calls onRefresh. onRefresh maps the integer states of the "alarm",
 * "arm" and "night" inputs to one display mode and lights up sensor icons whose inputs are true.
 * Each keypad click registers a local broadcast receiver. A matching security broadcast then runs
 * setKeypadEvents, which unregisters the receiver, resets the alarm and toggles the arm or night
 * input. The view fields and the flags hasAlarm, securityIsActive and nightModeIsActive are shared
 * between the refresh code and the click handlers.
 */
package com.rentalio.inspinia.mobile.block;

import android.animation.LayoutTransition;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.KeypadActivity;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.activity.SecurityValveActivity;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.SessionHelper;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@IApiPluginAttr(className = "com.rentalio.device.security.IOSecurityBlock", name = "SecurityBlock")
public class SecurityBlock extends IApiPlugin {

    FlexboxLayout sensorContainer;
    LinearLayout statusLayout;
    RelativeLayout statusEffectView;
    ImageView imageStatusView;
    TextView textStatusView;
    RelativeLayout valvesButton;
    RelativeLayout armAlarmButton;
    RelativeLayout nightModeButton;
    ImageButton keypadButton;

    /**
     * Set only through setAlarmMode; the keypad button ignores clicks while this is false.
     */
    private boolean hasAlarm = false;
    /**
     * Parsed from the "options" string in onInitialize; the three keypad handlers read "password"
     * from it.
     */
    private JSONObject blockProperties;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Set true only when a MODE_ARM zone other than the one named "arm" gets an icon; it decides
     * whether the arm button is enabled.
     */
    private boolean armModeAvailable;
    private boolean nightModeAvailable;

    /**
     * Filled once in onInitialize and handed to SessionHelper when the valves button is clicked.
     */
    private List<IApiControlBlock> valveList;
    private JSONArray zoneTable;

    /**
     * Written by onRefresh and sent to the keypad as IS_ACTIVE, so the keypad knows whether arming
     * is currently on.
     */
    private boolean securityIsActive;

    private boolean nightModeIsActive;

    public SecurityBlock(Context context, IApiControlBlock block) {
        super(context, block);
    }

    @Override
    protected void onInitialize() {

        // The layout is inflated into this view, which is why the findViewById calls below find
        // its children.
        View.inflate(context, R.layout.block_security, this);

        valvesButton = (RelativeLayout) findViewById(R.id.relative_valve_container);
        armAlarmButton = (RelativeLayout) findViewById(R.id.relative_alarm_container);
        nightModeButton = (RelativeLayout) findViewById(R.id.relative_night_mode_container);
        keypadButton = (ImageButton) findViewById(R.id.image_keypad_button);

        sensorContainer = (FlexboxLayout) findViewById(R.id.flex_box_sensor_ly);
        statusLayout = (LinearLayout) findViewById(R.id.linear_status_ly);
        statusEffectView = (RelativeLayout) findViewById(R.id.status_effect);
        imageStatusView = (ImageView) findViewById(R.id.image_status_view);
        textStatusView = (TextView) findViewById(R.id.text_status_view);

        // Only the DISAPPEARING animation is turned off, so views leaving the status layout vanish
        // at once while other layout changes still animate.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        statusLayout.setLayoutTransition(layoutTransition);

        JSONParser parser = new JSONParser();

        try {
            // "options" holds a JSON string; zoneTable is taken from it by parsing the serialized
            // "zoneTable" entry a second time. On a ParseException the stack trace is printed and
            // the fields already set are kept, so zoneTable can stay null and no sensor icons are
            // built.
            blockProperties = (JSONObject) parser.parse(getControlBlock().getProperty().get("options"));
            zoneTable = ((JSONArray) parser.parse(blockProperties.get("zoneTable").toString()));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        valveList = new ArrayList<IApiControlBlock>();
        // Only the first page whose pageType is "SECURITY" is searched; the break after the inner
        // loop stops the search even if that page holds no valve controls.
        for (IApiPage page : SocketManager.getInstance().getTemplate().getPages()) {
            if (!page.getProperty().get("pageType").equals("SECURITY")) {
                continue;
            }

            for (IApiControlBlock ctrl : page.getControls()) {
                if (ctrl.getClassName().equals("com.rentalio.device.security.IOSecurityValve")) {
                    valveList.add(ctrl);
                }
            }
            break;
        }
        // With no valve controls found, the valves button is removed from the layout entirely
        // (GONE, not just hidden).
        if (valveList.size() > 0) {
            valvesButton.setVisibility(View.VISIBLE);
        } else {
            valvesButton.setVisibility(View.GONE);
        }


        // Each zone becomes a square icon tagged with its JSON object; onRefresh later reads that
        // tag to find the input with the zone's name.
        if (zoneTable != null) {
            for (Object node : zoneTable) {
                final JSONObject obj = (JSONObject) node;
                try {

                    ImageView imageView = new ImageView(context);
                    imageView.setSelected(false);
                    imageView.setBackgroundResource(R.drawable.sensor_bg);
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    // Margins of 5dp go on the left and top only, so icons in the flexbox are
                    // spaced from their neighbours above and to the left.
                    params.setMargins((int) pxFromDp(5), (int) pxFromDp(5), 0, 0);

                    imageView.setLayoutParams(params);
                    // The icon is fixed at 50dp square; at a display density of 2.0, pxFromDp(50)
                    // gives 100, so the icon is 100 by 100 pixels.
                    int dim = (int) pxFromDp(50);
                    imageView.getLayoutParams().width = dim;
                    imageView.getLayoutParams().height = dim;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    // A continue inside this switch continues the zone loop, so the new ImageView
                    // is dropped without being added. Types not listed here also fall out of the
                    // switch without adding the view.
                    switch (obj.get("type").toString()) {
                        case "DISABLED":
                            continue;
                        case "MODE_ARM":
                            // the zone that represents the arm mode itself gets no sensor icon
                            if (obj.get("name").equals("arm")) {
                                continue;
                            }
                            // The icon bytes are fetched by the zone's "icon" key and decoded
                            // here. If this throws, the catch below logs it and moves on to the
                            // next zone.
                            byte[] armImage = SocketManager.getInstance().getResource(obj.get("icon").toString());
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(armImage, 0, armImage.length, null));
                            imageView.setTag(obj);
                            sensorContainer.addView(imageView);
                            armModeAvailable = true;
                            break;
                        case "MODE_NIGHT":
                            // the zone that represents the night mode itself gets no sensor icon
                            if (obj.get("name").equals("night")) {
                                continue;
                            }

                            byte[] nightImage = SocketManager.getInstance().getResource(obj.get("icon").toString());
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(nightImage, 0, nightImage.length, null));
                            imageView.setTag(obj);
                            sensorContainer.addView(imageView);
                            nightModeAvailable = true;

                            break;
                        // 24-hour zones get an icon but enable neither mode button.
                        case "MODE_7_24":
                            byte[] sevenTwentyFourImage = SocketManager.getInstance().getResource(obj.get("icon").toString());
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(sevenTwentyFourImage, 0, sevenTwentyFourImage.length, null));
                            imageView.setTag(obj);
                            sensorContainer.addView(imageView);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The arm and night buttons are enabled and made fully opaque here only when a
            // matching zone icon was added.
            if (armModeAvailable) {
                armAlarmButton.setEnabled(true);
                armAlarmButton.setAlpha(1);
            }
            if (nightModeAvailable) {
                nightModeButton.setEnabled(true);
                nightModeButton.setAlpha(1);
            }
        }

        armAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver is registered before the keypad opens so that the broadcast it
                // waits for is caught; setKeypadEvents unregisters it again.
                registerBroadcastReceiver();

                // String.valueOf turns a missing "password" entry into the text "null" instead of
                // failing.
                String PASSWORD = String.valueOf(blockProperties.get("password"));
                final Intent intent = new Intent(MainActivity.getInstance(), KeypadActivity.class);
                intent.putExtra("PASSWORD", PASSWORD);
                intent.putExtra("MODE", "SECURITY");
                intent.putExtra("IS_ACTIVE", securityIsActive);

                // The button and the keypad share the transition name "keypad", which drives the
                // scene transition animation.
                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(MainActivity.getInstance(), armAlarmButton, "keypad").toBundle();
                MainActivity.getInstance().startActivity(intent, bundle);
            }
        });

        nightModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerBroadcastReceiver();

                final Intent intent = new Intent(MainActivity.getInstance(), KeypadActivity.class);
                intent.putExtra("PASSWORD", String.valueOf(blockProperties.get("password")));
                intent.putExtra("MODE", "NIGHT_MODE");
                intent.putExtra("IS_ACTIVE", nightModeIsActive);

                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(MainActivity.getInstance(), nightModeButton, "keypad").toBundle();
                MainActivity.getInstance().startActivity(intent, bundle);
            }
        });

        keypadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                // The keypad button acts only while an alarm is raised; setAlarmMode makes it
                // visible only in that state.
                if (!hasAlarm) {
                    return;
                }

                registerBroadcastReceiver();

                final Intent intent = new Intent(MainActivity.getInstance(), KeypadActivity.class);
                intent.putExtra("PASSWORD", String.valueOf(blockProperties.get("password")));
                intent.putExtra("MODE", "SECURITY_ALARM");
                // In SECURITY_ALARM mode IS_ACTIVE is always true, because an alarm is in
                // progress.
                intent.putExtra("IS_ACTIVE", true);

                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(MainActivity.getInstance(), keypadButton, "keypad").toBundle();
                MainActivity.getInstance().startActivity(intent, bundle);

            }
        });

        valvesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(MainActivity.getInstance(), SecurityValveActivity.class);
                // The valve list is handed over through the SessionHelper singleton, not through
                // the intent.
                SessionHelper.getInstance().valveList = valveList;
                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(MainActivity.getInstance(), valvesButton, "valves").toBundle();
                MainActivity.getInstance().startActivity(intent, bundle);
            }
        });

    }

    @Override
    protected void onReceive(IApiIOInput io) {
        // A missing name does nothing. Any exception, for example from an input without a value,
        // is swallowed so one bad update does not break the view.
        String inputName = io.getProperty().get("name");
        try {
            if (inputName != null) {
                // "armCounter" and "disarmCounter" carry countdown numbers that only update the
                // status text; any other named input causes a full onRefresh.
                if (inputName.equals("armCounter")) {
                    setArmActivation(io.getValue().toInt());
                } else if (inputName.equals("disarmCounter")) {
                    setDisarmActivation(io.getValue().toInt());
                } else {
                    onRefresh();
                }
            }
        } catch (Exception ex) {
            // incomplete input values are ignored
        }
    }

    @Override
    protected void onRefresh() {
        // In the checks below, 2 means a mode is on and 3 means it is off. setKeypadEvents writes
        // 1 to request a mode and 3 to end it. For example, alarm 3, arm 2 and night 3 selects the
        // armed branch.
        IApiValue alarmValue = getIOValueWithName("alarm", IApiIOInput.class, 0);
        IApiValue armValue = getIOValueWithName("arm", IApiIOInput.class, 0);
        IApiValue nightValue = getIOValueWithName("night", IApiIOInput.class, 0);

        // A raised alarm takes priority over the arm and night states and turns both modes off in
        // the display.
        if (alarmValue.toInt() == 2) {
            setArmMode(false);
            setNightMode(false);
            setAlarmMode(true);
        } else if (armValue.toInt() == 2 && alarmValue.toInt() == 3) {
            securityIsActive = true;
            nightModeIsActive = false;
            setArmMode(true);
        } else if (nightValue.toInt() == 2 && alarmValue.toInt() == 3) {
            securityIsActive = false;
            nightModeIsActive = true;
            setNightMode(true);
        } else if (alarmValue.toInt() == 3 && armValue.toInt() == 3 && nightValue.toInt() == 3) {

            setNightMode(false);
            setArmMode(false);
            securityIsActive = false;
            nightModeIsActive = false;
            // The mode buttons are re-enabled only if their zones exist, keeping the rule set in
            // onInitialize.
            nightModeButton.setEnabled(nightModeAvailable);
            armAlarmButton.setEnabled(armModeAvailable);
            valvesButton.setEnabled(true);
        }

        // A true sensor input gets a full-alpha, selected icon, warning text with the zone title
        // and the alarm effect; a false one is dimmed to alpha 100. A null value leaves the icon
        // unchanged. If several sensors are true, the last one in layout order sets the text.
        for (int i = 0; i < sensorContainer.getChildCount(); i++) {
            final JSONObject object = (JSONObject) sensorContainer.getChildAt(i).getTag();

            IApiValue value = getIOValueWithName(object.get("name").toString(), IApiIOInput.class, 0);
            final ImageView imageView = (ImageView) sensorContainer.getChildAt(i);

            if (value != null) {
                if (value.toBoolean()) {
                    imageView.setImageAlpha(255);
                    imageView.setSelected(true);
                    textStatusView.setText(String.format(Locale.ENGLISH, "%s\n%s", getContext().getString(R.string.warning), object.get("title").toString()));
                    statusEffectView.setBackgroundResource(R.drawable.alarm_effect);
                } else {
                    imageView.setSelected(false);
                    imageView.setImageAlpha(100);
                }
            }
        }
    }

    /**
     * The receiver object is created once and reused; the filter covers the night, arm and alarm
     * keypad actions.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BroadcastKey.SECURITY_NIGHT_MODE);
        intentFilter.addAction(BroadcastKey.SECURITY_ARM_MODE);
        intentFilter.addAction(BroadcastKey.SECURITY_ALARM_MODE);

        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    setKeypadEvents(intent);
                }
            };
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                broadcastReceiver, intentFilter);
    }

    private void setKeypadEvents(Intent intent) {
        String eventType = intent.getAction();

        IApiIOInput armIo = getIOWithName("arm", IApiIOInput.class);
        IApiIOInput nightIo = getIOWithName("night", IApiIOInput.class);
        IApiIOInput alarmIo = getIOWithName("alarm", IApiIOInput.class);

        IApiValue alarmValue = alarmIo.getValue();

        // The receiver is unregistered first, so one keypad session is handled only once.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }

        // The alarm input is reset to 3 and sent for every one of the three actions whenever it
        // holds a value other than 3. This is why the alarm branch below has no work left.
        if ((alarmValue != null && alarmValue.getValue() != null) && alarmValue.toInt() != 3) {
            alarmIo.setValue(new IApiValue(3));
            send(alarmIo, IOApiValueType.INTEGER);
        }

        // The arm state is toggled. 0 or 3 becomes 1 (request arming), 1 or 2 becomes 3 (stop),
        // and a missing value becomes 1. For example, armed 2 becomes 3. Any other value is sent
        // unchanged.
        if (eventType.equals(BroadcastKey.SECURITY_ARM_MODE)) {
            if (armIo.getValue() != null && armIo.getValue().getValue() != null) {
                if (armIo.getValue().toInt() == 0 || armIo.getValue().toInt() == 3) {
                    armIo.setValue(new IApiValue(1));
                } else if (armIo.getValue().toInt() == 1 || armIo.getValue().toInt() == 2) {
                    armIo.setValue(new IApiValue(3));
                }
            } else {
                armIo.setValue(new IApiValue(1));
            }

            send(armIo, IOApiValueType.INTEGER);
        } else if (intent.getAction().equals(BroadcastKey.SECURITY_NIGHT_MODE)) {
            if (nightIo.getValue() != null && nightIo.getValue().getValue() != null) {
                if (nightIo.getValue().toInt() == 0 || nightIo.getValue().toInt() == 3) {
                    nightIo.setValue(new IApiValue(1));
                } else if (nightIo.getValue().toInt() == 1 || nightIo.getValue().toInt() == 2) {
                    nightIo.setValue(new IApiValue(3));
                }
            } else {
                nightIo.setValue(new IApiValue(1));
            }

            send(nightIo, IOApiValueType.INTEGER);
        } else if (intent.getAction().equals(BroadcastKey.SECURITY_ALARM_MODE)) {
            // the alarm has already been reset above
        }
    }

    /**
     * While arm or night is 1 (requested), the button background blinks by count parity. Count 5
     * shows the active background and 4 shows it transparent, and the status reads "<text> (5)".
     * The other buttons are disabled during the countdown. When neither input is 1, nothing
     * changes.
     */
    private void setArmActivation(int count) {
        IApiValue armValue = getIOValueWithName("arm", IApiIOInput.class, 0);
        IApiValue nightValue = getIOValueWithName("night", IApiIOInput.class, 0);

        if (armValue.toInt() == 1) {
            if (count % 2 == 1) {
                armAlarmButton.setBackgroundResource(R.drawable.alarm_active_bg);
            } else {
                armAlarmButton.setBackgroundResource(R.drawable.transparent_button);
            }
            String result = getContext().getResources().getString(R.string.arm_mode_activation);
            textStatusView.setText(String.format(Locale.ENGLISH,"%s (%d)", result, count));
            nightModeButton.setEnabled(false);
            valvesButton.setEnabled(false);
        } else if (nightValue.toInt() == 1) {
            if (count % 2 == 1) {
                nightModeButton.setBackgroundResource(R.drawable.night_mode_active_bg);
            } else {
                nightModeButton.setBackgroundResource(R.drawable.transparent_button);
            }
            String result = getContext().getResources().getString(R.string.night_mode_activation);
            textStatusView.setText(String.format(Locale.ENGLISH,"%s (%d)", result, count));
            armAlarmButton.setEnabled(false);
            valvesButton.setEnabled(false);
        }
    }

    /**
     * The buttons other than the active mode's own are dimmed and disabled, but the disarm
     * countdown text is updated even when neither arm nor night is 2.
     */
    private void setDisarmActivation(int count) {
        IApiValue armValue = getIOValueWithName("arm", IApiIOInput.class, 0);
        IApiValue nightValue = getIOValueWithName("night", IApiIOInput.class, 0);

        if (armValue.toInt() == 2) {
            // setDuration(0) applies the alpha change at once instead of animating it.
            valvesButton.animate().alpha(0.6f).setDuration(0);
            nightModeButton.animate().alpha(0.6f).setDuration(0);
            nightModeButton.setEnabled(false);
            valvesButton.setEnabled(false);
        } else if (nightValue.toInt() == 2) {
            armAlarmButton.animate().alpha(0.6f).setDuration(0);
            valvesButton.animate().alpha(0.6f).setDuration(0);
            armAlarmButton.setEnabled(false);
            valvesButton.setEnabled(false);
        }
        final String text = getContext().getResources().getString(R.string.disarm_mode_activation);
        textStatusView.setText(String.format(Locale.ENGLISH,"%s (%d)", text, count));

    }

    private void setNightMode(boolean active) {
        // Turning night mode on or off always hides the keypad button.
        keypadButton.setVisibility(View.GONE);
        if (active) {
            textStatusView.setText(getContext().getResources().getString(R.string.night_mode_active));
            imageStatusView.setImageResource(R.drawable.nightmode);
            statusEffectView.setBackgroundResource(R.drawable.night_mode_effect);
            nightModeButton.setBackgroundResource(R.drawable.night_mode_active_bg);
            armAlarmButton.setEnabled(false);
            armAlarmButton.animate().alpha(0.6f).setDuration(0);
        } else {
            // The inactive branch resets the shared status area to the neutral arm icon and text.
            textStatusView.setText(getContext().getResources().getString(R.string.arm_mode_deactive));
            imageStatusView.setImageResource(R.drawable.armalarmicon);
            statusEffectView.setBackgroundResource(R.color.transparent);
            nightModeButton.setBackgroundResource(R.drawable.transparent_button);
            armAlarmButton.setEnabled(true);
            armAlarmButton.animate().alpha(1f).setDuration(0);
        }

        // Both branches leave the night button enabled, so an active night mode can still be
        // turned off.
        nightModeButton.setEnabled(true);
        valvesButton.setEnabled(true);
        nightModeButton.animate().alpha(1f).setDuration(0);
        valvesButton.animate().alpha(1f).setDuration(0);

    }

    private void setArmMode(boolean active) {
        // Turning arm mode on or off always hides the keypad button.
        keypadButton.setVisibility(View.GONE);
        if (active) {
            textStatusView.setText(getContext().getResources().getString(R.string.arm_mode_active));
            imageStatusView.setImageResource(R.drawable.armalarmicon);
            statusEffectView.setBackgroundResource(R.drawable.security_effect);
            armAlarmButton.setBackgroundResource(R.drawable.alarm_active_bg);
            nightModeButton.setEnabled(false);
            nightModeButton.animate().alpha(0.6f).setDuration(0);
        } else {
            textStatusView.setText(getContext().getResources().getString(R.string.arm_mode_deactive));
            imageStatusView.setImageResource(R.drawable.armalarmicon);
            statusEffectView.setBackgroundResource(R.color.transparent);
            armAlarmButton.setBackgroundResource(R.drawable.transparent_button);
            nightModeButton.setEnabled(true);
            nightModeButton.animate().alpha(1f).setDuration(0);
        }

        // Both branches leave the arm button enabled, so an active arm mode can still be turned
        // off.
        armAlarmButton.setEnabled(true);
        valvesButton.setEnabled(true);
        armAlarmButton.animate().alpha(1f).setDuration(0);
        valvesButton.animate().alpha(1f).setDuration(0);
    }

    /**
     * While an alarm is active, every mode and valve button is dimmed and disabled, and only the
     * keypad button is offered.
     */
    private void setAlarmMode(boolean active) {
        hasAlarm = active;
        if (active) {
            statusEffectView.setBackgroundResource(R.drawable.alarm_effect);
            nightModeButton.setEnabled(false);
            armAlarmButton.setEnabled(false);
            valvesButton.setEnabled(false);
            armAlarmButton.animate().alpha(0.6f).setDuration(0);
            valvesButton.animate().alpha(0.6f).setDuration(0);
            nightModeButton.animate().alpha(0.6f).setDuration(0);
            keypadButton.setVisibility(View.VISIBLE);
        } else {
            // The inactive branch clears the alarm effect and restores the neutral status text and
            // icon.
            statusEffectView.setBackgroundResource(R.color.transparent);
            textStatusView.setText(getContext().getResources().getString(R.string.arm_mode_deactive));
            imageStatusView.setImageResource(R.drawable.armalarmicon);
            keypadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Converts density-independent pixels using the display density; a density of 3.0 turns 5dp
     * into 15.
     */
    private float pxFromDp(final float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
