/*
 * Lists stored connections vertically. When one is tapped, it asks the hosting
 * WidgetCreatorActivity to load a BlockSelectionFragment for that connection. The delete and edit
 * callbacks do nothing here.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.DeviceListAdapter;
import com.rentalio.inspinia.mobile.database.Connection;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectionFragment extends Fragment implements DeviceListAdapter.OnItemClickListener {
    List<Connection> connectionList;
    DeviceListAdapter adapter;
    RecyclerView recyclerView;
    View rootView;

    /**
     * Required by the system to recreate this fragment; the list then starts empty.
     */
    public DeviceSelectionFragment() {
        this.connectionList = new ArrayList<>();
    }

    /**
     * Takes the list through a non-default constructor.
     */
    public DeviceSelectionFragment(List<Connection> connections) {
        // Keeps the caller's list by reference; the adapter and onItemClick both read it.
        this.connectionList = connections;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_device_selection, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        adapter = new DeviceListAdapter(connectionList, DeviceSelectionFragment.this, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same list given to the adapter. The cast that follows requires
        // the host activity to be a WidgetCreatorActivity.
        Connection connection = connectionList.get(position);

        ((WidgetCreatorActivity)getActivity()).loadFragment(new BlockSelectionFragment(connection));

    }

    @Override
    public void onDeleteButtonClick(int position) {

    }

    @Override
    public void onEditButtonClick(ImageView imageView, TextView nameTextView, TextView deviceIdTextView, int position) {

    }
}
