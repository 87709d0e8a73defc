/*
 * Gives a full-page remote for a plugin media device, with a power toggle, previous/play/next and
 * up to eight channel buttons. onCreateView reads the plugin's "channel" property as the channel
 * count, then shows and wires the layout buttons tagged "1" to that count. A channel press marks
 * that button as the only selected one and sends 1 on the output "ch-N". Power and transport
 * presses send integers on "on-off", "prev", "play" and "next". onRefresh reads the "on-off",
 * "play" and each "ch-N" input back into the views. The play image's tag serves as the shared
 * playing flag.
 */
package com.rentalio.inspinia.mobile.block;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.Locale;

public class MultimediaV3Fragment extends BaseFragment implements View.OnClickListener {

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
     * Stays 8 when the "channel" property cannot be parsed; onRefresh uses it as the bound of its
     * loop.
     */
    int channelCount = 8;

    /**
     * Called after the framework's onDestroy; null for instances the system recreated.
     */
    OnDestroyListener onDestroyListener;

    public interface OnDestroyListener  {
        public void onDestroy();
    }

    /**
     * Required by the system to recreate this fragment. The plugin is then null, and onCreateView
     * gives no view.
     */
    public MultimediaV3Fragment() {
    }

    public MultimediaV3Fragment(IApiPlugin iApiPlugin, String title, OnDestroyListener onDestroyListener) {
        this.iApiPlugin = iApiPlugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;

        // attachToRoot is false because the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_multimedia_v3, container, false);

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

        // Tapping the header pops the back stack and closes this page.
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

                // Sends the newly flipped state, 1 for selected and 0 for not; the On/Off label
                // only changes on the next onRefresh.
                onOffImage.setSelected(!onOffImage.isSelected());
                IApiIOOutput outio = iApiPlugin.getIOWithName("on-off", IApiIOOutput.class);
                outio.setValue(new IApiValue(onOffImage.isSelected() ? 1 : 0));
                iApiPlugin.send(outio, IOApiValueType.INTEGER);
            }
        });


        try {
            // String.valueOf lets a numeric or a string property parse alike, so 4 or "4" gives 4.
            // A missing property becomes "null", which fails to parse; the exception is swallowed,
            // channelCount stays 8 and no channel button is shown or wired.
            channelCount = Integer.parseInt(String.valueOf(iApiPlugin.getProperty("channel", Object.class)));

            for (int i = 1; i <= channelCount; i++){
                // Channel buttons are found by their string tag. If a tag has no button, the
                // exception ends the loop and the earlier buttons stay wired.
                Button btnChannel = rootView.findViewWithTag(String.valueOf(i));
                btnChannel.setOnClickListener(channelClickListener);
                btnChannel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}

        // Must follow the channel setup so that onRefresh sees the parsed channelCount.
        onRefresh();

        return rootView;
    }

    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clears tags 1 through 8 whatever channelCount is, then selects the tapped button, so
            // one channel at most shows as selected.
            for (int i = 1; i <= 8; i++){
                rootView.findViewWithTag(String.valueOf(i)).setSelected(false);
            }

            v.setSelected(true);

            // The tag string is the channel number, so the button tagged "3" sends 1 on "ch-3".
            String channelName = String.format("ch-%s", (String) v.getTag());
            IApiIOOutput channelOutput = iApiPlugin.getIOWithName(channelName, IApiIOOutput.class);
            channelOutput.setValue(new IApiValue(1));
            iApiPlugin.send(channelOutput, IOApiValueType.INTEGER);
            vibrate();
        }
    };


    @Override
    public void onClick(View v) {

        // Lookup or send failures are printed and swallowed, and the vibration is skipped.
        try {
            IApiIOOutput prevOut = iApiPlugin.getIOWithName("prev", IApiIOOutput.class);
            IApiIOOutput playOut = iApiPlugin.getIOWithName("play", IApiIOOutput.class);
            IApiIOOutput nextOut = iApiPlugin.getIOWithName("next", IApiIOOutput.class);

            if (v.getId() == R.id.relative_prev_ly) {
                prevOut.setValue(new IApiValue(1));
                iApiPlugin.send(prevOut, IOApiValueType.INTEGER);
            }
            else if (v.getId() == R.id.relative_play_ly) {

                // A non-null tag means playing: the press sends 0 and shows play; otherwise it
                // sends 1, sets tag 1 and shows pause.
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

    public void onRefresh() {
        // Defaults of false make missing inputs show off, paused and unselected.
        IApiValue onOffVal = iApiPlugin.getIOValueWithName("on-off", IApiIOInput.class, false);
        IApiValue playVal = iApiPlugin.getIOValueWithName("play", IApiIOInput.class, false);

        onOffImage.setSelected(onOffVal.toBoolean());
        powerStatusText.setText(getString(onOffVal.toBoolean() ? R.string.On : R.string.Off));

        if (playVal.toBoolean()) {
            playPauseImage.setTag(1);
            playPauseImage.setImageResource(R.drawable.mm_pause);
        } else {
            playPauseImage.setTag(null);
            playPauseImage.setImageResource(R.drawable.play);
        }

        // Each channel button's selection mirrors its "ch-N" input. Locale.ENGLISH keeps the
        // digits ASCII so that they match the output names. The loop stops at the first number
        // with no tagged button, so with channelCount 8 and six buttons it updates channels 1 to
        // 6.
        for (int i = 1; i <= channelCount; i++) {

            String channelName = String.format(Locale.ENGLISH, "ch-%d", i);
            IApiValue chVal = iApiPlugin.getIOValueWithName(channelName, IApiIOInput.class, false);

            Button btnChannel = rootView.findViewWithTag(String.valueOf(i));
            if (btnChannel == null) break;
            btnChannel.setSelected(chVal.toBoolean());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(onDestroyListener != null)
            onDestroyListener.onDestroy();
    }

}
