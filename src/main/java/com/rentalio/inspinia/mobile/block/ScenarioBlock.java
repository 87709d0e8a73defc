/*
 * Renders a tappable scenario card in a block list and triggers the scenario with one tap.
 * onInitialize inflates the card, fills the title and an optional image from the block's
 * properties, and wires the click. A tap shows a spinner and an effect image, turns off clicks,
 * writes 1 to the "value" output and sends it. Two seconds later it restores the idle look on the
 * main thread. Incoming inputs and refreshes leave the card unchanged.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.util.BlockType;
import com.github.ybq.android.spinkit.SpinKitView;

@IApiPluginAttr(name = "ScenarioBlock", className = "com.rentalio.sdk.block.IOScenarioBlock")
public class ScenarioBlock extends IApiPlugin {

    CardView rootContainer;

    TextView titleText;

    ImageView blockImage;

    ImageView imageEffectView;

    ImageView imageMarkView;

    SpinKitView spinKitView;

    public ScenarioBlock(Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);
    }

    @Override
    protected void onInitialize() {
        View.inflate(context, R.layout.block_scenario, this);
        rootContainer = findViewById(R.id.card_scenario);
        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);
        imageEffectView = findViewById(R.id.image_effect_view);
        spinKitView = findViewById(R.id.spinKitView);
        imageMarkView = findViewById(R.id.image_mark_view);
        setTag(BlockType.Other);
        // Title and image are read only when properties are available; otherwise the layout's
        // defaults stay.
        if(propertyAvailable())
        {
            titleText.setText(getTitle());
            String imagePath = getProperty("image", String.class);
            if(imagePath != null)
            {
                try {
                    // The "image" property is a resource path whose bytes are fetched here; a
                    // RemoteException is printed and the layout's image stays.
                    byte[] imageData = getResource(imagePath);
                    // decodeByteArray returns null for bytes it cannot decode, which clears the
                    // image view.
                    blockImage.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length, null));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }

        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageMarkView.setVisibility(View.GONE);
                spinKitView.setVisibility(View.VISIBLE);
                // The card stays unclickable until the delayed restore runs, so further taps
                // within the two seconds send nothing.
                rootContainer.setClickable(false);

                imageEffectView.setVisibility(View.VISIBLE);

                IApiIOOutput ioOutput = getIOWithName("value", IApiIOOutput.class);
                if(ioOutput != null) {
                    ioOutput.setValue(new IApiValue(1));
                    send(ioOutput, IOApiValueType.INTEGER);

                    // restore the idle state after the scenario has been triggered
                    Handler handler = new Handler(context.getMainLooper());
                    // Posted on the main looper because the runnable changes views. It runs 2000
                    // ms after the send whatever the send's result, e.g. a tap at 0 s makes the
                    // card tappable again at 2 s.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageEffectView.setVisibility(View.GONE);
                            spinKitView.setVisibility(View.GONE);
                            imageMarkView.setVisibility(View.VISIBLE);
                            rootContainer.setClickable(true);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * The card shows no input state, so a refresh has nothing to update.
     */
    @Override
    protected void onRefresh() {

    }

    /**
     * Incoming values are ignored; the card reacts only to taps.
     */
    @Override
    protected void onReceive(IApiIOInput input) {

    }
}
