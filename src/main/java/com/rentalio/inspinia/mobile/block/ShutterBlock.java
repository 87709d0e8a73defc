/*
 * Shows a shutter control block as a dashboard card and, on tap, opens a ShutterDetailFragment
 * over the current page. onInitialize inflates the card and fills the title and image from the
 * block's properties when they are available. It also wires the click that hides the toolbar and
 * tab bar, builds a container-transform transition and adds the detail fragment on top of the
 * hidden room and dashboard fragments. The open fragment is kept in a field so onRefresh can
 * forward refreshes to it, and the fragment's destroy callback clears that field and shows the
 * toolbar and tabs again.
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
import androidx.fragment.app.FragmentTransaction;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.fragment.MainDashboardFragment;
import com.rentalio.inspinia.mobile.fragment.MainRoomFragment;
import com.rentalio.inspinia.mobile.util.BlockType;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.transition.MaterialContainerTransform;

@IApiPluginAttr(className = "com.rentalio.sdk.block.IOUpDownStopPluginBlock", name = "UpDownStopPluginBlock")
public class ShutterBlock extends IApiPlugin {

    CardView rootContainer;
    TextView titleText;
    ImageView blockImage;
    /**
     * Non-null only while the detail page is open; onRefresh checks it to decide whether to
     * forward a refresh.
     */
    ShutterDetailFragment shutterDetailFragment;

    public ShutterBlock(Context context, IApiControlBlock controlBlock) {
        super(context, controlBlock);
    }

    @Override
    protected void onInitialize() {
        setTag(BlockType.Curtain);
        inflate(context, R.layout.block_shutter, this);
        rootContainer = findViewById(R.id.card_shutter);
        setTag(BlockType.Curtain);
        // The shared-element transition needs a transition name on this view; the control block id
        // makes the name differ per control block, and addSharedElement below maps it to "shutter"
        // in the detail page.
        setTransitionName(getControlBlock().getId());

        titleText = findViewById(R.id.text_title_view);
        blockImage = findViewById(R.id.image_block_view);

        rootContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar and tabs are hidden while the detail page covers the screen; the destroy
                // listener below makes them visible again.
                MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(INVISIBLE);
                MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(INVISIBLE);
                // A 200 ms morph from the card into the detail page, with no scrim, the same
                // container color at both ends and plain corner treatments on both shapes.
                MaterialContainerTransform transform = new MaterialContainerTransform();
                transform.setDuration(200);
                transform.setScrimColor(Color.TRANSPARENT);
                transform.setStartContainerColor(Color.parseColor("#171a1f"));
                transform.setEndContainerColor(Color.parseColor("#171a1f"));
                transform.setStartShapeAppearanceModel(new ShapeAppearanceModel.Builder().setAllCorners(new CornerTreatment()).build());
                transform.setEndShapeAppearanceModel(new ShapeAppearanceModel.Builder().setAllCorners(new CornerTreatment()).build());

                // The detail page reads and sends IO through this block and shows the card's
                // current title text.
                shutterDetailFragment = new ShutterDetailFragment(ShutterBlock.this, titleText.getText().toString(), new ShutterDetailFragment.OnDestroyListener() {
                    @Override
                    public void onDestroy() {
                        // Clearing the field stops onRefresh from forwarding to a destroyed
                        // fragment.
                        shutterDetailFragment = null;
                        MainActivity.getInstance().findViewById(R.id.toolbar).setVisibility(VISIBLE);
                        MainActivity.getInstance().findViewById(R.id.main_tab).setVisibility(VISIBLE);
                    }
                });
                shutterDetailFragment.setSharedElementEnterTransition(transform);
                FragmentTransaction transaction = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();
                // This card is the shared element, matched to the name "shutter" in the incoming
                // fragment.
                transaction.addSharedElement(ShutterBlock.this, "shutter");
                // The back-stack entry lets back navigation, or the title tap in the detail page,
                // pop the fragment, which destroys it and runs the listener above.
                transaction.addToBackStack(null);
                // Room and dashboard fragments are hidden rather than removed, so they keep their
                // state and show again when the transaction is popped.
                for (Fragment fragment : MainActivity.getInstance().getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MainRoomFragment || fragment instanceof MainDashboardFragment) {
                        transaction.hide(fragment);
                    }
                }
                transaction.add(MainActivity.getInstance().pageContainer.getId(), shutterDetailFragment).commit();

            }
        });

        // Without properties the card keeps whatever title and image the layout sets.
        if (propertyAvailable()) {
            titleText.setText(getTitle());
            String image = getProperty("image", String.class);
            if (image != null) {
                try {
                    // The image property is a resource key whose bytes come from getResource and
                    // are decoded into a bitmap; a RemoteException is printed and the image left
                    // as it was.
                    byte[] data = getResource(image);
                    blockImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onReceive(IApiIOInput io) {
    }

    @Override
    protected void onRefresh() {
        // Only the open detail page shows live state; the card itself shows no IO values.
        if (shutterDetailFragment != null) {
            shutterDetailFragment.onRefresh();
        }

    }
}
