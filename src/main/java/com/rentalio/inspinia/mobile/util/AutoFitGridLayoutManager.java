/*
 * Recomputes the grid's span count from the current width just before each layout pass.
 */
package com.rentalio.inspinia.mobile.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose span count is as many columns of columnWidth px as the list width holds (at least
 * one).
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        // Starts with one span until the first layout gives a real width.
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        if (width > 0 && columnWidth > 0) {
            // For example, a width of 1080 px with no padding and columnWidth 300 gives 1080 / 300
            // = 3 columns. A width below 300 still gives 1.
            setSpanCount(Math.max(1, width / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
