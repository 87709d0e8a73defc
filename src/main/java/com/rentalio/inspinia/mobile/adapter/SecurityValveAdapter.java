/*
 * Shows one security valve control per row; each row is a view built by a plugin registered with
 * the socket manager under a fixed name. Each position is its own view type, so the plugin view is
 * made once for its valve at creation and binding has nothing to do.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.block.SecurityValveBlock;
import com.rentalio.inspinia.mobile.socket.SocketManager;

import java.util.List;

public class SecurityValveAdapter extends RecyclerView.Adapter<SecurityValveAdapter.ValveViewHolder> {

    private List<IApiControlBlock> valves;

    public SecurityValveAdapter(List<IApiControlBlock> valves) {
        this.valves = valves;
    }

    class ValveViewHolder extends RecyclerView.ViewHolder{
        ValveViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ValveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns an empty row when the plugin is not registered or creation fails; RecyclerView does not
        // accept a null holder.
        SocketManager.IApiPluginInfo control = SocketManager.getInstance().getPlugins().get("com.rentalio.device.security.IOSecurityValve");

        if (control != null) {
            try {
                // viewType is the position here, so this picks the valve for the row being
                // created. If the plugin object is not a SecurityValveBlock, the cast throws and
                // the empty fallback row is used.
                Object plugin = SocketManager.getInstance().createPlugin(parent.getContext(), control, valves.get(viewType));
                SecurityValveBlock v = (SecurityValveBlock) plugin;
                // Gives the plugin view the full list width and lets it set its own height.
                v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new ValveViewHolder(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ValveViewHolder(new View(parent.getContext()));
    }

    /**
     * Nothing to bind: the plugin view received its valve when it was created.
     */
    @Override
    public void onBindViewHolder(final ValveViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        return valves.size();
    }

    // each valve gets its own view type so that a plugin view is created per position
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
