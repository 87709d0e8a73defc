/*
 * Shows a card for a block's list of status inputs and opens them in a bottom sheet on tap.
 * onInitialize tints the effect image with the bgColor property, sets the title and image, and
 * wires the click. onRefresh re-reads the control block's inputs and tells the most recently
 * opened sheet to redraw. A tap before the first refresh opens nothing, because the input list is
 * still null.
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

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.util.BlockType;

import java.util.List;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IOStatusListBlock", name = "UIStatusListBlock")
public class StatusListBlock extends IApiPlugin {
    CardView rootContainer;

    TextView titleText;

    ImageView blockImage;

    ImageView imageEffectView;
    DimmerDetailFragment dimmerDetailFragment;
    StatusListFragment statusListFragment;
    /**
     * Raw bgColor property; a missing or unparsable value throws inside the try and is ignored, so
     * the effect image keeps its layout tint.
     */
    String bgColor;
    /**
     * Null until the first onRefresh, then replaced with the control block's inputs on each
     * refresh.
     */
    List<IApiIOInput> ioInputs;

    public StatusListBlock(Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);
    }


    @Override
    protected void onInitialize() {
        inflate(context, R.layout.block_status_list, this);
        rootContainer = findViewById(R.id.card_dimmer);
        setTag(BlockType.Other);
        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);
        imageEffectView = findViewById(R.id.image_effect_view);
        setTransitionName(getControlBlock().getId());
        if (propertyAvailable()) {
            try {
                bgColor = getProperty("bgColor", String.class);
                imageEffectView.setColorFilter(Color.parseColor(bgColor));
            } catch (Exception e) {
            }
            titleText.setText(getTitle());
            String image = getProperty("image", String.class);
            if (image != null) {
                try {
                    // The image property is a resource key whose bytes are decoded into a bitmap;
                    // a RemoteException is printed and the layout's image stays.
                    byte[] data = getResource(image);
                    blockImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
        rootContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new sheet and replaces the field, so later refreshes go to
                // the newest one.
                if (ioInputs != null) {
                    statusListFragment = new StatusListFragment(titleText.getText().toString(), ioInputs);
                    statusListFragment.show(MainActivity.getInstance().getSupportFragmentManager(), null);
                }
            }
        });

    }


    @Override
    protected void onReceive(IApiIOInput io) {

    }

    @Override
    protected void onRefresh() {
        // An already open sheet keeps the list reference it was given and only redraws that list.
        ioInputs = getControlBlock().getInputs();

        // The refresh is forwarded to the last sheet opened, whether or not it is still shown.
        if (statusListFragment != null) {
            statusListFragment.refresh();
        }

    }


}
