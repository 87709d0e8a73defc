/*
 * Shows a thermostat mode picker as an overlay added to a given container view, reusing one shared
 * instance kept in static fields. show picks or builds the instance for the container's Context,
 * adds it, checks the radio button of the current mode and leaves visible only the modes in the
 * given list. Tapping a mode checks only that mode, reports it to the IThermostat listener with
 * true and closes; tapping the close area only closes. Closing reports onClosed at once and
 * removes the view 320 ms later on the main thread, clearing the shared state, which
 * onDetachedFromWindow also clears.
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
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.rentalio.inspinia.mobile.util.IThermostat;
import com.rentalio.inspinia.mobile.util.vsGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModeSelectView  extends FrameLayout {
    /**
     * Static state shared by every caller: the container the overlay sits in, the listener of the
     * latest show and the shared instance, so only one picker is tracked at a time.
     */
    static View parentContainer;
    static IThermostat listener;
    vsGridLayout gridLayout;
    /**
     * True while show sets up the grid. Item clicks arriving then are ignored, so setting up the
     * checked button never reports a mode or closes the picker.
     */
    static boolean userChanged = false;

    static ModeSelectView instance;
    /**
     * Inflates the layout into this frame and wires the close area and grid item clicks. The
     * handlers use the static listener, so whatever show stored last receives the events.
     */
    public ModeSelectView(Context context) {
        super(context);
        inflate(context, R.layout.thermostat_modes_ly, this);
        this.gridLayout = findViewById(R.id.grid_layout);
        View closeContainer = findViewById(R.id.relative_close_ly);
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                close();
            }
        });
        gridLayout.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(userChanged){
                    return;
                }
                // Clearing before checking the tapped button leaves only that mode checked.
                gridLayout.clearCheck();
                RadioButton rbt = (RadioButton)v;
                rbt.setChecked(true);
                // Each of the 13 mode button ids maps to its IOApiModeType; an id not listed
                // reports nothing but still closes the picker.
                switch (rbt.getId()){

                    case R.id.rdoHeat:
                        listener.onModSelectedChange(IOApiModeType.Heat, true);
                        break;
                    case R.id.rdoCool:
                        listener.onModSelectedChange(IOApiModeType.Cool, true);
                        break;
                    case R.id.rdoBps:
                        listener.onModSelectedChange(IOApiModeType.Bps, true);
                        break;
                    case R.id.rdoAuto:
                        listener.onModSelectedChange(IOApiModeType.Auto, true);
                        break;
                    case R.id.rdoComfort:
                        listener.onModSelectedChange(IOApiModeType.Comfort, true);
                        break;
                    case R.id.rdoDry:
                        listener.onModSelectedChange(IOApiModeType.Dry, true);
                        break;
                    case R.id.rdoFan:
                        listener.onModSelectedChange(IOApiModeType.Fan, true);
                        break;
                    case R.id.rdoForcingSign:
                        listener.onModSelectedChange(IOApiModeType.Forcing_Sign, true);
                        break;
                    case R.id.rdoHexc:
                        listener.onModSelectedChange(IOApiModeType.HExc, true);
                        break;
                    case R.id.rdoLockSign:
                        listener.onModSelectedChange(IOApiModeType.Lock_Sign, true);
                        break;
                    case R.id.rdoStandBy:
                        listener.onModSelectedChange(IOApiModeType.Standby, true);
                        break;
                    case R.id.rdoFrostProtection:
                        listener.onModSelectedChange(IOApiModeType.Frost_Protection, true);
                        break;
                    case R.id.rdoNight:
                        listener.onModSelectedChange(IOApiModeType.Night, true);
                        break;

                }
                close();
            }
        });
    }
    /**
     * Tells the listener at once, then removes the view from its container after 320 ms on the
     * main looper. Any exception from the removal is ignored, for example when parentContainer is
     * already null, and the static state is cleared only after a successful removal.
     */
    private void close(){
        listener.onClosed();
        Handler handler = new Handler(instance.getContext().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    ((ViewGroup)parentContainer).removeView(ModeSelectView.this);
                    parentContainer = null;
                    instance = null;

                }catch (Exception ignored){

                }
            }
        },320);
    }

    /**
     * Converts mode names with IOApiModeType.valueOf, which needs exact constant names and throws
     * IllegalArgumentException for any other string: "Heat" works, "heat" fails.
     */
    public static void show(View container, IThermostat thermostat, IOApiModeType mode, String... visibleModes) {
        List<IOApiModeType> visibleModeList = new ArrayList<IOApiModeType>();
        for (String item : visibleModes) {
            visibleModeList.add(IOApiModeType.valueOf(item));
        }
        show(container, thermostat, mode, visibleModeList);
    }

    /**
     * The shared instance is removed from its previous container first, since addView throws for a
     * view that still has a parent.
     */
    public static void show(final View container, IThermostat thermostat, IOApiModeType mode,  List<IOApiModeType> visibleModeList){
        ModeSelectView current = instance;
        if(parentContainer != null){
            ((ViewGroup)parentContainer).removeView(instance);
        }
        listener = thermostat;

        // A view is bound to the Context it was built with, so a new one is made when the
        // container belongs to another Context; otherwise the existing one is reused.
        if (current == null || current.getContext() != container.getContext()) {
            current = new ModeSelectView(container.getContext());
        }
        instance = current;

        // Raised for the whole setup and lowered at its end; the grid click handler returns early
        // while it is true.
        userChanged = true;
        vsGridLayout gridLayout = instance.findViewById(R.id.grid_layout);
        // Clears the previous showing's choice so only the current mode ends up checked.
        gridLayout.clearCheck();
        parentContainer = container;

        ((ViewGroup)parentContainer).addView(instance);

        ViewGroup viewGroup = instance.findViewById(R.id.grid_layout);
        // Every grid child is made visible first. The mode buttons are then hidden and shown again
        // from the list below, so any other children stay visible.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setVisibility(VISIBLE);
        }

        TextView textStatus = instance.findViewById(R.id.text_status_view);
        // The status text is the mode's string form; the switch checks that mode's button, and
        // None checks nothing.
        textStatus.setText(mode.toString());
        switch (mode){
            case Heat:
                RadioButton checkBox = (RadioButton) instance.findViewById(R.id.rdoHeat);
                checkBox.setChecked(true);
                break;
            case Cool:
                 checkBox = (RadioButton) instance.findViewById(R.id.rdoCool);
                checkBox.setChecked(true);
                break;
            case Fan:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoFan);
                checkBox.setChecked(true);
                break;
            case Dry:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoDry);
                checkBox.setChecked(true);
                break;
            case Auto:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoAuto);
                checkBox.setChecked(true);
                break;
            case Bps:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoBps);
                checkBox.setChecked(true);
                break;
            case HExc:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoHexc);
                checkBox.setChecked(true);
                break;
            case Lock_Sign:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoLockSign);
                checkBox.setChecked(true);
                break;
            case Forcing_Sign:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoForcingSign);
                checkBox.setChecked(true);
                break;
            case Comfort:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoComfort);
                checkBox.setChecked(true);
                break;
            case Standby:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoStandBy);
                checkBox.setChecked(true);
                break;
            case Night:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoNight);
                checkBox.setChecked(true);
                break;
            case Frost_Protection:
                checkBox = (RadioButton) instance.findViewById(R.id.rdoFrostProtection);
                checkBox.setChecked(true);
                break;

        }

        // All 13 mode buttons start hidden, so a null or empty list leaves none visible, and the
        // current mode's button is hidden too unless it is listed.
        instance.findViewById(R.id.rdoHeat).setVisibility(GONE);;
        instance.findViewById(R.id.rdoCool).setVisibility(GONE);
        instance.findViewById(R.id.rdoFan).setVisibility(GONE);
        instance.findViewById(R.id.rdoDry).setVisibility(GONE);
        instance.findViewById(R.id.rdoAuto).setVisibility(GONE);;
        instance.findViewById(R.id.rdoBps).setVisibility(GONE);
        instance.findViewById(R.id.rdoHexc).setVisibility(GONE);
        instance.findViewById(R.id.rdoLockSign).setVisibility(GONE);
        instance.findViewById(R.id.rdoForcingSign).setVisibility(GONE);
        instance.findViewById(R.id.rdoComfort).setVisibility(GONE);
        instance.findViewById(R.id.rdoStandBy).setVisibility(GONE);
        instance.findViewById(R.id.rdoNight).setVisibility(GONE);
        instance.findViewById(R.id.rdoFrostProtection).setVisibility(GONE);
        if(visibleModeList != null){
             // A duplicate only sets the same button visible again; None has no button.
             for (IOApiModeType item:visibleModeList) {
                 switch (item){
                     case Heat:
                          instance.findViewById(R.id.rdoHeat).setVisibility(VISIBLE);;
                         break;
                     case Cool:
                          instance.findViewById(R.id.rdoCool).setVisibility(VISIBLE);
                         break;
                     case Fan:
                          instance.findViewById(R.id.rdoFan).setVisibility(VISIBLE);
                         break;
                     case Dry:
                          instance.findViewById(R.id.rdoDry).setVisibility(VISIBLE);
                         break;
                     case Auto:
                          instance.findViewById(R.id.rdoAuto).setVisibility(VISIBLE);;
                         break;
                     case Bps:
                          instance.findViewById(R.id.rdoBps).setVisibility(VISIBLE);
                         break;
                     case HExc:
                          instance.findViewById(R.id.rdoHexc).setVisibility(VISIBLE);
                         break;
                     case Lock_Sign:
                          instance.findViewById(R.id.rdoLockSign).setVisibility(VISIBLE);
                         break;
                     case Forcing_Sign:
                          instance.findViewById(R.id.rdoForcingSign).setVisibility(VISIBLE);
                         break;
                     case Comfort:
                          instance.findViewById(R.id.rdoComfort).setVisibility(VISIBLE);
                         break;
                     case Standby:
                          instance.findViewById(R.id.rdoStandBy).setVisibility(VISIBLE);
                         break;
                     case Night:
                          instance.findViewById(R.id.rdoNight).setVisibility(VISIBLE);
                         break;
                     case Frost_Protection:
                           instance.findViewById(R.id.rdoFrostProtection).setVisibility(VISIBLE);
                         break;
                     case None:
                         break;

                 }
             }
        }
        userChanged = false;
    }


    /**
     * Drawable for each mode, including None, filled once when the class loads.
     */
    static HashMap<IOApiModeType,Integer> modeIcons = new HashMap<>();
    static{

        modeIcons.put(IOApiModeType.None, R.drawable.no_image);
        modeIcons.put(IOApiModeType.Auto, R.drawable.therm_auto);
        modeIcons.put(IOApiModeType.Cool, R.drawable.therm_cold);
        modeIcons.put(IOApiModeType.Heat, R.drawable.therm_heat);
        modeIcons.put(IOApiModeType.Dry, R.drawable.therm_dry);
        modeIcons.put(IOApiModeType.Fan, R.drawable.therm_fan_max);
        modeIcons.put(IOApiModeType.Bps, R.drawable.therm_bps);
        modeIcons.put(IOApiModeType.HExc, R.drawable.therm_hexc);
        modeIcons.put(IOApiModeType.Lock_Sign, R.drawable.therm_lock_sign);
        modeIcons.put(IOApiModeType.Forcing_Sign, R.drawable.therm_forcing_sign);
        modeIcons.put(IOApiModeType.Comfort, R.drawable.therm_comfort);
        modeIcons.put(IOApiModeType.Standby, R.drawable.therm_standby);
        modeIcons.put(IOApiModeType.Night, R.drawable.therm_night_mode);
        modeIcons.put(IOApiModeType.Frost_Protection, R.drawable.therm_frost_protection);

    }



    /**
     * A mode with no entry makes get return null, and unboxing that to int throws
     * NullPointerException.
     */
    private static int getIcon(IOApiModeType mode){
        return modeIcons.get(mode);

    }

    /**
     * Once the shared view leaves its window, the static references to it, its parent and the
     * listener are dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Compared with instance so that an older view detaching later does not clear the state of
        // a newer showing.
        if (instance == this) {
            instance = null;
            parentContainer = null;
            listener = null;
        }
    }


}
