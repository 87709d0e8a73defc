/*
 * Draws a thermostat card for one control block and opens a detail screen for it. onInitialize
 * inflates the card and sets visibility and image from the block's "controls" and "image"
 * properties. It also wires two clicks. The switch writes 1 or 0 to the ON_OFF output and sends
 * it. The card hides the main toolbar, tabs and room or dashboard fragments, then adds a
 * ThermostatDetailFragment. onRefresh reads the ON_OFF, ROOM_TEMP, MODE and ERROR inputs to set
 * the switch, effect tint and temperature or error text, and passes the refresh on while the
 * detail fragment is open.
 */
package com.rentalio.inspinia.mobile.block.thermostat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.MainDashboardFragment;
import com.rentalio.inspinia.mobile.fragment.MainRoomFragment;
import com.rentalio.inspinia.mobile.util.BlockType;
import com.rentalio.util.NumberUtils;
import com.rentalio.util.StringUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@IApiPluginAttr(
        className = "com.rentalio.sdk.block.IOThermostatPluginBlock",
        name = "ThermostatPluginBlock"
)
public class ThermostatBlock extends IApiPlugin {
    ImageView blockImage;
    ImageView imageEffectView;
    SwitchMaterial onOffSwitch;
    TextView roomTempText;
    TextView errorText;
    TextView titleText;
    CardView rootContainer;
    /**
     * Tokens of the comma-separated "controls" property, checked only for ROOM_TEMP and ON_OFF;
     * stays null when no properties are available.
     */
    private HashSet<String> controlList;
    /**
     * Non-null only while the detail screen is open; onRefresh forwards to it and its destroy
     * callback clears it.
     */
    ThermostatDetailFragment thermostatDetailFragment;
    /**
     * Null means no blink is running, which lets start and stop be called on every refresh without
     * restarting the animation.
     */
    private AlphaAnimation errorAnim;

    public ThermostatBlock(Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);
    }

    @Override
    protected void onInitialize() {
        View.inflate(context, R.layout.block_thermostat, this);
        rootContainer = findViewById(R.id.card_thermostat);
        setTag(BlockType.Thermostat);
        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);
        imageEffectView = findViewById(R.id.image_effect_view);
        onOffSwitch = findViewById(R.id.mSwitch);
        roomTempText = findViewById(R.id.text_room_temp_view);
        errorText = findViewById(R.id.text_error_view);
        // Unique per control block; addSharedElement below maps this view to "thermostat" for the
        // transition into the detail screen.
        setTransitionName(getControlBlock().getId());

        // Without properties the title, image and control visibility keep their layout defaults.
        if (propertyAvailable()) {
            String propImagePath = getProperty("image", String.class);
            String propControlList = getProperty("controls", String.class);
            controlList = StringUtils.split(propControlList, ",");

            roomTempText.setVisibility(controlList.contains("ROOM_TEMP") ? View.VISIBLE : View.GONE);
            // A missing ON_OFF control makes the switch INVISIBLE rather than GONE, so it still
            // holds its place in the layout.
            onOffSwitch.setVisibility(controlList.contains("ON_OFF") ? View.VISIBLE : View.INVISIBLE);
            titleText.setText(getTitle());

            //load image
            if (propImagePath != null) {
                try {
                    byte[] imageBytes = getResource(propImagePath);
                    Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, null);
                    blockImage.setImageBitmap(imageBitmap);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // A click listener, not a checked-change listener, so the programmatic setChecked in
        // onRefresh sends nothing back. When onClick runs the switch already shows its new state:
        // checked writes 1 and fades the effect image in, unchecked writes 0 and fades it out,
        // then the value is sent as an INTEGER.
        onOffSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IApiIOOutput ioPowerSwitch = getIOWithName("ON_OFF", IApiIOOutput.class);

                if (onOffSwitch.isChecked()) {
                    ioPowerSwitch.setValue(new IApiValue(1));
                    imageEffectView.animate().alpha(1f);
                } else {
                    ioPowerSwitch.setValue(new IApiValue(0));
                    imageEffectView.animate().alpha(0f);
                }

                send(ioPowerSwitch, IOApiValueType.INTEGER);
            }
        });
        rootContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar and tabs stay hidden while the detail screen is up and are shown again
                // from the detail fragment's destroy callback.
                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.INVISIBLE);
                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.INVISIBLE);

                thermostatDetailFragment = new ThermostatDetailFragment(ThermostatBlock.this, titleText.getText().toString(), new ThermostatDetailFragment.OnDestroyListener() {
                    @Override
                    public void onDestroy() {
                        thermostatDetailFragment = null;
                        MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                        MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
                    }
                });

                FragmentTransaction transaction = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();
                transaction.addSharedElement(ThermostatBlock.this, "thermostat");
                // The back-stack entry lets Back remove the detail fragment and undo the hides
                // below.
                transaction.addToBackStack(null);

                //hide last active fragments
                List<Fragment> fragments = MainActivity.getInstance().getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof MainRoomFragment || fragment instanceof MainDashboardFragment) {
                        transaction.hide(fragment);
                    }
                }
                transaction.add(MainActivity.getInstance().pageContainer.getId(), thermostatDetailFragment).commit();
            }
        });
    }

    @Override
    protected void onRefresh() {
        //get states
        IApiValue powerIOState = getIOValueWithName("ON_OFF", IApiIOInput.class, false);
        IApiValue roomTempIOState = getIOValueWithName("ROOM_TEMP", IApiIOInput.class, 0);
        IApiValue setTempIOState = getIOValueWithName("SET_TEMP", IApiIOInput.class, 0);
        boolean modesEnable = containsIOWithName("MODE", IApiIOInput.class);

        // An absent power input or a null payload counts as off.
        boolean powerVal = powerIOState != null && powerIOState.getValue() != null ? powerIOState.toBoolean() : false;
        String roomTempVal = roomTempIOState != null && roomTempIOState.getValue() != null ? "" + NumberUtils.round(roomTempIOState.toDouble(), 1) : "...";
        String temp = String.format(Locale.ENGLISH, "%s %s%s", getContext().getString(R.string.current_temp), roomTempVal, "°");
        String setTempVal = setTempIOState != null && setTempIOState.getValue() != null ? "" + NumberUtils.round(setTempIOState.toDouble(), 1) : "...";
        String setTempDisplay = String.format(Locale.ENGLISH, "%s%s", setTempVal, "°");

        //update graphics
        if (powerVal) {
            // The tint changes only when a MODE input exists; otherwise the filter set earlier
            // stays. Heat, Cool and Dry each get their own tint, and any other mode, None
            // included, gets the fallback.
            if (modesEnable) {
                IOApiModeType modeType = getIOValueWithName("MODE", IApiIOInput.class, IOApiModeType.None).toMode();
                if (modeType == IOApiModeType.Heat) {
                    imageEffectView.setColorFilter(Color.parseColor("#CCe30613"));
                } else if (modeType == IOApiModeType.Cool) {
                    imageEffectView.setColorFilter(Color.parseColor("#CC1f8efa"));
                } else if (modeType == IOApiModeType.Dry) {
                    imageEffectView.setColorFilter(Color.parseColor("#CC2DC5D4"));
                } else {
                    imageEffectView.setColorFilter(Color.parseColor("#CC849199"));
                }
            }
            // Zero duration applies the fade at once, unlike the animated fade after a user click.
            imageEffectView.animate().alpha(1f).setDuration(0L);
        } else {
            imageEffectView.animate().alpha(0f).setDuration(0L);
        }
        // Deferred onto the switch's message queue instead of being applied immediately.
        onOffSwitch.post(new Runnable() {
            @Override
            public void run() {
                onOffSwitch.setChecked(powerVal);
            }
        });
        roomTempText.setText(temp);

        // Runs only when the block has an ERROR input. A null or blank value shows the room
        // temperature and stops the blink. Any other value is shown as, for example, "Error (E5)"
        // for value E5, and the blink starts.
        if (containsIOWithName("ERROR", IApiIOInput.class)) {
            IApiValue error = getIOValueWithName("ERROR", IApiIOInput.class, null);
            if (error.getValue() == null || error.getValue().toString().trim().isEmpty()) {
                roomTempText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                stopErrorAnimation();
            } else {
                errorText.setText(String.format(Locale.ENGLISH, "Error (%s)", error.getValue()));
                roomTempText.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                startErrorAnimation(errorText);
            }
        }

        if (thermostatDetailFragment != null) {
            thermostatDetailFragment.onRefresh();
        }
    }

    /**
     * Builds and starts the blink only once: a fade from fully visible to invisible over 500 ms
     * after a 20 ms offset, reversed endlessly, so one full blink takes 1000 ms. Later calls while
     * it runs only make the view visible.
     */
    private void startErrorAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        if (errorAnim == null) {
            errorAnim = new AlphaAnimation(1, 0);
            errorAnim.setDuration(500);
            errorAnim.setStartOffset(20);
            errorAnim.setRepeatMode(Animation.REVERSE);
            errorAnim.setRepeatCount(Animation.INFINITE);
            view.startAnimation(errorAnim);
        }
    }

    /**
     * Cancels and forgets the blink so the next error builds and starts a fresh one.
     */
    private void stopErrorAnimation() {
        if (errorAnim != null) {
            errorAnim.cancel();
            errorAnim = null;
        }
    }

    /**
     * This block does nothing per input; its display is updated in onRefresh.
     */
    @Override
    protected void onReceive(IApiIOInput inputIO) {
    }
}
