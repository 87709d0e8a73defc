/*
 * Shows a heater card for a control block and links it to a detail screen. onInitialize inflates
 * the card, fills the title and image from block properties, and sets up two click paths: the
 * switch writes 1 or 0 to the "onoff" output and sends it, and the card opens a
 * HeaterDetailFragment with a shared-element transition. onRefresh reads "onoff" and "roomtemp",
 * updates the text, overlay and switch, and passes the refresh on to the detail screen while one
 * is open. heaterDetailFragment is the state these paths share: the card click sets it and the
 * fragment's destroy callback clears it.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.view.View;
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
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.MainDashboardFragment;
import com.rentalio.inspinia.mobile.fragment.MainRoomFragment;
import com.rentalio.inspinia.mobile.util.BlockType;
import com.rentalio.util.NumberUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Locale;

/**
 * The annotation ties this view to the block class named in className.
 */
@IApiPluginAttr(className = "com.rentalio.sdk.block.IOHeaterBlock", name = "HeaterBlock")
public class HeaterBlock extends IApiPlugin {


    /**
     * Non-null only while the detail screen is open; onRefresh forwards to it during that time.
     */
    HeaterDetailFragment heaterDetailFragment;
    TextView titleText;
    TextView roomTempText;
    ImageView blockImage;
    ImageView imageEffectView;
    SwitchMaterial mSwitch;
    CardView rootContainer;


    public HeaterBlock(Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);

    }

    @Override
    protected void onReceive(IApiIOInput inputObject) {

    }

    @Override
    protected void onInitialize() {

        inflate(context, R.layout.block_heater, this);


        rootContainer = findViewById(R.id.card_heater);
        setTag(BlockType.Thermostat);

        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);
        imageEffectView = findViewById(R.id.image_effect_view);
        mSwitch = findViewById(R.id.mSwitch);
        roomTempText = findViewById(R.id.text_room_temp_view);

        // The control block id becomes the transition name, so the shared-element transition
        // started by the card click can find this view.
        setTransitionName(getControlBlock().getId());

        if (propertyAvailable()) {

            String cardViewBackground = null;

            // A failure while reading bgColor is caught, so the title and image are still set up.
            try {

                cardViewBackground = getProperty("bgColor", String.class);

            } catch (Exception ex) {

            }

            String blockImageResource = getProperty("image", String.class);

            titleText.setText(getTitle());

            // The image property names a resource that is fetched as bytes through getResource; on
            // RemoteException only the stack trace is printed and the layout image stays.
            if (blockImageResource != null) {

                try {
                    byte[] imageData = getResource(blockImageResource);
                    blockImage.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length, null));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }


        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs after the tap has already toggled the switch, so a checked switch sends 1
                // as an INTEGER and fades the effect overlay in, and an unchecked one sends 0 and
                // fades it out.
                IApiIOOutput power = getIOWithName("onoff", IApiIOOutput.class);

                if (mSwitch.isChecked()) {

                    power.setValue(new IApiValue(1));

                    imageEffectView.animate().alpha(1);

                } else {

                    power.setValue(new IApiValue(0));

                    imageEffectView.animate().alpha(0);

                }

                send(power, IOApiValueType.INTEGER);


            }
        });

        rootContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the toolbar and tab bar while the detail screen is open; the destroy
                // callback below makes them visible again.
                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(INVISIBLE);
                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(INVISIBLE);

                heaterDetailFragment = new HeaterDetailFragment(HeaterBlock.this, titleText.getText().toString(), new HeaterDetailFragment.OnDestroyListener() {
                    @Override
                    public void onDestroy() {

                        heaterDetailFragment = null;

                        MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                        MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.VISIBLE);

                    }
                });


                FragmentTransaction transaction = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();

                transaction.setReorderingAllowed(true);

                // Pairs this card with the transition name "heater" for the shared-element
                // animation into the detail screen.
                transaction.addSharedElement(HeaterBlock.this, "heater");


                transaction.addToBackStack(null);

                // Room and dashboard fragments are hidden rather than replaced, and the back stack
                // entry lets Back undo both the add and the hides.
                for (Fragment f : MainActivity.getInstance().getSupportFragmentManager().getFragments()) {
                    if (f instanceof MainRoomFragment || f instanceof MainDashboardFragment) {
                        transaction.hide(f);
                    }
                }


                transaction.add(MainActivity.getInstance().pageContainer.getId(), heaterDetailFragment).commit();

            }
        });

    }

    @Override
    protected void onRefresh() {

        IApiValue power = getIOValueWithName("onoff",IApiIOInput.class,false);
        IApiValue room = getIOValueWithName("roomtemp",IApiIOInput.class,0);


        boolean powerVal = false;
        String tempVal = "...";

        // A missing value or payload leaves power off and shows the temperature as "...".
        if (power != null && power.getValue() != null) {

            powerVal = power.toBoolean();
        }

        if (room != null && room.getValue() != null) {

            tempVal = "" + NumberUtils.round(room.toDouble(), 1);
        }

        // Locale.ENGLISH fixes the formatting; the text is the current_temp string, a space, the
        // value rounded to one place and a degree sign.
        roomTempText.setText(String.format(Locale.ENGLISH, "%s %s%s", getContext().getString(R.string.current_temp), tempVal, "°"));

        if (powerVal) {

            imageEffectView.animate().alpha(1);

        } else {
            imageEffectView.animate().alpha(0);
        }



        final boolean finalPowerVal = powerVal;

        // setChecked is posted to the switch's queue and does not fire its OnClickListener, so a
        // refresh never sends a value back to the device.
        mSwitch.post(new Runnable() {
            @Override
            public void run() {

                mSwitch.setChecked(finalPowerVal);

            }
        });


        if (this.heaterDetailFragment != null) {

            heaterDetailFragment.onRefresh();
        }


    }
}
