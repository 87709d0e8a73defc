/*
 * Shows a list of control blocks in which each row is a view built by a plugin that SocketManager
 * looks up by the block's class name. getItemViewType returns the position, so onCreateViewHolder
 * gets the row index as its view type and builds that block's whole view there, leaving nothing
 * for binding to do. If no plugin is found, or creating the plugin throws, the row gets an empty
 * placeholder layout and a Crashlytics entry.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class ControlBlockAdapter
        extends RecyclerView.Adapter<ControlBlockAdapter.ViewHolder> {

    private final List<IApiControlBlock> controlBlockList;

    public ControlBlockAdapter(List<IApiControlBlock> list) {
        this.controlBlockList = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the row position here, as set by getItemViewType, so it indexes straight
        // into the block list.
        IApiControlBlock controlBlock = this.controlBlockList.get(viewType);
        SocketManager.IApiPluginInfo pluginInfo = SocketManager.getInstance().getPlugins().get(controlBlock.getClassName());
        View view = null;
        if(pluginInfo != null){
            try {
                view = SocketManager.getInstance().createPlugin(parent.getContext(), pluginInfo, controlBlock);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                view = View.inflate(parent.getContext(), R.layout.item_empty_control, null);
            }
        } else {
            // No plugin is registered for this class name, so the placeholder takes the row's
            // place and the row count still matches the list size.
            view = View.inflate(parent.getContext(), R.layout.item_empty_control, null);
            try {
                // Any failure while logging is swallowed so the placeholder is still returned.
                FirebaseCrashlytics.getInstance().log("ControlBlockAdapter - Plugin Not Created :" + controlBlock.getClassName());
            } catch (Exception ignored) {}
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        return this.controlBlockList.size();
    }

    /**
     * Each position has its own type, so RecyclerView never reuses one block's plugin view for
     * another row.
     */
    @Override public int getItemViewType(int position) {
        return position;
    }
}
