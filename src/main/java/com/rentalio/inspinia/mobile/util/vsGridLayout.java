/*
 * Collects the RadioButtons anywhere under this grid with a depth-first walk and applies one
 * action to each. Both public methods walk the tree again on every call, so they reach only the
 * buttons present at that moment. Buttons added later get neither the listener nor the reset.
 */
package com.rentalio.inspinia.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of RadioButtons that act as one choice group: the caller's click listener is put on every
 * button, and clearCheck unchecks them all.
 */
public class vsGridLayout extends GridLayout {

    public vsGridLayout(Context context) {
        super(context);
    }

    public vsGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public vsGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        for (RadioButton button : radioButtons(this, new ArrayList<>())) {
            button.setOnClickListener(listener);
        }
    }

    public void clearCheck() {
        for (RadioButton button : radioButtons(this, new ArrayList<>())) {
            button.setChecked(false);
        }
    }

    /**
     * Appends into the given list and recurses into nested groups, so buttons come in layout
     * order, depth first.
     */
    private static List<RadioButton> radioButtons(ViewGroup group, List<RadioButton> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                found.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                radioButtons((ViewGroup) child, found);
            }
        }
        return found;
    }
}
