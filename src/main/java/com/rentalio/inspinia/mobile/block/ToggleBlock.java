/*
 * Drives a card that flips an "out" output between 1 and 0 on each tap and shows ON or OFF. The
 * next state comes from the value last stored on that output, not from the input. A refresh shows
 * the "in" input's state, or hides the text when there is no input value.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.util.BlockType;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IOToggleBlock", name = "ToggleBlock")
public class ToggleBlock extends IApiPlugin {
    ImageView imgControl;
    TextView statusText;
    TextView txtTitle;

    public ToggleBlock(final Context context, IApiControlBlock block) {
        super(context, block);
    }

    @Override
    protected void onInitialize() {
        inflate(context, R.layout.block_toggle, this);

        imgControl = (ImageView) findViewById(R.id.image_block_view);
        txtTitle = (TextView) findViewById(R.id.text_title_view);
        statusText = (TextView) findViewById(R.id.text_value_view);

        // The tag is set only when properties are available.
        if(propertyAvailable()) {
            setTag(BlockType.Other);
            txtTitle.setText(getTitle());

            String imageUrl = getProperty("image", String.class);
            if (imageUrl != null)
                try {
                    byte[] bytes = getResource(imageUrl);
                    imgControl.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null));

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        // The new state is the inverse of the output's stored value; when nothing is stored yet
        // the first tap sends 1. For example, a stored 1 gives toggleVal false, so the card sends
        // 0 and shows OFF.
        findViewById(R.id.card_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IApiIOOutput out = getIOWithName("out", IApiIOOutput.class);

                boolean toggleVal = true;
                if(out.getValue() != null)
                    toggleVal = !out.getValue().toBoolean();

                if(toggleVal) {
                    out.setValue(new IApiValue(1));
                    statusText.setText("ON");
                }
                else {
                    out.setValue(new IApiValue(0));
                    statusText.setText("OFF");
                }
                // Refresh may have hidden the text, so a tap shows it again.
                if(statusText.getVisibility() != View.VISIBLE)
                    statusText.setVisibility(View.VISIBLE);

                send(out, IOApiValueType.INTEGER);
            }
        });
    }

    @Override
    protected void onRefresh() {
        // The value is hidden when the input or its value is null.
        IApiValue in = getIOValueWithName("in", IApiIOInput.class, null);
        if (in != null && in.getValue() != null) {
            String statusStr;
            if (in.toBoolean()) //button status
                statusStr = "ON";
            else
                statusStr = "OFF";
            statusText.setText(statusStr);

            // statusText visibility
            if (statusText.getVisibility() != View.VISIBLE)
                statusText.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the text's space in the layout.
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onReceive(IApiIOInput io) {

    }
}
