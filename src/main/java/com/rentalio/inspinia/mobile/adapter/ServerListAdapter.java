/*
 * Lists servers by name, with a check mark on each server whose isChecked flag is set. Each row
 * forwards taps to the caller's listener as an adapter position. The adapter never changes
 * isChecked itself, so the caller updates the flags and notifies the adapter to move the mark.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.fragment.ServerListFragment;

import java.util.List;

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.RoomViewHolder> {

    /**
     * The caller's list, held by reference; the count and binding read it directly.
     */
    private List<ServerListFragment.Server> serverList;

    private ServerListAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    class RoomViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        TextView titleText;
        ImageView checkImage;

        RoomViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relative_container_ly);
            titleText = itemView.findViewById(R.id.text_title_view);
            checkImage = itemView.findViewById(R.id.checkImage);
        }
    }

    public ServerListAdapter(List<ServerListFragment.Server> serverList, OnItemClickListener onItemClickListener) {
        this.serverList = serverList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ServerListAdapter.RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false);
        final ServerListAdapter.RoomViewHolder vh = new ServerListAdapter.RoomViewHolder(v);
        // The listener is set once per holder and the position is read at tap time. That position
        // may be RecyclerView.NO_POSITION (-1) if the row was removed before the tap.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(vh.getAdapterPosition());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(final ServerListAdapter.RoomViewHolder holder, final int position) {
        ServerListFragment.Server server = serverList.get(position);
        holder.titleText.setText(server.name);

        // Both branches set visibility because a recycled holder may still show the previous
        // server's mark.
        if (server.isChecked) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return serverList.size();
    }
}
