/*
 * Bottom sheet listing a block's status inputs: it shows the given title and binds the input list
 * to a StatusListAdapter in a vertical RecyclerView. The owning block calls refresh after
 * re-reading its inputs, which makes the adapter redraw the same list.
 */
package com.rentalio.inspinia.mobile.block;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.StatusListAdapter;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class StatusListFragment extends BottomSheetDialogFragment {
    TextView titleText;
    View rootView;
    StatusListAdapter adapter;
    RecyclerView recyclerView;
    private List<IApiIOInput> ioInputs;
    private String title = "";

    /**
     * Used when the system recreates the sheet, with an empty list and an empty title, so the
     * sheet shows no rows.
     */
    public StatusListFragment() {
        this.ioInputs = new ArrayList<>();
    }

    public StatusListFragment(String title, List<IApiIOInput> inputs) {
        this.title = title;
        this.ioInputs = inputs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the bottom sheet theme
        // applies to it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_status_list, container, false);
        titleText = rootView.findViewById(R.id.text_title_view);
        titleText.setText(title);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the list by reference, so changes made in that list appear on the next
        // notify.
        adapter = new StatusListAdapter(ioInputs);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    public void refresh() {
        // Before onCreateView the adapter is null; the resulting exception is caught and the call
        // does nothing.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }
}
