/*
 * Shows a dimmer block as a card with a title, an image, a glow overlay and an on/off switch, and
 * opens a detail fragment for dimming when the card is tapped. onInitialize inflates the card and
 * reads its color, type and image from the block's properties; the switch writes 1 or 0 to the
 * "on-off" output and sends it. onRefresh mirrors the "on-off" input on the overlay and switch,
 * then forwards the refresh to the detail fragment while it is open. The fragment's destroy
 * callback clears that reference and restores the main toolbar and tabs.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.simple.JSONObject;

/**
 * This className is the same block class that the widget code maps to the dimmer layout.
 */
@IApiPluginAttr(
        className = "com.rentalio.sdk.block.IODimmerBlock",
        name = "DimmerBlock"
)
public class DimmerBlock extends IApiPlugin {

    CardView rootContainer;
    TextView titleText;
    ImageView blockImage;
    /**
     * Overlay whose alpha, 1 or 0, shows the on/off state and whose tint is the block's bgColor.
     */
    ImageView imageEffectView;
    SwitchMaterial mSwitch;

    /**
     * Non-null only while the detail page is open; onRefresh forwards to it, and its destroy
     * callback sets this back to null.
     */
    DimmerDetailFragment dimmerDetailFragment;

    String bgColor;

    public DimmerBlock(Context contextx, IApiControlBlock controlBlockx) {
        super(contextx, controlBlockx);
    }

    @Override
    protected void onInitialize() {
        inflate(context, R.layout.block_dimmer, this);

        rootContainer = findViewById(R.id.card_dimmer);
        // Default tag, replaced by the type check below when properties are available.
        setTag(BlockType.Other);

        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);
        imageEffectView = findViewById(R.id.image_effect_view);
        mSwitch = findViewById(R.id.mSwitch);

        // Using the block id as the transition name makes this card the shared element that the
        // detail fragment's container transform grows from.
        setTransitionName(getControlBlock().getId());

        if (propertyAvailable()) {
            try {
                // A missing or malformed color throws inside parseColor and is ignored, leaving
                // the overlay's tint unchanged.
                bgColor = getProperty("bgColor", String.class);
                imageEffectView.setColorFilter(Color.parseColor(bgColor));
            } catch (Exception ignored) {
            }

            //region Type Detect
            String strType = String.valueOf(getProperty("type", String.class));
            if (strType.equals("LAMP")) {
                setTag(BlockType.Lightening);
            } else {
                setTag(BlockType.Other);
            }
            //endregion

            titleText.setText(getTitle());

            String imageUrl;
            if ((imageUrl = getProperty("image", String.class)) != null) {
                try {
                    // getResource reads the bytes for the image property and may throw
                    // RemoteException, which is logged and leaves the image view as it was.
                    byte[] img = getResource(imageUrl);
                    blockImage.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.length, null));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state after the click decides the value: checked sends 1 and fades
                // the overlay in, unchecked sends 0 and fades it out, without waiting for any
                // reply.
                IApiIOOutput output = getIOWithName("on-off", IApiIOOutput.class);
                if (mSwitch.isChecked()) {
                    output.setValue(new IApiValue(1));
                    imageEffectView.animate().alpha(1f);
                } else {
                    output.setValue(new IApiValue(0));
                    imageEffectView.animate().alpha(0f);
                }
                send(output, IOApiValueType.INTEGER);
            }
        });

        rootContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar and tabs are hidden while the detail page covers the screen; the
                // destroy listener below shows them again.
                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.INVISIBLE);
                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.INVISIBLE);

                dimmerDetailFragment = new DimmerDetailFragment(DimmerBlock.this, titleText.getText().toString(), new DimmerDetailFragment.OnDestroyListener() {
                    @Override
                    public void onDestroy() {
                        dimmerDetailFragment = null;

                        MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                        MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
                    }
                });

                FragmentManager fragmentManager = MainActivity.getInstance().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Pairs this card with the detail view named "dimmer" so the fragment's container
                // transform animates between them; the back stack entry lets Back, or a tap on the
                // detail title, pop the page.
                fragmentTransaction.addSharedElement(DimmerBlock.this, "dimmer");
                fragmentTransaction.addToBackStack(null);

                // Room and dashboard pages are hidden rather than removed, so popping the back
                // stack reverses the hide and shows them again.
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if (fragment instanceof MainRoomFragment || fragment instanceof MainDashboardFragment) {
                        fragmentTransaction.hide(fragment);
                    }
                }

                fragmentTransaction.add(MainActivity.getInstance().pageContainer.getId(), dimmerDetailFragment).commit();
            }
        });

    }

    @Override
    protected void onRefresh() {
        // The null check leaves the card as it is when no value comes back.
        IApiValue onOffInp = getIOValueWithName("on-off", IApiIOInput.class, false);
        if(onOffInp != null) {
            if (onOffInp.toBoolean()) {
                imageEffectView.animate().alpha(1f);
            } else {
                imageEffectView.animate().alpha(0f);
            }
            // post queues setChecked on the switch's UI thread; setChecked does not trigger the
            // OnClickListener, so the refreshed state is not sent back as an output.
            mSwitch.post(new Runnable() {
                @Override
                public void run() {
                    mSwitch.setChecked(onOffInp.toBoolean());
                }
            });
        }

        // Keeps the open detail page in step with the same input update.
        if (dimmerDetailFragment != null) {
            dimmerDetailFragment.onRefresh();
        }
    }


    @Override
    protected void onReceive(IApiIOInput ioInput) {

    }
}
