// Stand-in for Material Components' TabLayout: a scrollable row of tabs with a selection line.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final TabLayout parent;
        private final LinearLayout view;
        private View customView;
        private TextView textView;

        Tab(TabLayout parent) {
            this.parent = parent;
            view = new LinearLayout(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> select());
        }

        public Tab setCustomView(View v) {
            view.removeAllViews();
            customView = v;
            textView = null;
            if (v != null) view.addView(v);
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        /**
         * Setting text throws away any custom view here, unlike Material, which keeps the custom
         * view and shows the text in its android.R.id.text1 TextView.
         */
        public Tab setText(CharSequence text) {
            if (textView == null) {
                setCustomView(null);
                textView = new TextView(view.getContext());
                int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
                textView.setPadding(pad, 0, pad, 0);
                view.addView(textView);
            }
            textView.setText(text);
            return this;
        }

        public int getPosition() {
            return parent.tabs.indexOf(this);
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The indicator is always white, unlike Material, which takes its colour from
        // tabIndicatorColor or the theme.
        indicator.setColor(0xFFFFFFFF);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (selected == null) selectTab(tab);
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    void selectTab(Tab tab) {
        // Listeners run in the order they were added, whereas Material's TabLayout calls them from
        // the last added to the first.
        List<OnTabSelectedListener> current = new ArrayList<>(listeners);
        if (tab == selected) {
            for (OnTabSelectedListener l : current) l.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            for (OnTabSelectedListener l : current) l.onTabUnselected(old);
        }
        tab.view.setSelected(true);
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        invalidate();
        for (OnTabSelectedListener l : current) l.onTabSelected(tab);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null && selected.view.getWidth() > 0) {
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selected.view.getLeft(), getHeight() - h, selected.view.getRight(), getHeight(), indicator);
        }
    }
}
