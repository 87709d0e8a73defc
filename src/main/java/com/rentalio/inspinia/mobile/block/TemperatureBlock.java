/*
 * Shows the block's "input" value as a number passed through NumberUtils.round with 2, followed by
 * a unit suffix. The suffix is chosen by the "type" property read during setup. The title and
 * image also come from properties when they are available.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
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
import com.rentalio.util.NumberUtils;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IODashboardTemperatureBlock", name = "TemperatureWidget")
public class TemperatureBlock extends IApiPlugin {
    CardView rootContainer;
    TextView titleText;
    ImageView blockImage;
    TextView valueText;
    /**
     * Stays null when properties are unavailable, which leads refresh to use °C.
     */
    private String type;

    public TemperatureBlock(final Context context, IApiControlBlock block) {
        super(context, block);
    }

    @Override
    protected void onInitialize() {
        // Set before the properties are read, so every instance of this block is tagged Other.
        setTag(BlockType.Other);
        inflate(context, R.layout.widget_temperature, this);

        rootContainer = (CardView)findViewById(R.id.card_shutter);
        titleText = (TextView)findViewById(R.id.text_title_view);
        blockImage = (ImageView)findViewById(R.id.image_block_view);
        valueText = (TextView)findViewById(R.id.text_value_view);

        if(propertyAvailable()) {
            type = getProperty("type", String.class);

            titleText.setText(getTitle());

            String imageUrl = getProperty("image", String.class);
            if (imageUrl != null) {
                try {
                    byte[] bytes = getResource(imageUrl);
                    blockImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null));

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onRefresh() {
        IApiValue value = getIOValueWithName("input", IApiIOInput.class, 0);

        // Only "FAHRENHEIT" and "HUMIDITY" change the suffix, to °F and %; for example "KELVIN",
        // or a null type, still shows °C.
        if (type != null) {
            switch (type) {
                case "FAHRENHEIT":
                    valueText.setText(NumberUtils.round(value.toDouble(), 2) + "°F");
                    break;
                case "HUMIDITY":
                    valueText.setText(NumberUtils.round(value.toDouble(), 2) + "%");
                    break;
                default:
                    valueText.setText(NumberUtils.round(value.toDouble(), 2) + "°C");
            }
        } else valueText.setText(NumberUtils.round(value.toDouble(), 2) + "°C");
    }

    @Override
    protected void onReceive(IApiIOInput io) {

    }
}
