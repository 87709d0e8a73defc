/*
 * Shows the control blocks of one IApiPage in a grid built by ControlBlockAdapter. The view is
 * inflated once and reused when shown again. The no-argument constructor leaves the page null, so
 * that view has an empty grid.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.ControlBlockAdapter;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.util.AutoFitGridLayoutManager;

public class RoomFragment extends BaseFragment {
    View rootView;
    RecyclerView recyclerView;
    private IApiPage iApiPage;

    public IApiPage getIApiPage() {
        return iApiPage;
    }

    public RoomFragment(IApiPage iApiPage) {
        this.iApiPage = iApiPage;
    }

    public RoomFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returning the kept view keeps its layout manager and adapter without rebuilding them.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_room, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // On a missing context, a null page or any exception, the recycler is left without a
        // manager or adapter, but the view is still returned.
        try {
            if (getContext() != null && iApiPage != null) {
                // Two columns across the screen width minus padding
                int width = (int) ((getScreenWidth() - pxFromDp(16)) / 2);
                RecyclerView.LayoutManager layoutManager = new AutoFitGridLayoutManager(getContext(), width);
                recyclerView.setLayoutManager(layoutManager);

                ControlBlockAdapter controlBlockAdapter = new ControlBlockAdapter(iApiPage.getControls());
                recyclerView.setAdapter(controlBlockAdapter);

            }
        } catch (Exception e) {

        }

        return rootView;
    }
}
