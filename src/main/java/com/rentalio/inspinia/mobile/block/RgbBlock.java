/*
 * Puts a dashboard card on screen for a colour light. onInitialize inflates the card, applies the
 * configured tint, title and image, and wires the switch and card clicks. The switch sends 0 or 1
 * on "OnOff" and fades the effect overlay to match. Tapping the card hides the toolbar, the tabs
 * and the room and dashboard fragments, then adds an RgbDetailFragment on the back stack. The
 * rgbDetailFragment field holds that page until its destroy callback clears it and shows the bars
 * again. onRefresh pulls the "OnOff" and "RGB" inputs into the overlay and forwards the refresh to
 * an open detail page.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.google.android.material.switchmaterial.SwitchMaterial;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IORgbBlock", name = "DimmerBlock")
public class RgbBlock extends IApiPlugin {

    CardView rootContainer;

    ImageView blockImage;
    TextView titleText;
    ImageView imageEffectView;
    SwitchMaterial mSwitch;
    String bgColor;

    /**
     * Non-null only while the detail page exists: it is set on card tap and cleared in that page's
     * destroy callback.
     */
    RgbDetailFragment rgbDetailFragment;

    public RgbBlock(Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);
    }


    @Override
    protected void onInitialize() {

        inflate(context, R.layout.block_rgb, this);

        rootContainer = findViewById(R.id.card_dimmer);

        setTag(BlockType.Lightening);

        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);
        imageEffectView = findViewById(R.id.image_effect_view);
        mSwitch = findViewById(R.id.mSwitch);

        // Names the card for the shared-element transition added on card tap.
        setTransitionName(getControlBlock().getId());

        // Without properties, the card keeps the layout's tint, title and image.
        if (propertyAvailable()) {

            // A missing or unparsable bgColor is ignored, and the overlay keeps its layout tint.
            try {
                bgColor = getProperty("bgColor", String.class);
                imageEffectView.setColorFilter(Color.parseColor(bgColor));

            } catch (Exception e) {}

            titleText.setText(getTitle());

            String imgName = getProperty("image", String.class);
            if (imgName != null) {

                try {
                    // Only RemoteException is caught here. On undecodable bytes decodeByteArray
                    // returns null, which clears the image.
                    byte[] imageData = getResource(imgName);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, null);

                    blockImage.setImageBitmap(bitmap);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Setup listeners
        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                IApiIOOutput outio = getIOWithName("OnOff", IApiIOOutput.class);
                // The switch has already toggled when the click listener runs, so isChecked is the
                // new state: checked sends 1 and fades the overlay in.
                if (mSwitch.isChecked()) {
                    outio.setValue(new IApiValue(1));
                    imageEffectView.animate().alpha(1f);
                } else {
                    outio.setValue(new IApiValue(0));
                    imageEffectView.animate().alpha(0f);
                }

                send(outio, IOApiValueType.INTEGER);
            }
        });

        rootContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both bars stay hidden while the detail page is open, and its destroy callback
                // below shows them again.
                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.INVISIBLE);
                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.INVISIBLE);

                rgbDetailFragment = new RgbDetailFragment(RgbBlock.this, titleText.getText().toString(), new RgbDetailFragment.OnDestroyListener() {

                    @Override
                    public void onDestroy() {
                        rgbDetailFragment = null;

                        MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                        MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
                    }
                });

                // Shows the detail fragment on top of the hidden main fragments
                FragmentTransaction transaction = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();
                transaction.addSharedElement(RgbBlock.this, "rgb");
                transaction.addToBackStack(null);

                // Only room and dashboard fragments are hidden, so the detail page appears over
                // them; popping the back stack reverses the hide and the add.
                for (Fragment fragment : MainActivity.getInstance().getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MainRoomFragment || fragment instanceof MainDashboardFragment)
                        transaction.hide(fragment);
                }

                transaction.add(MainActivity.getInstance().pageContainer.getId(), rgbDetailFragment).commit();
            }
        });
    }


    @Override
    protected void onRefresh() {

        final IApiValue onOffInp = getIOValueWithName("OnOff", IApiIOInput.class, false);
        // "OnOff" defaults to false and can still yield null, which the check below handles.
        IApiValue rgbInp = getIOValueWithName("RGB", IApiIOInput.class, null);

        if(onOffInp != null) {

            if (onOffInp.toBoolean()) {
                imageEffectView.animate().alpha(1f);
            } else {
                imageEffectView.animate().alpha(0f);
            }

            // setChecked runs on the switch's queue and does not fire the click listener, so a
            // refresh never sends a value back.
            mSwitch.post(new Runnable() {
                @Override
                public void run() {
                    mSwitch.setChecked(onOffInp.toBoolean());
                }
            });
        }

        if(rgbInp.getValue() != null) {
            try {

                // The value is read as hex digits with no '#', so "ff8800" becomes "#FF8800"; an
                // unparsable value leaves the current tint.
                String colorStr = rgbInp.toString().toUpperCase();
                imageEffectView.setColorFilter(Color.parseColor("#" + colorStr));

            } catch (Exception e){}
        }

        // Keeps an open detail page in step with the same new values.
        if(rgbDetailFragment != null ) {
            rgbDetailFragment.onRefresh();
        }
    }

    @Override
    protected void onReceive(IApiIOInput io) {

    }
}
