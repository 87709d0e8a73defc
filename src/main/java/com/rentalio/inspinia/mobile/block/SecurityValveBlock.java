/*
 * Shows one valve as a tappable tile. The title comes from the control block and the image follows
 * its first input. A tap flips the first output between 1 and 0 and sends it.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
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

@IApiPluginAttr(className = "com.rentalio.device.security.IOSecurityValve", name = "SecurityValve")
public class SecurityValveBlock extends IApiPlugin {

    TextView titleText;
    ImageView imageView;

    public SecurityValveBlock(Context context, IApiControlBlock block) {
        super(context, block);
    }

    @Override
    protected void onInitialize() {

        View.inflate(context, R.layout.block_security_valve, this);

        titleText = (TextView) findViewById(R.id.text_title_view);
        imageView = (ImageView) findViewById(R.id.image_valve_view);

        setClickable(true);

        titleText.setText(getTitle());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current output value decides the toggle: a true value writes 0 and shows the
                // off image, while null or false writes 1. The image changes before any reply
                // arrives, and onRefresh later redraws it from the input.
                IApiIOOutput output = getControlBlock().getOutputs().get(0);
                if (output != null) {
                    if (output.getValue() != null && output.getValue().getValue() != null && output.getValue().toBoolean()) {
                        imageView.setImageResource(R.drawable.valveoff);
                        imageView.invalidate();
                        output.setValue(new IApiValue(0));
                    } else {
                        imageView.setImageResource(R.drawable.valveon);
                        imageView.invalidate();
                        output.setValue(new IApiValue(1));
                    }
                    send(output, IOApiValueType.INTEGER);
                }
            }
        });

    }

    /**
     * Nothing is done per input here; the image is redrawn only in onRefresh.
     */
    @Override
    protected void onReceive(IApiIOInput io) {

    }

    @Override
    protected void onRefresh() {
        // A missing or false value on the first input shows the valve as off.
        IApiIOInput io = getControlBlock().getInputs().get(0);
        if (io.getValue() != null && io.getValue().getValue() != null && io.getValue().toBoolean()) {
            imageView.setImageResource(R.drawable.valveon);
        } else {
            imageView.setImageResource(R.drawable.valveoff);
        }
    }

}
