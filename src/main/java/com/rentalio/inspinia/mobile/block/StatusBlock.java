/*
 * Shows a read-only status card. onInitialize inflates the layout and loads the title, image and
 * unit from the block's properties, and onRefresh writes the "value" input followed by the unit
 * into the value text.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.util.BlockType;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IOStatusBlock", name = "UIStatusBlock")
public class StatusBlock extends IApiPlugin {
    TextView titleText;
    CardView rootContainer;
    TextView valueText;
    ImageView blockImage;
    /**
     * Unit suffix appended after a space; it is empty when the property is unset, so only a
     * trailing space follows the value.
     */
    String unit;


    public StatusBlock(Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);
    }


    @Override
    protected void onInitialize() {
        setTag(BlockType.Other);
        // The layout is inflated into this view itself, so its children become this block's
        // children.
        View.inflate(context, R.layout.widget_status, this);
        rootContainer = findViewById(R.id.card_shutter);
        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);
        valueText = findViewById(R.id.text_value_view);
        if (propertyAvailable()) {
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
            if (getProperty("unit", String.class) != null) {
                unit = getProperty("unit", String.class);
            } else {
                unit = "";
            }
        }


    }

    @Override
    protected void onReceive(IApiIOInput io) {

    }

    @Override
    protected void onRefresh() {
        // For example, a value of 21.5 with unit "kW" shows "21.5 kW"; a missing input or a null
        // value clears the text.
        IApiValue value = getIOValueWithName("value", IApiIOInput.class, null);
        if (value != null && value.getValue() != null) {
            valueText.setText(value.getValue().toString() + " " + unit);
        } else {
            valueText.setText("");
        }


    }
}
