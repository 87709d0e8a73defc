/*
 * Shows the control blocks of one IApiPage in a grid built by ControlBlockAdapter. The page comes
 * in through the constructor, and the inflated view is kept so later onCreateView calls return the
 * same view without rebuilding it.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.ControlBlockAdapter;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.util.AutoFitGridLayoutManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DashboardFragment extends BaseFragment {

    View rootView;
    RecyclerView recyclerView;

    private IApiPage iApiPage;

    public IApiPage getIApiPage() {
        return iApiPage;
    }

    public DashboardFragment(IApiPage iApiPage) {
        this.iApiPage = iApiPage;
    }

    /**
     * With this constructor iApiPage stays null and the grid gets no layout manager or adapter.
     */
    public DashboardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reusing the cached view keeps the adapter and scroll state when the fragment's view is
        // requested again.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        try {
            if (getContext() != null && iApiPage != null) {
                // Half the screen width after 16dp is removed; for example, 1080px at density 2.0
                // gives (1080 - 32) / 2 = 524px, passed to AutoFitGridLayoutManager.
                int minWidth = (int) ((getScreenWidth() - pxFromDp(16)) / 2);
                AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(getContext(), minWidth);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setAdapter(new ControlBlockAdapter(iApiPage.getControls()));
            }
        } catch (Exception e) {
            // Setup errors are reported to Crashlytics, and the view is still returned, possibly
            // with an empty list.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }


}
