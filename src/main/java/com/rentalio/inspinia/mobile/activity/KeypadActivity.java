/*
 * Shows a six-digit PIN pad that confirms a security mode change, chosen by the MODE extra
 * (SECURITY, NIGHT_MODE or SECURITY_ALARM), and broadcasts that change locally once the PIN
 * matches. Digit and backspace handlers build keypadVal alongside the PasswordView dots. Done
 * fetches the stored PIN through SocketManager on a worker thread, then compares it on the UI
 * thread and starts the correct or incorrect animation. When that animation ends, the listener
 * resets input and, on a match only, sends the mode's broadcast and closes.
 */
package com.rentalio.inspinia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.keijumt.passwordview.ActionListener;
import com.keijumt.passwordview.PasswordView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class KeypadActivity extends BaseActivity {
    PasswordView passwordView;
    ShimmerTextView shimmerTextView;
    RelativeLayout statusView;
    private Shimmer shimmer = new Shimmer();
    /**
     * Seeded from the PASSWORD extra and replaced by the stored setting whenever the query returns
     * a value, so the extra only counts when the query yields nothing; with neither, it stays ""
     * and an empty entry matches it.
     */
    private String password = "";
    /**
     * Digits typed so far, kept in step with the dots in passwordView; capped at six characters by
     * the numeric handler.
     */
    private String keypadVal = "";
    private final String NIGHT_MODE = "NIGHT_MODE";
    private final String SECURITY = "SECURITY";
    private final String SECURITY_ALARM = "SECURITY_ALARM";
    private String mode = null;
    /**
     * Set by the done check just before the judge animation starts, and read when that animation
     * ends to decide whether to broadcast.
     */
    boolean isSuccess= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the shared-element transitions are on the window before
        // the activity builds its content.
        config();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_keypad);
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            password = bundle.getString("PASSWORD", "");
            mode = bundle.getString("MODE",null);
            boolean isActive = bundle.getBoolean("IS_ACTIVE",false);
            // The effect background is applied only when IS_ACTIVE is true; an unknown or missing
            // mode leaves the default background.
            if(mode != null && mode.equals(SECURITY) && isActive)statusView.setBackgroundResource(R.drawable.security_effect);
            else if(mode != null && mode.equals(NIGHT_MODE) && isActive)statusView.setBackgroundResource(R.drawable.night_mode_effect);
            else if(mode != null && mode.equals(SECURITY_ALARM) && isActive)statusView.setBackgroundResource(R.drawable.alarm_effect);
            passwordView.appendInputText("");
        }

        passwordView.setListener(new ActionListener() {
            @Override
            public void onCompleteInput(String passwordValue) {
            }

            @Override
            public void onEndJudgeAnimation() {
                // Input is cleared after every judgement, right or wrong, so the next attempt
                // starts from zero digits.
                passwordView.reset();
                keypadVal = "";
                // A failed check stops here and the pad stays open for another try.
                if(!isSuccess)return;
                Intent intent = new Intent();
                // Each known mode maps to its own BroadcastKey action before closing; an unknown
                // or null mode sends nothing and does not close.
                if( mode != null && mode.equals(SECURITY)){
                    intent.setAction(BroadcastKey.SECURITY_ARM_MODE);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    onBackPressed();
                }else if(mode != null && mode.equals(NIGHT_MODE)){
                    intent.setAction(BroadcastKey.SECURITY_NIGHT_MODE);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    onBackPressed();
                }else if(mode != null && mode.equals(SECURITY_ALARM)){
                    intent.setAction(BroadcastKey.SECURITY_ALARM_MODE);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    onBackPressed();
                }
            }
        });

        findViewById(R.id.relative_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shimmer started in initViews with the activity.
        if (this.shimmer != null) {
            this.shimmer.cancel();
        }
    }

    private void initViews() {
        shimmerTextView = findViewById(R.id.shimmer_tv);
        // One shimmer sweep every 1500 ms over the title text.
        shimmer.setDuration(1500);
        shimmer.start(shimmerTextView);
        passwordView = findViewById(R.id.passwordView);
        statusView = findViewById(R.id.relative_status_view);
        // All ten digit buttons share one listener, which takes the digit from the button's label
        // rather than from its id.
        Button button1 = findViewById(R.id.button_1);
        button1.setOnClickListener(numericButtonClickListener);
        Button button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(numericButtonClickListener);
        Button button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(numericButtonClickListener);
        Button button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(numericButtonClickListener);
        Button button5 = findViewById(R.id.button_5);
        button5.setOnClickListener(numericButtonClickListener);
        Button button6 = findViewById(R.id.button_6);
        button6.setOnClickListener(numericButtonClickListener);
        Button button7 = findViewById(R.id.button_7);
        button7.setOnClickListener(numericButtonClickListener);
        Button button8 = findViewById(R.id.button_8);
        button8.setOnClickListener(numericButtonClickListener);
        Button button9 = findViewById(R.id.button_9);
        button9.setOnClickListener(numericButtonClickListener);
        Button button0 = findViewById(R.id.button_0);
        button0.setOnClickListener(numericButtonClickListener);
        ImageButton buttonBackSpace = findViewById(R.id.button_back_space);
        ImageButton doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(doneButtonClickListener);
        buttonBackSpace.setOnClickListener(backSpaceButtonClickListener);
    }
    private  View.OnClickListener doneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            vibrate();
            // The query waits up to 5 s for the controller, so it runs off the UI thread; the
            // PIN is checked back on it.
            ThreadUtils.asyncInvoke(new ParameterRunnable() {
                @Override
                public void run() {
                    JSONObject cmd = new JSONObject();
                    // The stored PIN lives in tb_settings under the setting_security_password row;
                    // only the first row's value is used.
                    String s = "select * from tb_settings where name='setting_security_password'";
                    cmd.put("queryLocal", s);
                    // Blocks for up to 5000 ms; a null result, an empty queryResult or a null
                    // value leaves password as it was.
                    JSONObject obj = SocketManager.getInstance().sendDataSync(cmd,5000);
                    if (obj != null) {
                        JSONArray result = (JSONArray) obj.get("queryResult");
                        if (result != null && result.size() > 0) {
                            JSONObject object = (JSONObject) result.get(0);
                            if (object.get("value") != null) {
                                // String.valueOf makes a numeric stored value compare as text, so
                                // a value of 1234 matches an entry of "1234".
                                String value = String.valueOf(object.get("value"));
                                password = value;
                            }
                        }
                    }

                    // password was just written on the worker thread; the comparison and the
                    // animations run back on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Exact string match, so a leading zero counts: "0123" does not match
                            // "123".
                            if (!password.equals(keypadVal)) {
                                isSuccess = false;
                                passwordView.incorrectAnimation();
                            }else {
                                isSuccess = true;
                                passwordView.correctAnimation();
                            }
                        }
                    });
                }
            });
        }
    };
    private View.OnClickListener backSpaceButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Backspace on an empty entry does nothing, not even vibrate.
            if (keypadVal.length() > 0) {
                vibrate();
                // Drops the last digit, for example "4821" becomes "482", and removes one dot to
                // match.
                keypadVal = keypadVal.substring(0, keypadVal.length() - 1);
                passwordView.removeInputText();
            }
        }
    };
    private View.OnClickListener numericButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Lengths 0 to 5 accept another digit, so the sixth is the last; a seventh press is
            // ignored without vibrating.
            if (keypadVal.length() > 5)
                return;
            vibrate();
            Button button = (Button) view;
            String val = button.getText().toString();
            keypadVal += val;
            passwordView.appendInputText(val);
        }
    };


    private void config() {
        // The content view gets the transition name "keypad" so the launching screen's shared
        // element can morph into it.
        findViewById(android.R.id.content).setTransitionName("keypad");
        setEnterSharedElementCallback(
                new MaterialContainerTransformSharedElementCallback());
        // One container transform is used for both entering and returning: 250 ms, a transparent
        // scrim, and the same dark colour at both ends, so only the shape and size change.
        MaterialContainerTransform containerTransform = new MaterialContainerTransform();
        containerTransform.setScrimColor(Color.TRANSPARENT);//حذف سیاهی
        containerTransform.setStartContainerColor(Color.parseColor("#171a1f"));
        containerTransform.setEndContainerColor(Color.parseColor("#171a1f"));
        // Limits the transform to the root content view.
        containerTransform.addTarget(android.R.id.content);
        containerTransform.setDuration(250);

        getWindow().setSharedElementEnterTransition(containerTransform);
        getWindow().setSharedElementReturnTransition(containerTransform);

    }
}
