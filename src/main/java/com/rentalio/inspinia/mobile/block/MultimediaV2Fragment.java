/*
 * Shows a full-page remote for a plugin-driven media device, with a power toggle and previous,
 * play/pause and next buttons. The constructor stores the plugin, title and a destroy callback.
 * onCreateView inflates the layout, wires the handlers and calls onRefresh to load the current
 * state. Each press writes an integer to a named plugin output ("on-off", "prev", "play", "next")
 * and sends it, while onRefresh reads the "on-off" and "play" inputs back into the views. The play
 * image's tag is the playing flag that onClick and onRefresh share.
 */
package com.rentalio.inspinia.mobile.block;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.BaseFragment;

public class MultimediaV2Fragment extends BaseFragment implements View.OnClickListener {

    IApiPlugin iApiPlugin;
    String title;
    View rootView;
    TextView powerStatusText;
    RelativeLayout playContainer;
    RelativeLayout prevContainer;
    RelativeLayout nextContainer;
    ImageView onOffImage;
    ImageView playPauseImage;

    /**
     * Notified from onDestroy after the framework teardown; null when the no-argument constructor
     * was used.
     */
    OnDestroyListener onDestroyListener;

    public interface OnDestroyListener  {
        public void onDestroy();
    }

    /**
     * Required by the system to recreate this fragment. The plugin is then null, and onCreateView
     * gives no view.
     */
    public MultimediaV2Fragment() {
    }

    /**
     * The plugin must be non-null for onCreateView to build a view; the title fills the header and
     * the listener may be null.
     */
    public MultimediaV2Fragment(IApiPlugin iApiPlugin, String title, OnDestroyListener onDestroyListener) {
        this.iApiPlugin = iApiPlugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_multimedia_v2, container, false);

        ((TextView)rootView.findViewById(R.id.text_detail_title_view)).setText(title);

        onOffImage = rootView.findViewById(R.id.image_onOff_view);
        powerStatusText = rootView.findViewById(R.id.text_power_status_view);
        playPauseImage = rootView.findViewById(R.id.image_play_view);

        playContainer = rootView.findViewById(R.id.relative_play_ly);
        playContainer.setOnClickListener(this);
        prevContainer = rootView.findViewById(R.id.relative_prev_ly);
        prevContainer.setOnClickListener(this);
        nextContainer = rootView.findViewById(R.id.relative_next_ly);
        nextContainer.setOnClickListener(this);

        // Tapping the header pops the back stack, which closes this page.
        rootView.findViewById(R.id.relative_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getSupportFragmentManager().popBackStack();
            }
        });

        onOffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();

                // The local selected state flips first and that new state is sent: 1 when the
                // image becomes selected, 0 when it clears. The On/Off text is left as is until
                // onRefresh runs.
                onOffImage.setSelected(!onOffImage.isSelected());
                IApiIOOutput outio = iApiPlugin.getIOWithName("on-off", IApiIOOutput.class);
                outio.setValue(new IApiValue(onOffImage.isSelected() ? 1 : 0));
                iApiPlugin.send(outio, IOApiValueType.INTEGER);
            }
        });

        // Must come after every findViewById above, because onRefresh writes to onOffImage,
        // powerStatusText and playPauseImage.
        onRefresh();

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Any exception from a lookup or a send is printed and swallowed, so a failed press also
        // skips the vibration.
        try {
            IApiIOOutput prevOut = iApiPlugin.getIOWithName("prev", IApiIOOutput.class);
            IApiIOOutput playOut = iApiPlugin.getIOWithName("play", IApiIOOutput.class);
            IApiIOOutput nextOut = iApiPlugin.getIOWithName("next", IApiIOOutput.class);

            if (v.getId() == R.id.relative_prev_ly) {
                // Prev and next act as momentary buttons, and each press sends 1.
                prevOut.setValue(new IApiValue(1));
                iApiPlugin.send(prevOut, IOApiValueType.INTEGER);
            }
            else if (v.getId() == R.id.relative_play_ly) {

                // A non-null tag means the device is taken to be playing, so the press sends 0 and
                // shows the play icon; otherwise it sends 1, sets the tag to 1 and shows the pause
                // icon. Example: after onRefresh reads play=true the tag is 1, so the first tap
                // sends 0.
                if(playPauseImage.getTag() != null) {
                    playOut.setValue(new IApiValue(0));
                    iApiPlugin.send(playOut, IOApiValueType.INTEGER);

                    playPauseImage.setTag(null);
                    playPauseImage.setImageResource(R.drawable.play);

                } else {
                    playOut.setValue(new IApiValue(1));
                    iApiPlugin.send(playOut, IOApiValueType.INTEGER);

                    playPauseImage.setTag(1);
                    playPauseImage.setImageResource(R.drawable.play);
                    playPauseImage.setImageResource(R.drawable.mm_pause);
                }
            }
            else if (v.getId() == R.id.relative_next_ly) {
                nextOut.setValue(new IApiValue(1));
                iApiPlugin.send(nextOut, IOApiValueType.INTEGER);
            }

            vibrate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inputs are read with default false, so a missing value shows off and not playing. The views
     * bound in onCreateView must exist before this runs.
     */
    public void onRefresh() {
        IApiValue onOffVal = iApiPlugin.getIOValueWithName("on-off", IApiIOInput.class, false);
        IApiValue playVal = iApiPlugin.getIOValueWithName("play", IApiIOInput.class, false);

        onOffImage.setSelected(onOffVal.toBoolean());
        powerStatusText.setText(getString(onOffVal.toBoolean() ? R.string.On : R.string.Off));

        // Sets the same tag convention that onClick relies on, so the next play press sends the
        // opposite of the reported state.
        if (playVal.toBoolean()) {
            playPauseImage.setTag(1);
            playPauseImage.setImageResource(R.drawable.mm_pause);
        } else {
            playPauseImage.setTag(null);
            playPauseImage.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(onDestroyListener != null)
            onDestroyListener.onDestroy();
    }

}
