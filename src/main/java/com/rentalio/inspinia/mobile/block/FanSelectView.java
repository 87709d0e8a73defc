/*
 * Shows one shared fan-mode picker inside a container the caller supplies and reports the chosen
 * mode back through an IThermostat. show turns fan names into IOApiFanType values, reuses or
 * builds the single static instance, moves it into the new parent, checks the button for the
 * current mode and then leaves visible only the buttons for the offered fans. A tap maps the
 * button id to a fan type, notifies the listener and calls close, which tells the listener and
 * takes the view down after a delay. The instance, listener, parent container and userChanged flag
 * are static, so every show and close call works on the same state.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.rentalio.inspinia.mobile.util.IThermostat;
import com.rentalio.inspinia.mobile.util.vsGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanSelectView extends FrameLayout {


    /**
     * Built lazily by show() and reused across calls; cleared once the view leaves its window
     * outside show().
     */
    static FanSelectView instance;


    /**
     * Grid taken from the inflated layout; the constructor attaches the item click handler to it,
     * and show finds it again through the instance.
     */
    vsGridLayout gridLayout;


    /**
     * Receives selection and close events; each show call replaces it, even when the instance is
     * reused, and onDetachedFromWindow sets it to null.
     */
    static IThermostat listener;
    /**
     * True only while show is running; while it is set, the click handler returns early and a
     * detach keeps the shared references.
     */
    static boolean userChanged;


    /**
     * Container the instance was last added to; show removes the instance from it before adding it
     * elsewhere, and the delayed removal in close clears it.
     */
    static View parentContainer;


    static HashMap<IOApiFanType, Integer> fanIcons;

    /**
     * Returns the drawable id for a fan type; because the Integer is unboxed, a type with no entry
     * in the map throws NullPointerException instead of returning 0.
     */
    public static int getIcon(IOApiFanType type) {
        return fanIcons.get(type);
    }

    static {
        // Filled once when the class loads, with one drawable for each of the ten fan types that
        // have a button.
        fanIcons = new HashMap<>();
        fanIcons.put(IOApiFanType.None, R.drawable.therm_fan_off);
        fanIcons.put(IOApiFanType.Auto, R.drawable.therm_auto);
        fanIcons.put(IOApiFanType.Low, R.drawable.therm_fan1);
        fanIcons.put(IOApiFanType.Med, R.drawable.therm_fan2);
        fanIcons.put(IOApiFanType.High, R.drawable.therm_fan3);
        fanIcons.put(IOApiFanType.Top, R.drawable.therm_fan_max);
        fanIcons.put(IOApiFanType.FHi, R.drawable.therm_fhi);
        fanIcons.put(IOApiFanType.VHi, R.drawable.therm_vhi);
        fanIcons.put(IOApiFanType.VLow, R.drawable.therm_vlow);
        fanIcons.put(IOApiFanType.Bps, R.drawable.therm_bps);
    }

    public FanSelectView(Context context) {
        super(context);

        // Inflates the picker layout into this frame; every findViewById call in this class
        // depends on ids from that layout.
        inflate(context, R.layout.thermostat_fan_list_ly, this);


        this.gridLayout = findViewById(R.id.grid_layout);


        findViewById(R.id.relative_close_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                close();

            }
        });

        gridLayout.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userChanged) return;

                gridLayout.clearCheck();

                // The cast assumes that every item the grid reports is a RadioButton, which
                // matches the ten ids handled in the switch below.
                RadioButton rdo = (RadioButton) v;

                rdo.setChecked(true);

                // Each button id maps to one fan type and is reported with true as the second
                // argument; an id outside these ten reports nothing but still closes the picker.
                switch (rdo.getId()) {

                    case R.id.rdoNone:

                        listener.onFanSelectedChange(IOApiFanType.None, true);

                        break;

                    case R.id.rdoAuto:

                        listener.onFanSelectedChange(IOApiFanType.Auto, true);

                        break;

                    case R.id.rdoLow:

                        listener.onFanSelectedChange(IOApiFanType.Low, true);

                        break;

                    case R.id.rdoMed:

                        listener.onFanSelectedChange(IOApiFanType.Med, true);

                        break;

                    case R.id.rdoHigh:

                        listener.onFanSelectedChange(IOApiFanType.High, true);

                        break;

                    case R.id.rdoTop:

                        listener.onFanSelectedChange(IOApiFanType.Top, true);

                        break;

                    case R.id.rdoFHi:

                        listener.onFanSelectedChange(IOApiFanType.FHi, true);

                        break;

                    case R.id.rdoVHi:

                        listener.onFanSelectedChange(IOApiFanType.VHi, true);

                        break;

                    case R.id.rdoVLow:

                        listener.onFanSelectedChange(IOApiFanType.VLow, true);

                        break;

                    case R.id.rdoBps:

                        listener.onFanSelectedChange(IOApiFanType.Bps, true);

                        break;



                }

                close();

            }
        });


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the shared references when the view leaves its window outside show(), so a
        // destroyed screen is not kept alive or reused.
        if (instance == this && !userChanged) {
            instance = null;
            parentContainer = null;
            listener = null;
        }
    }

    /**
     * Closes the fan selector view
     */
    private void close() {

        // The listener hears onClosed at once, before the view is taken down.
        listener.onClosed();


        // Takes the context from the static instance, so close relies on instance still being set
        // when it runs.
        Handler mainHandler = new Handler(instance.getContext().getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                // If the view is attached, removing it detaches it and runs onDetachedFromWindow,
                // which also clears listener because userChanged is false at that point.
                try {
                    ((ViewGroup) parentContainer).removeView(FanSelectView.this);

                    parentContainer = null;

                    instance = null;

                } catch (Exception e) {
                }

            }
        };
        // Removal waits 320 ms, so the picker stays on screen for that time after the choice has
        // been reported.
        mainHandler.postDelayed(myRunnable, 320);


    }

    /**
     * Show the fans view with given settings
     *
     * @param parentContainerView Parent view for the fans view , where will be it attached
     * @param listener            The target listener which wants to be notified from the selection changes
     * @param initialMode         Initial selected fan mode
     * @param fans                A list of the fans
     */
    public static void show(final View parentContainerView, IThermostat listener, IOApiFanType initialMode, String... fans) {


        List<IOApiFanType> fanTypes = new ArrayList<>();

        // valueOf throws IllegalArgumentException for any name that is not an IOApiFanType
        // constant, so nothing is shown in that case.
        for (String s : fans) {

            fanTypes.add(IOApiFanType.valueOf(s));

        }

        show(parentContainerView, listener, initialMode, fanTypes);

    }

    /**
     * Show the fans view with given settings
     *
     * @param parentContainerView Parent view for the fans view , where will be it attached
     * @param listener            The target listener which wants to be notified from the selection changes
     * @param initialMode         Initial selected fan mode
     * @param fans                A list of the fans
     */
    public static void show(final View parentContainerView, IThermostat listener, IOApiFanType initialMode, List<IOApiFanType> fans) {


        FanSelectView.listener = listener;


        // One view is reused while it is set; a new one is built only after close or a detach has
        // cleared it.
        if (instance == null)
            instance = new FanSelectView(parentContainerView.getContext());


        // Stays true until the end of this method, so programmatic checks below are ignored by the
        // click handler and the detach below keeps the shared references.
        userChanged = true;


        // The view must leave its old container first, because addView throws
        // IllegalStateException for a view that already has a parent.
        if (parentContainer != null)
            ((ViewGroup) parentContainer).removeView(instance);

        ((vsGridLayout) instance.findViewById(R.id.grid_layout)).clearCheck();


        parentContainer = parentContainerView;

        ((ViewGroup) parentContainerView).addView(instance);


        ViewGroup vg = instance.findViewById(R.id.grid_layout);

        // Makes every grid child visible; the ten fan buttons are hidden again below, so only the
        // other children stay visible because of this step.
        for (int i = 0; i < vg.getChildCount(); i++) {

            vg.getChildAt(i).setVisibility(VISIBLE);

        }


        ((TextView) instance.findViewById(R.id.text_status_view)).setText(initialMode.toString());


        // The current mode's button is checked before visibility is decided, so it can end up
        // checked but hidden when the mode is not in fans.
        switch (initialMode) {

            case None:

                ((RadioButton) instance.findViewById(R.id.rdoNone)).setChecked(true);


                break;

            case Auto:

                ((RadioButton) instance.findViewById(R.id.rdoAuto)).setChecked(true);

                break;

            case Low:

                ((RadioButton) instance.findViewById(R.id.rdoLow)).setChecked(true);


                break;

            case Med:

                ((RadioButton) instance.findViewById(R.id.rdoMed)).setChecked(true);


                break;

            case High:

                ((RadioButton) instance.findViewById(R.id.rdoHigh)).setChecked(true);

                break;

            case Top:

                ((RadioButton) instance.findViewById(R.id.rdoTop)).setChecked(true);

                break;

            case FHi:

                ((RadioButton) instance.findViewById(R.id.rdoFHi)).setChecked(true);

                break;

            case VHi:

                ((RadioButton) instance.findViewById(R.id.rdoVHi)).setChecked(true);

                break;

            case VLow:

                ((RadioButton) instance.findViewById(R.id.rdoVLow)).setChecked(true);

                break;

            case Bps:

                ((RadioButton) instance.findViewById(R.id.rdoBps)).setChecked(true);

                break;

        }


        // Hides all ten buttons and then shows only the listed ones, so null or empty fans leave
        // none visible. For example, show(parent, l, Auto, "Low", "High") sets the status text to
        // Auto, checks rdoAuto and leaves only rdoLow and rdoHigh visible.
        instance.findViewById(R.id.rdoNone).setVisibility(GONE);
        instance.findViewById(R.id.rdoAuto).setVisibility(GONE);
        instance.findViewById(R.id.rdoLow).setVisibility(GONE);
        instance.findViewById(R.id.rdoMed).setVisibility(GONE);
        instance.findViewById(R.id.rdoHigh).setVisibility(GONE);
        instance.findViewById(R.id.rdoTop).setVisibility(GONE);
        instance.findViewById(R.id.rdoFHi).setVisibility(GONE);
        instance.findViewById(R.id.rdoVHi).setVisibility(GONE);
        instance.findViewById(R.id.rdoVLow).setVisibility(GONE);
        instance.findViewById(R.id.rdoBps).setVisibility(GONE);

        if (fans != null) {

            // A type listed twice only makes the same button visible again.
            for (IOApiFanType type : fans) {

                switch (type) {
                    case None:

                        instance.findViewById(R.id.rdoNone).setVisibility(VISIBLE);

                        break;

                    case Auto:

                        instance.findViewById(R.id.rdoAuto).setVisibility(VISIBLE);

                        break;

                    case Low:

                        instance.findViewById(R.id.rdoLow).setVisibility(VISIBLE);
                        break;

                    case Med:

                        instance.findViewById(R.id.rdoMed).setVisibility(VISIBLE);

                        break;

                    case High:

                        instance.findViewById(R.id.rdoHigh).setVisibility(VISIBLE);

                        break;

                    case Top:

                        instance.findViewById(R.id.rdoTop).setVisibility(VISIBLE);

                        break;

                    case FHi:

                        instance.findViewById(R.id.rdoFHi).setVisibility(VISIBLE);

                        break;


                    case VHi:
                        instance.findViewById(R.id.rdoVHi).setVisibility(VISIBLE);

                        break;

                    case VLow:

                        instance.findViewById(R.id.rdoVLow).setVisibility(VISIBLE);

                        break;

                    case Bps:

                        instance.findViewById(R.id.rdoBps).setVisibility(VISIBLE);

                        break;

                }

            }

        }


        // Cleared last, so taps are handled again only after the picker is fully set up.
        userChanged = false;


    }


}
