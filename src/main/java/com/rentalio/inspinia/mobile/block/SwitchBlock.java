/*
 * Drives a card with an on/off switch that writes 1 or 0 to the block's "out" output and shows the
 * state through a status image's opacity. Setup reads a colour, a type, a title and an image from
 * the block's properties when they are available. Tapping the card flips the switch; tapping the
 * switch uses the state it already shows. Both then send the value. A refresh mirrors the "in"
 * input onto the switch and the image without sending anything.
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
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.util.BlockType;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.simple.JSONObject;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IOSwitchBlock", name = "SwitchBlock")
public class SwitchBlock extends IApiPlugin {
    CardView rootContainer;
    ImageView statusImage;
    SwitchMaterial onOffButton;
    TextView titleText;
    ImageView blockImage;

    public SwitchBlock(final Context context, IApiControlBlock block) {
        super(context, block);
    }

    @Override
    protected void onInitialize() {
        inflate(context, R.layout.block_switch, this);

        rootContainer = (CardView)findViewById(R.id.card_switch);
        statusImage = (ImageView)findViewById(R.id.image_status_view);
        onOffButton = (SwitchMaterial)findViewById(R.id.mSwitch);
        titleText = (TextView)findViewById(R.id.text_title_view);
        blockImage = (ImageView)findViewById(R.id.image_block_view);

        // This default tag stays in place when no properties are available.
        setTag(BlockType.Lightening);

        if(propertyAvailable()) {
            // An exception from a missing or malformed colour is swallowed, leaving the image
            // unfiltered.
            try {
                String bgColor = getProperty("bgColor", String.class);
                statusImage.setColorFilter(Color.parseColor(bgColor));
            } catch (Exception e) { }

            // String.valueOf turns a null property into the text "null", so the comparison cannot
            // throw; any value other than "LAMP" tags the block as Other.
            String type = String.valueOf((Object) getProperty("type", JSONObject.class));
            if (type.equals("LAMP")) setTag(BlockType.Lightening);
            else setTag(BlockType.Other);

            titleText.setText(getTitle());

            // Only RemoteException is caught; if the bytes do not decode, decodeByteArray returns
            // null and the image is left blank.
            String imageUrl = getProperty("image", String.class);
            if (imageUrl != null)
                try {
                    byte[] bytes = getResource(imageUrl);
                    blockImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null));

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        rootContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the card flips the switch itself and then sends the new state. Like
                // the switch's own click handler, this path sends nothing when out is missing.
                onOffButton.setChecked(!onOffButton.isChecked());

                IApiIOOutput out = getIOWithName("out", IApiIOOutput.class);
                if(out == null) return;
                if(onOffButton.isChecked()) {
                    out.setValue(new IApiValue(1));
                    statusImage.animate().alpha(1);
                }
                else {
                    out.setValue(new IApiValue(0));
                    statusImage.animate().alpha(0);
                }
                send(out, IOApiValueType.INTEGER);
            }
        });

        // The switch has already toggled itself before this listener runs, so isChecked gives the
        // new state, and 1 means on.
        onOffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IApiIOOutput out = getIOWithName("out", IApiIOOutput.class);
                if(out != null) {
                    if(onOffButton.isChecked()) {
                        out.setValue(new IApiValue(1));
                        statusImage.animate().alpha(1);
                    }
                    else {
                        out.setValue(new IApiValue(0));
                        statusImage.animate().alpha(0);
                    }
                    send(out, IOApiValueType.INTEGER);
                }
            }
        });
    }

    @Override
    protected void onRefresh() {
        // Reads the "in" input; when it is null the switch and the image keep their current state.
        IApiValue io = getIOValueWithName("in", IApiIOInput.class, false);
        if (io != null) {
            // setDuration(0) makes the opacity jump at once instead of fading.
            if (io.toBoolean()) statusImage.animate().alpha(1).setDuration(0);
            else statusImage.animate().alpha(0).setDuration(0);

            // setChecked does not fire the click listeners, so a refresh never sends a value back;
            // the same state is applied again from a runnable posted to the switch.
            onOffButton.setChecked(io.toBoolean());
            onOffButton.post(new Runnable() {
                @Override
                public void run() {
                    onOffButton.setChecked(io.toBoolean());
                }
            });
        }
    }

    @Override
    protected void onReceive(IApiIOInput io) { }
}
