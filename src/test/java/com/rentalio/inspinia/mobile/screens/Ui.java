/*
 * Shared view lookups for the screen tests: walking view trees for texts and for visible views of
 * a type, reading and selecting main-screen tabs by their custom view tags, laying out lists to
 * read their rows, and waiting for a fragment to have a view.
 */
package com.rentalio.inspinia.mobile.screens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Small view helpers shared by the screen tests. */
final class Ui {
    /** Lays out a list and returns its item views, top to bottom and left to right. */
    static List<View> items(ViewGroup list) {
        // Measuring and laying out at a fixed 1080x1920 makes the list create item views without a
        // real window; a list that only builds rows for its visible area returns just the rows
        // that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(list.getChildAt(i));
        // Sorting by top, then left, gives reading order even for grid lists, whose child order
        // need not match position.
        out.sort(Comparator.<View>comparingInt(View::getTop).thenComparingInt(View::getLeft));
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view's own text comes before its children's, depth first, so a tab strip yields its
        // tab titles in order.
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Picks the main screen's tab with that tag. */
    static void tab(Activity main, String tag) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (tag.equals(tabs.getTabAt(i).getCustomView().getTag()))
                tabs.getTabAt(i).select();
        // A short idle lets the selected page build before callers look for its views.
        AppHarness.idle(300);
    }

    static List<Object> tabs(Activity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            out.add(tabs.getTabAt(i).getCustomView().getTag());
        return out;
    }

    /** Views of that type shown under v, in tree order. */
    static <T> List<T> shown(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // isShown needs the view and all its ancestors to be visible, so views on hidden pages or
        // tabs are left out.
        if (type.isInstance(v) && v.isShown())
            out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(shown(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    static <T> List<T> shown(Activity a, Class<T> type) {
        return shown(a.getWindow().getDecorView(), type);
    }

    /** The activity's fragment of that type once it has a view, or null. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // A one-element array because the lambda cannot assign a local; if several fragments
        // match, the last one wins.
        Object[] f = new Object[1];
        AppHarness.until(() -> {
            for (Fragment x : a.getSupportFragmentManager().getFragments())
                if (type.isInstance(x) && x.getView() != null)
                    f[0] = x;
            return f[0] != null;
        }, 8000);
        // If no match has a view within 8 s, f[0] is still null and null is returned.
        return type.cast(f[0]);
    }
}
