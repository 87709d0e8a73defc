/*
 * Shows one shared overlay for picking a swing mode, with the current mode checked and only the
 * offered modes visible, and passes the user's pick to a listener. The view, its parent container,
 * the listener and a setup flag are all static, so every show() call reuses and moves the same
 * view. show() must run before any tap, because it stores the listener that the click handlers and
 * close() call. A tap reports the chosen mode, notifies the listener that the overlay closed, and
 * detaches the view after a delay.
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
import com.rentalio.inspinia.mobile.api.IOApiSwingType;
import com.rentalio.inspinia.mobile.util.IThermostat;
import com.rentalio.inspinia.mobile.util.vsGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwingSelectView extends FrameLayout {
    /**
     * Replaced on every show() call; it receives both the selected mode and the close notice.
     */
    static IThermostat listener;
    /**
     * The single overlay, created lazily by show() and cleared after the delayed removal or on
     * detach.
     */
    static SwingSelectView instance;
    /**
     * The ViewGroup the overlay is currently attached to, kept so the next show() or close() can
     * detach it.
     */
    static View parentContainer;
    vsGridLayout gridLayout;
    /**
     * True only while show() is running; the item click handler ignores clicks then, and
     * onDetachedFromWindow keeps the shared references.
     */
    static boolean userChanged;

    /**
     * Maps each of the seven swing types to its drawable; it is filled once when the class loads.
     */
    static HashMap<IOApiSwingType, Integer> swingIcons = new HashMap<>();
    static {
        swingIcons.put(IOApiSwingType.None, R.drawable.therm_swing_off);
        swingIcons.put(IOApiSwingType.Auto, R.drawable.therm_auto);
        swingIcons.put(IOApiSwingType.Vertical, R.drawable.therm_vertical_fan);
        swingIcons.put(IOApiSwingType.Horizontal, R.drawable.therm_horizontal_fan);
        swingIcons.put(IOApiSwingType.Degree_30, R.drawable.therm_otuz);
        swingIcons.put(IOApiSwingType.Degree_45, R.drawable.therm_kirkbes);
        swingIcons.put(IOApiSwingType.Degree_90, R.drawable.therm_doksan);
    }

    /**
     * A type with no entry gives null, and unboxing that to int throws NullPointerException.
     */
    public static int getIcon(IOApiSwingType type) {
        return swingIcons.get(type);
    }

    public SwingSelectView(Context context) {
        super(context);

        SwingSelectView.inflate(context, R.layout.thermostat_swing_ly, this);

        gridLayout = (vsGridLayout)findViewById(R.id.grid_layout);
        findViewById(R.id.relative_close_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Clears every button, checks the tapped one, maps its id to a swing type, reports it with
        // true, then closes; an id outside the seven cases reports nothing but still closes.
        gridLayout.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userChanged)
                    return;

                // The grid is cleared first so only the tapped button remains checked.
                gridLayout.clearCheck();

                RadioButton rdoButton = (RadioButton) v;

                rdoButton.setChecked(true);

                switch (rdoButton.getId()) {
                    case R.id.rdoAuto:
                        listener.onSwingSelectedChange(IOApiSwingType.Auto, true);
                        break;

                    case R.id.rdoDegree_30:
                        listener.onSwingSelectedChange(IOApiSwingType.Degree_30, true);
                        break;

                    case R.id.rdoDegree_45:
                        listener.onSwingSelectedChange(IOApiSwingType.Degree_45, true);
                        break;

                    case R.id.rdoDegree_90:
                        listener.onSwingSelectedChange(IOApiSwingType.Degree_90, true);
                        break;

                    case R.id.rdoHorizontal:
                        listener.onSwingSelectedChange(IOApiSwingType.Horizontal, true);
                        break;

                    case R.id.rdoNone:
                        listener.onSwingSelectedChange(IOApiSwingType.None, true);
                        break;

                    case R.id.rdoVertical:
                        listener.onSwingSelectedChange(IOApiSwingType.Vertical, true);
                        break;
                }

                close();
            }
        });
    }

    /**
     * The listener hears of the close at once, but the view is removed 320 ms later on the main
     * looper, so instance must still be set when this runs.
     */
    private void close() {
        listener.onClosed();
        new Handler(instance.getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the removal throws, the exception is dropped and the nulling below is
                // skipped, leaving instance and parentContainer set.
                try {
                    ((ViewGroup) parentContainer).removeView(SwingSelectView.this);

                    parentContainer = null;
                    instance = null;
                } catch (Exception e) {
                }
            }
        }, 320);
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
     * Converts names with valueOf, so a name that matches no constant throws
     * IllegalArgumentException before anything is shown; for example "Auto", "Vertical" offers
     * just those two.
     */
    public static void show(final View container, IThermostat listener, IOApiSwingType currSwing, String ... swings) {
        List<IOApiSwingType> list = new ArrayList<>();
        for(String s : swings)
            list.add(IOApiSwingType.valueOf(s));

        show(container, listener, currSwing, list);
    }

    /**
     * The container must be a ViewGroup, since it is cast for addView; the overlay is detached
     * from any earlier parent first, then reattached, checked and filtered.
     */
    public static void show(final View container, IThermostat listener, IOApiSwingType currSwing, List<IOApiSwingType> listSwings) {
        SwingSelectView.listener = listener;

        if(instance == null)
            instance = new SwingSelectView(container.getContext());

        // Set before clearCheck and the programmatic setChecked calls below, and before the
        // detach below so it keeps the shared references. It is reset at the end of show().
        userChanged = true;

        // A view can have only one parent, so it is removed from the old container before addView
        // below.
        if(parentContainer != null)
            ((ViewGroup)parentContainer).removeView(instance);
        ((vsGridLayout) instance.findViewById(R.id.grid_layout)).clearCheck();

        parentContainer = container;

        ((ViewGroup)container).addView(instance);

        //make all swings visible
        ViewGroup group = (ViewGroup) instance.findViewById(R.id.grid_layout);
        // Every grid child is shown here, and the seven mode buttons are hidden again below; other
        // children stay visible.
        for(int i = 0; i<group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setVisibility(View.VISIBLE);
        }

        ((TextView)instance.findViewById(R.id.text_status_view)).setText(currSwing.toString());

        //check control for current fan swing
        switch (currSwing) {
            // The current mode is checked even if listSwings leaves its button hidden.
            case None:
                ((RadioButton) instance.findViewById(R.id.rdoNone)).setChecked(true);
                break;

            case Auto:
                ((RadioButton) instance.findViewById(R.id.rdoAuto)).setChecked(true);
                break;

            case Horizontal:
                ((RadioButton) instance.findViewById(R.id.rdoHorizontal)).setChecked(true);
                break;

            case Vertical:
                ((RadioButton) instance.findViewById(R.id.rdoVertical)).setChecked(true);
                break;

            case Degree_30:
                ((RadioButton) instance.findViewById(R.id.rdoDegree_30)).setChecked(true);
                break;

            case Degree_45:
                ((RadioButton) instance.findViewById(R.id.rdoDegree_45)).setChecked(true);
                break;
            case Degree_90:
                ((RadioButton) instance.findViewById(R.id.rdoDegree_90)).setChecked(true);
                break;
        }

        //hide all
        instance.findViewById(R.id.rdoNone).setVisibility(GONE);
        instance.findViewById(R.id.rdoAuto).setVisibility(GONE);
        instance.findViewById(R.id.rdoHorizontal).setVisibility(GONE);
        instance.findViewById(R.id.rdoVertical).setVisibility(GONE);
        instance.findViewById(R.id.rdoDegree_30).setVisibility(GONE);
        instance.findViewById(R.id.rdoDegree_45).setVisibility(GONE);
        instance.findViewById(R.id.rdoDegree_90).setVisibility(GONE);

        // A null list leaves all seven buttons hidden, and a mode listed twice is simply made
        // visible twice.
        if(listSwings != null) {
            for (IOApiSwingType swing : listSwings) {
                switch (swing) {
                    case None:
                        instance.findViewById(R.id.rdoNone).setVisibility(VISIBLE);
                        break;

                    case Auto:
                        instance.findViewById(R.id.rdoAuto).setVisibility(VISIBLE);
                        break;

                    case Horizontal:
                        instance.findViewById(R.id.rdoHorizontal).setVisibility(VISIBLE);
                        break;

                    case Vertical:
                        instance.findViewById(R.id.rdoVertical).setVisibility(VISIBLE);
                        break;

                    case Degree_30:
                        instance.findViewById(R.id.rdoDegree_30).setVisibility(VISIBLE);
                        break;

                    case Degree_45:
                        instance.findViewById(R.id.rdoDegree_45).setVisibility(VISIBLE);
                        break;

                    case Degree_90:
                        instance.findViewById(R.id.rdoDegree_90).setVisibility(VISIBLE);
                        break;
                }
            }
        }

        // Cleared last so taps made after setup are handled again.
        userChanged = false;
    }
}
