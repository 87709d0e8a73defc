/*
 * Shows a dashboard card for one multimedia device and opens a full-screen detail fragment for it
 * when tapped. onInitialize builds the card from the plugin's properties and wires two handlers: a
 * card tap that picks one of three detail fragments by the "type" property, and an on/off switch
 * that writes to the "on-off" output. onRefresh keeps the switch and status image in step with the
 * "on-off" input and passes the refresh on to whichever detail fragment is open. The three
 * fragment fields are the shared state: a tap sets one, and that fragment's destroy callback
 * clears it again.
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
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.transition.MaterialContainerTransform;

import org.json.simple.JSONObject;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IOMultimediaPluginBlock", name = "MultimediaPluginBlock")
public class MultimediaBlock extends IApiPlugin {

    /**
     * Non-null only while that detail fragment is open; onRefresh uses these to forward refreshes,
     * and each fragment's destroy callback sets its field back to null.
     */
    MultimediaV1Fragment multimediaV1Fragment;
    MultimediaV2Fragment multimediaV2Fragment;
    MultimediaV3Fragment multimediaV3Fragment;
    CardView rootContainer;
    TextView titleText;
    ImageView statusImage;
    ImageView blockImage;
    SwitchMaterial onOffButton;
    /**
     * Set only inside the propertyAvailable branch; if properties are unavailable it stays null,
     * no case matches, and the first check in the card's tap handler returns.
     */
    String type;

    public MultimediaBlock (Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);
    }

    @Override
    protected void onInitialize() {
        inflate(context, R.layout.block_multimedia, this);
        rootContainer = (CardView) findViewById(R.id.card_multimedia);
        statusImage = (ImageView) findViewById(R.id.image_status_view);
        onOffButton = (SwitchMaterial) findViewById(R.id.mSwitch);
        titleText = (TextView) findViewById(R.id.text_title_view);
        blockImage = (ImageView) findViewById(R.id.image_block_view);


        // The shared-element transition finds this card by its transition name; addSharedElement
        // below maps it to "multimedia" in the detail fragment.
        setTransitionName(getControlBlock().getId());
        setTag(BlockType.Multimedia);

        if (propertyAvailable()) {
            try {
                // A missing or malformed color makes parseColor throw; the empty catch leaves the
                // status image with its layout tint.
                String bgColor = getProperty("bgColor", String.class);
                statusImage.setColorFilter(Color.parseColor(bgColor));
            } catch (Exception err) {}

            // String.valueOf turns a null property into the text "null", so type is never null
            // here. A missing type matches no case below and a tap on the card does nothing.
            type = String.valueOf(getProperty("type", String.class));
            titleText.setText(getTitle());

            // The image property names a resource whose bytes are fetched through the plugin; if
            // the bytes cannot be decoded, decodeByteArray returns null and the image view is
            // cleared.
            String img = getProperty("image", String.class);
            if (img != null) {
                try {
                    byte[] imgByte = getResource(img);
                    Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, null);
                    blockImage.setImageBitmap(imgBitmap);
                } catch (RemoteException err) {
                    err.printStackTrace();
                }
            }
        }


        rootContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Returning before any UI change means an unknown type leaves the toolbar, tabs
                // and fragments untouched.
                if (!"TYPE_1".equals(type) && !"TYPE_2".equals(type) && !"TYPE_3".equals(type))
                    return;

                // Hidden for the whole time a detail fragment is shown; each fragment's destroy
                // callback makes them visible again.
                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.INVISIBLE);
                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.INVISIBLE);

                // A 200 ms transform with no scrim and the same dark color at both ends, so the
                // card grows into the detail page without a visible color change.
                MaterialContainerTransform materialContainerTransform = new MaterialContainerTransform();
                materialContainerTransform.setDuration(200);
                materialContainerTransform.setScrimColor(Color.TRANSPARENT);
                materialContainerTransform.setStartContainerColor(Color.parseColor("#171a1f"));
                materialContainerTransform.setEndContainerColor(Color.parseColor("#171a1f"));

                // The start and end shapes are built the same way, so the corner shape does not
                // change during the transform.
                materialContainerTransform.setStartShapeAppearanceModel(
                        new ShapeAppearanceModel.Builder()
                                .setAllCorners(new CornerTreatment())
                                .build());

                materialContainerTransform.setEndShapeAppearanceModel(
                        new ShapeAppearanceModel.Builder()
                                .setAllCorners(new CornerTreatment())
                                .build());
                // Each tap builds a fresh fragment, passing this block as the plugin for all IO
                // and the card's current title text as the page title.
                switch (type) {
                    case "TYPE_1" :
                        multimediaV1Fragment = new MultimediaV1Fragment(MultimediaBlock.this, titleText.getText().toString(), new MultimediaV1Fragment.OnDestroyListener() {
                            @Override
                            public void onDestroy() {
                                multimediaV1Fragment = null;
                                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
                            }
                        });
                        multimediaV1Fragment.setSharedElementEnterTransition(materialContainerTransform);
                        break;
                    case "TYPE_2" :
                        multimediaV2Fragment = new MultimediaV2Fragment(MultimediaBlock.this, titleText.getText().toString(), new MultimediaV2Fragment.OnDestroyListener() {
                            @Override
                            public void onDestroy() {
                                multimediaV2Fragment = null;
                                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
                            }
                        });
                        multimediaV2Fragment.setSharedElementEnterTransition(materialContainerTransform);
                        break;
                    case "TYPE_3" :
                        multimediaV3Fragment = new MultimediaV3Fragment(MultimediaBlock.this, titleText.getText().toString(), new MultimediaV3Fragment.OnDestroyListener() {
                            @Override
                            public void onDestroy() {
                                multimediaV3Fragment = null;
                                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
                            }
                        });
                        multimediaV3Fragment.setSharedElementEnterTransition(materialContainerTransform);
                        break;
                }

                FragmentTransaction fragmentTransaction = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();
                // Shared-element transitions between fragments need reordering allowed on the
                // transaction.
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.addSharedElement(MultimediaBlock.this, "multimedia");
                // Putting the transaction on the back stack lets Back, or the detail page's title
                // tap, pop it; popping undoes both the add and the hides below.
                fragmentTransaction.addToBackStack(null);

                // The room and dashboard fragments are hidden rather than removed, so they keep
                // their state and come back when the back stack is popped.
                for (Fragment fragment : MainActivity.getInstance().getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MainRoomFragment || fragment instanceof MainDashboardFragment)
                        fragmentTransaction.hide(fragment);
                }

                // Any type other than TYPE_1 or TYPE_2 adds multimediaV3Fragment. Only the three
                // known types reach this point, so the switch has created it.
                if (type.equals("TYPE_1"))
                    fragmentTransaction.add(MainActivity.getInstance().pageContainer.getId(), multimediaV1Fragment).commit();
                else if (type.equals("TYPE_2"))
                    fragmentTransaction.add(MainActivity.getInstance().pageContainer.getId(), multimediaV2Fragment).commit();
                else
                    fragmentTransaction.add(MainActivity.getInstance().pageContainer.getId(), multimediaV3Fragment).commit();
            }
        });

        this.onOffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an "on-off" output the switch still toggles on screen, but nothing is
                // sent and the status image keeps its alpha.
                IApiIOOutput onOff = getIOWithName("on-off", IApiIOOutput.class);
                if (onOff != null) {
                    // isChecked already holds the new state when the click fires, so checking the
                    // switch sends 1 and fades the status image in.
                    if (onOffButton.isChecked()) {
                        onOff.setValue(new IApiValue(1));
                        statusImage.animate().alpha(1f);
                    } else {
                        onOff.setValue(new IApiValue(0));
                        statusImage.animate().alpha(0f);
                    }
                    send(onOff, IOApiValueType.INTEGER);
                }
            }
        });
    }

    /**
     * Incoming inputs are not handled here; the card and any open detail page change only through
     * onRefresh.
     */
    @Override
    protected void onReceive(IApiIOInput iioInput) {

    }

    @Override
    protected void onRefresh() {
        // Reads the "on-off" input with false as the last argument; when no value is returned, the
        // card is left as it is.
        final IApiValue io = getIOValueWithName("on-off", IApiIOInput.class, false);
        if (io != null) {
            // A duration of 0 applies the alpha at once, unlike the animated fade after a user
            // tap.
            if (io.toBoolean())
                statusImage.animate().alpha(1f).setDuration(0);
            else
                statusImage.animate().alpha(0f).setDuration(0);
            onOffButton.setChecked(io.toBoolean());
            // The posted Runnable sets the same checked state again after work already queued on
            // the main thread, so the switch ends on the refreshed value.
            onOffButton.post(new Runnable() {

                @Override
                public void run() {
                    onOffButton.setChecked(io.toBoolean());
                }
            });
        }

        // At most one detail fragment is refreshed, the first non-null in the order V1, V2, V3;
        // normally only one is open.
        if (multimediaV1Fragment != null)
            multimediaV1Fragment.onRefresh();
        else if (multimediaV2Fragment != null)
            multimediaV2Fragment.onRefresh();
        else if (multimediaV3Fragment != null)
            multimediaV3Fragment.onRefresh();
    }

}
