/*
 * Shows the detail page for a multimedia device of type TYPE_1: power, play/pause, previous, next,
 * queue, shuffle, repeat and volume. Each control writes an integer to an output with a fixed name
 * on the plugin it was given and sends it at once. onRefresh reads the matching inputs back and
 * sets every widget; the play, repeat and shuffle views keep their on state in their tags (1 for
 * on, null for off), and the click handlers read those tags. The owning block calls onRefresh
 * while this page is open and is told through OnDestroyListener when the page goes away.
 */
package com.rentalio.inspinia.mobile.block;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.BaseFragment;

import java.util.Locale;

public class MultimediaV1Fragment extends BaseFragment implements View.OnClickListener{

    View rootView;
    String title;

    TextView seekbarValText;
    ImageView onOffImage;
    ImageView listImageButton;
    ImageView randomImageButton;
    ImageView repeatImageButton;
    RelativeLayout playContainer;
    RelativeLayout prevContainer;
    RelativeLayout nextContainer;
    ImageView playPauseImage;
    TextView powerStatusText;
    SeekBar seekBar;

    /**
     * The block that opened this page; every output lookup, send and input read goes through it.
     */
    IApiPlugin iApiPlugin;

    OnDestroyListener onDestroyListener;

    /**
     * Required by the system to recreate this fragment. The plugin is then null, and onCreateView
     * gives no view.
     */
    public MultimediaV1Fragment() {
    }

    /**
     * The constructor the block uses; the page only works when it is built this way, with a
     * non-null plugin.
     */
    public MultimediaV1Fragment(IApiPlugin iApiPlugin, String title, OnDestroyListener onDestroyListener) {
        this.iApiPlugin = iApiPlugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;
        rootView = inflater.inflate(R.layout.fragment_multimedia_v1, container, false);

        // The title is fixed when the page is built and is not updated by onRefresh.
        TextView titleText = rootView.findViewById(R.id.text_detail_title_view);
        titleText.setText(title);

        onOffImage = rootView.findViewById(R.id.image_power_button);
        listImageButton = rootView.findViewById(R.id.image_list_button);
        randomImageButton = rootView.findViewById(R.id.image_random_button);
        repeatImageButton = rootView.findViewById(R.id.image_repeat_button);
        seekBar = rootView.findViewById(R.id.seekbar);
        seekbarValText = rootView.findViewById(R.id.text_seekbar_text);

        powerStatusText = rootView.findViewById(R.id.text_power_status_view);
        playPauseImage = rootView.findViewById(R.id.image_play_view);

        playContainer = rootView.findViewById(R.id.relative_play_ly);
        playContainer.setOnClickListener(this);
        prevContainer = rootView.findViewById(R.id.relative_prev_ly);
        prevContainer.setOnClickListener(this);
        nextContainer = rootView.findViewById(R.id.relative_next_ly);
        nextContainer.setOnClickListener(this);

        View titleContainer = rootView.findViewById(R.id.relative_title_container);
        titleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack removes this page and shows the hidden room and dashboard
                // fragments again, which ends in onDestroy.
                MainActivity.getInstance().getSupportFragmentManager().popBackStack();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Writes the percent sign before the number, e.g. progress 42 gives "%42";
                // Locale.ENGLISH keeps the digits ASCII.
                String s= String.format(Locale.ENGLISH, "%s%d", "%", progress);
                seekbarValText.setText(s);
                // setProgress from onRefresh also reaches this method, but with fromUser false, so
                // a refreshed volume updates only the label and is not sent back.
                if (fromUser){
                    IApiIOOutput iApiIOOutput = iApiPlugin.getIOWithName("volume", IApiIOOutput.class);
                    iApiIOOutput.setValue(new IApiValue(progress));
                    iApiPlugin.send(iApiIOOutput, IOApiValueType.INTEGER);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        onOffImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                // The selected state flips before the value is read, so an unselected button
                // becomes selected and sends 1; the On/Off text changes only on the next
                // onRefresh.
                onOffImage.setSelected(!onOffImage.isSelected());
                IApiIOOutput io = iApiPlugin.getIOWithName("on-off", IApiIOOutput.class);
                int value = onOffImage.isSelected() ? 1 : 0;
                io.setValue(new IApiValue(value));
                iApiPlugin.send(io, IOApiValueType.INTEGER);
            }
        });

        listImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap sends 1 to "que" and keeps no local state.
                IApiIOOutput io = iApiPlugin.getIOWithName("que", IApiIOOutput.class);
                io.setValue(new IApiValue(1));
                iApiPlugin.send(io, IOApiValueType.INTEGER);
                vibrate();
            }
        });

        randomImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IApiIOOutput io = iApiPlugin.getIOWithName("shuffle", IApiIOOutput.class);

                // The tag is written only by onRefresh, so a null tag means shuffle was off at the
                // last refresh: the tap tints the icon green and sends 1.
                if (randomImageButton.getTag() == null) {
                    int color = ContextCompat.getColor(getContext(), R.color.caribbeangreen);
                    randomImageButton.setColorFilter(color);
                    io.setValue(new IApiValue(1));
                }
                else {
                    int color = ContextCompat.getColor(getContext(), R.color.white);
                    randomImageButton.setColorFilter(color);
                    io.setValue(new IApiValue(0));
                }
                iApiPlugin.send(io, IOApiValueType.INTEGER);
                vibrate();
            }
        });

        repeatImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IApiIOOutput io = iApiPlugin.getIOWithName("repeat", IApiIOOutput.class);

                // Same scheme as shuffle: the tag from the last refresh decides whether this tap
                // sends 1 with a green tint or 0 with a white one.
                if (repeatImageButton.getTag() == null) {
                    int color = ContextCompat.getColor(getContext(), R.color.caribbeangreen);
                    repeatImageButton.setColorFilter(color);
                    io.setValue(new IApiValue(1));
                }
                else {
                    int color = ContextCompat.getColor(getContext(), R.color.white);
                    repeatImageButton.setColorFilter(color);
                    io.setValue(new IApiValue(0));
                }
                iApiPlugin.send(io, IOApiValueType.INTEGER);
                vibrate();
            }
        });

        // Runs after every view has been looked up, because onRefresh writes to all of them; the
        // page opens showing the device's current state.
        onRefresh();
        return rootView;
    }

    /**
     * Shared by the play, previous and next containers; all three outputs are looked up on each
     * tap, and the view id picks which one is sent.
     */
    @Override
    public void onClick(View view) {
        try {
            IApiIOOutput prevIO = iApiPlugin.getIOWithName("prev", IApiIOOutput.class);
            IApiIOOutput playIO = iApiPlugin.getIOWithName("play", IApiIOOutput.class);
            IApiIOOutput nextIO = iApiPlugin.getIOWithName("next", IApiIOOutput.class);

            if (view.getId() == R.id.relative_prev_ly) {
                prevIO.setValue(new IApiValue(1));
                iApiPlugin.send(prevIO, IOApiValueType.INTEGER);
            }
            else if (view.getId() == R.id.relative_play_ly) {
                // A non-null tag means playing: the tap sends 0, clears the tag and shows the play
                // icon; otherwise it sends 1, sets the tag and shows the pause icon.
                if (playPauseImage.getTag() != null) {
                    playIO.setValue(new IApiValue(0));
                    iApiPlugin.send(playIO, IOApiValueType.INTEGER);
                    playPauseImage.setTag(null);
                    playPauseImage.setImageResource(R.drawable.play);
                }
                else {
                    playIO.setValue(new IApiValue(1));
                    iApiPlugin.send(playIO, IOApiValueType.INTEGER);
                    playPauseImage.setTag(1);
                    playPauseImage.setImageResource(R.drawable.play);
                    playPauseImage.setImageResource(R.drawable.mm_pause);
                }
            }
            else if (view.getId() == R.id.relative_next_ly) {
                nextIO.setValue(new IApiValue(1));
                iApiPlugin.send(nextIO, IOApiValueType.INTEGER);
            }
            // Inside the try, so a tap that throws is printed and gives no vibration.
            vibrate();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Writes to every widget, so it must run only after onCreateView has set them up; the block
     * calls it on each of its own refreshes while this page is open.
     */
    public void onRefresh() {
        IApiValue onOffValue = iApiPlugin.getIOValueWithName("on-off", IApiIOInput.class, false);
        IApiValue playValue = iApiPlugin.getIOValueWithName("play", IApiIOInput.class, false);
        IApiValue shuffleValue = iApiPlugin.getIOValueWithName("shuffle", IApiIOInput.class, false);
        IApiValue repeatValue = iApiPlugin.getIOValueWithName("repeat", IApiIOInput.class, false);
        // Volume is read with 0 as the last argument, while the on/off-style inputs use false.
        IApiValue volumeValue = iApiPlugin.getIOValueWithName("volume", IApiIOInput.class, 0);

        // Setting the progress calls the seek bar listener with fromUser false, which updates the
        // percent label.
        seekBar.setProgress(volumeValue.toInt());
        onOffImage.setSelected(onOffValue.toBoolean());
        powerStatusText.setText(getString(onOffValue.toBoolean() ? R.string.On : R.string.Off));

        // Restores the tag scheme the play handler depends on: 1 with the pause icon while
        // playing, null with the play icon otherwise.
        if (playValue.toBoolean()) {
            playPauseImage.setTag(1);
            playPauseImage.setImageResource(R.drawable.mm_pause);
        }
        else {
            playPauseImage.setTag(null);
            playPauseImage.setImageResource(R.drawable.play);
        }

        // Repeat and shuffle get both the tint and the tag, so the next tap on either button sends
        // the opposite of the refreshed state.
        if (repeatValue.toBoolean()) {
            int color = ContextCompat.getColor(getContext(), R.color.caribbeangreen);
            repeatImageButton.setColorFilter(color);
            repeatImageButton.setTag(1);
        }
        else {
            int color = ContextCompat.getColor(getContext(), R.color.white);
            repeatImageButton.setColorFilter(color);
            repeatImageButton.setTag(null);
        }

        if (shuffleValue.toBoolean()) {
            int color = ContextCompat.getColor(getContext(), R.color.caribbeangreen);
            randomImageButton.setColorFilter(color);
            randomImageButton.setTag(1);
        }
        else {
            int color = ContextCompat.getColor(getContext(), R.color.white);
            randomImageButton.setColorFilter(color);
            randomImageButton.setTag(null);
        }
    }

    /**
     * Implemented by the owning block to learn when this page is destroyed.
     */
    public interface OnDestroyListener{
        void onDestroy();
    }

    /**
     * The block's callback clears its reference to this page and shows the toolbar and tabs again;
     * after a system recreate with the no-argument constructor the listener is null and nothing is
     * called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDestroyListener != null)
            onDestroyListener.onDestroy();
    }
}
