/*
 * Shows a shutter control with open, stop and close buttons for one device, reflecting the state
 * held in BlockWidgetProvider.inputValueMap and sending presses through
 * WidgetService.mService.sendData. onCreate binds the views, with this activity as their click
 * listener, and reads the extras. It uses the "properties" JSON to pick open/close or up/down
 * images and labels and to decide whether the position is shown, resolves the input and output ids
 * by name, then calls onRefreshData. Each press sends "1" to the matching output. In up/down mode,
 * open and close also start a looping effect, which is cancelled by stop, by a new press, or by a
 * refresh showing no active command.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;

import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ShutterWidgetActivity extends BaseWidgetActivity implements View.OnClickListener {

    TextView titleText;
    ImageView openImage;
    ImageView closeImage;
    TextView openText;
    TextView closeText;
    RelativeLayout openContainer;
    RelativeLayout closeContainer;
    RelativeLayout stopContainer;

    View upEffectView;
    View downEffectView;

    /**
     * The single running effect animation, or null; each start cancels the previous one, so at
     * most one runs.
     */
    TranslateAnimation upDownAnimation;

    /**
     * Input ids key the value map; the "value" input holds the position and has no output
     * counterpart.
     */
    String openInpId;
    String stopInpId;
    String closeInpId;
    String valueInpId;

    String openOutId;
    String stopOutId;
    String closeOutId;

    private String deviceId;

    /**
     * Set true only for types other than OPEN_STOP_CLOSE; it gates every effect start and the
     * cancel done at refresh time.
     */
    private boolean hasAnimation = false;
    TextView positionValueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shutter_widget);

        // Views are bound before the extras are read because the properties block and
        // onRefreshData write to them.
        initViews();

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

                // A failure here, such as missing properties, a non-boolean showValue or a null
                // type, skips the remaining steps of this block. Anything not yet set keeps its
                // layout default and hasAnimation stays false, while the id lookup and refresh
                // below still run.
                try {
                    String propertiesJson = extras.getString("properties");
                    JSONParser parser = new JSONParser();
                    JSONObject propertiesObj = (JSONObject) parser.parse(propertiesJson);
                    String type = (String)propertiesObj.get("type");
                    boolean showValue = (boolean)propertiesObj.get("showValue");

                    if(showValue) {
                        positionValueText.setVisibility(View.VISIBLE);
                    } else {
                        positionValueText.setVisibility(View.GONE);
                    }

                    if(type.equals("OPEN_STOP_CLOSE")) {
                        openImage.setImageResource(R.drawable.open);
                        closeImage.setImageResource(R.drawable.close2);

                        openText.setText("OPEN");
                        closeText.setText("CLOSE");
                        hasAnimation = false;
                    }
                    else {
                        //UP/STOP/DOWN
                        openImage.setImageResource(R.drawable.up);
                        closeImage.setImageResource(R.drawable.down);
                        openText.setText("UP");
                        closeText.setText("DOWN");
                        hasAnimation = true;
                    }

                } catch (Exception err) {

                }

                openInpId = WidgetUtil.getInputIdByName(inputs, "open");
                stopInpId = WidgetUtil.getInputIdByName(inputs, "stop");
                closeInpId = WidgetUtil.getInputIdByName(inputs, "close");
                valueInpId = WidgetUtil.getInputIdByName(inputs, "value");

                openOutId = WidgetUtil.getInputIdByName(outputs, "open");
                stopOutId = WidgetUtil.getInputIdByName(outputs, "stop");
                closeOutId = WidgetUtil.getInputIdByName(outputs, "close");

                onRefreshData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.relative_close_page_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onRefreshData() {

        String closeShutVal = BlockWidgetProvider.inputValueMap.get(closeInpId);
        String openShutVal = BlockWidgetProvider.inputValueMap.get(openInpId);
        String stopShutVal = BlockWidgetProvider.inputValueMap.get(stopInpId);
        String shutPosVal = BlockWidgetProvider.inputValueMap.get(valueInpId);

        // All three are cleared first, so each refresh highlights exactly one button or none.
        openContainer.setSelected(false);
        stopContainer.setSelected(false);
        closeContainer.setSelected(false);

        // Close wins over open, and both win over stop, e.g. close "0" with open "1" selects only
        // open; only the exact string "1" counts.
        if (closeShutVal != null && closeShutVal.equals("1")) {
            closeContainer.setSelected(true);
        } else if (openShutVal != null && openShutVal.equals("1")) {
            openContainer.setSelected(true);
        } else {

            if (stopShutVal != null && stopShutVal.equals("1")) {
                stopContainer.setSelected(true);
            } else if(hasAnimation) {
                if(upDownAnimation != null) {
                    upDownAnimation.cancel();
                    upDownAnimation = null;
                }
            }
        }

        if(shutPosVal != null) {
            // E.g. position 55 shows "%55"; an unknown position shows "%...".
            String text = String.format(Locale.ENGLISH, "%s%s", "%", shutPosVal);
            positionValueText.setText(text);
        } else {
            positionValueText.setText("%...");
        }
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.relative_open_ly) {
            WidgetService.mService.sendData(deviceId, openOutId, "1", "INTEGER");

            if(hasAnimation) {
                startShutterAnimation(true, upEffectView);
            }

        } else if (view.getId() == R.id.relative_close_ly) {
            WidgetService.mService.sendData(deviceId, closeOutId, "1", "INTEGER");

            if(hasAnimation) {
                startShutterAnimation(false, downEffectView);
            }

        } else if (view.getId() == R.id.relative_stop_ly) {

            // The effect stops locally at once, without waiting for a refresh to report the stop.
            if(upDownAnimation != null) {
                upDownAnimation.cancel();
                upDownAnimation = null;
            }

            WidgetService.mService.sendData(deviceId, stopOutId, "1", "INTEGER");

        }
    }

    /**
     * Cancels any running effect, then moves the view vertically. Up runs from 0 to -150 dp, which
     * rises on screen, and down runs from -150 dp back to 0. Each pass lasts 2000 ms and repeats
     * until cancelled.
     */
    private void startShutterAnimation(boolean isUp, View view) {

        if(upDownAnimation != null) {
            upDownAnimation.cancel();
            upDownAnimation = null;
        }

        if(isUp) {
            upDownAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, pxFromDp(-150.0f));

        } else {
            upDownAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, pxFromDp(-150.0f), Animation.ABSOLUTE, 0f);
        }



        upDownAnimation.setDuration(2000);
        upDownAnimation.setRepeatCount(Animation.INFINITE);
        // The effect view is made visible here and hidden again by the listener when the animation
        // ends.
        view.setAlpha(1.0f);
        view.startAnimation(upDownAnimation);
        upDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAlpha(0.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Registers this activity as the click listener of all three containers, which onClick tells
     * apart by view id.
     */
    private void initViews() {

        titleText = (TextView) findViewById(R.id.text_detail_title_view);
        openImage = (ImageView) findViewById(R.id.image_open_view);
        closeImage = (ImageView) findViewById(R.id.image_close_view);
        openText = (TextView) findViewById(R.id.text_open_view);
        closeText = (TextView) findViewById(R.id.text_close_view);
        openContainer = (RelativeLayout) findViewById(R.id.relative_open_ly);
        openContainer.setOnClickListener(this);

        stopContainer = (RelativeLayout) findViewById(R.id.relative_stop_ly);
        stopContainer.setOnClickListener(this);

        closeContainer = (RelativeLayout) findViewById(R.id.relative_close_ly);
        closeContainer.setOnClickListener(this);

        upEffectView = findViewById(R.id.up_effect_view);
        downEffectView = findViewById(R.id.down_effect_view);

        positionValueText = (TextView)findViewById(R.id.text_position_view);
    }
}
