/*
 * Lists saved device connections as swipeable rows that show the name, the serial number and an
 * image chosen from patterns in the name. Click listeners are attached once per holder in
 * onCreateViewHolder and pass the holder's current adapter position to the OnItemClickListener, so
 * callers act on deviceList by index. A constructor flag can lock swiping for every row, and
 * onBindViewHolder applies it to each SwipeRevealLayout.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.database.Connection;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ConnectionViewHolder> {
    /**
     * The list is held by reference from the caller and is public, so after it changes the adapter
     * must be notified before the shown rows change.
     */
    public List<Connection> deviceList;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to true, so rows built through the two-argument constructor can be swiped.
     */
    private boolean isSwipeable = true;
    
    /**
     *
     * @param list device list
     * @param clickListener click callback
     * @param isSwipeable whether rows can be swiped open
     */
    public DeviceListAdapter(List<Connection> list, OnItemClickListener clickListener, boolean isSwipeable) {
        this.deviceList = list;
        this.onItemClickListener = clickListener;
        this.isSwipeable = isSwipeable;
    }
    
    /**
     *
     * @param list device list
     * @param clickListener click callback
     */
    public DeviceListAdapter(List<Connection> list, OnItemClickListener clickListener) {
        this.deviceList = list;
        this.onItemClickListener = clickListener;
    }

    class ConnectionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView deviceImage;
        TextView nameText;
        TextView deviceIdText;
        ImageButton deleteButton;
        ImageButton editButton;
        SwipeRevealLayout swipeRevealLayout;

        ConnectionViewHolder(View itemView) {
            super(itemView);
            swipeRevealLayout = itemView.findViewById(R.id.swipe_reveal_layout);
            container = itemView.findViewById(R.id.relative_device_ly);
            deviceImage = itemView.findViewById(R.id.image_device_view);
            nameText = itemView.findViewById(R.id.text_name_view);
            deviceIdText = itemView.findViewById(R.id.text_deviceId_view);
            deleteButton = itemView.findViewById(R.id.image_delete_button);
            editButton = itemView.findViewById(R.id.image_edit_button);
        }
    }

    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        final ConnectionViewHolder vh = new ConnectionViewHolder(view);

        // The position is read when the row is clicked, not when the holder is created, so it
        // stays correct after holders are recycled or rows move.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(vh.getAdapterPosition());
                }
            }
        });
        vh.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // When a listener exists, the row snaps shut without animation before the edit
                    // callback runs. The callback gets this row's image, name and serial views
                    // along with the position.
                    vh.swipeRevealLayout.close(false);
                    onItemClickListener.onEditButtonClick(vh.deviceImage, vh.nameText, vh.deviceIdText, vh.getAdapterPosition());
                }
            }
        });

        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteButtonClick(vh.getAdapterPosition());
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(final ConnectionViewHolder holder, final int position) {
        Connection device = deviceList.get(position);
        holder.nameText.setText(device.getConnectionName());
        holder.deviceIdText.setText(device.getSerialNumber());

        // This is set on every bind because a holder is reused across rows.
        holder.swipeRevealLayout.setLockDrag(!isSwipeable);
        // The upper-cased name is checked against each group of substrings in turn, and the first
        // match wins. For example, "srv_8_minisrv" becomes "SRV_8_MINISRV", which contains "_8",
        // so it gets the panel image even though it also contains MINISRV. A null name throws
        // here, and the catch leaves the image as it was.
        try {
            // Decide Device Image
            if (device.getConnectionName().toUpperCase().contains("4W")
                    || device.getConnectionName().toUpperCase().contains("4F")
                    || device.getConnectionName().toUpperCase().contains("4MH")
                    || device.getConnectionName().toUpperCase().contains("4RT")) {
                holder.deviceImage.setImageResource(R.drawable.inspinia4);
                // The drawable id is also stored as the view's tag, so code that receives this
                // ImageView, such as the edit callback, can read back which image is shown.
                holder.deviceImage.setTag(R.drawable.inspinia4);
            } else if (device.getConnectionName().toUpperCase().contains("_8") || device.getConnectionName().toUpperCase().contains("_10")) {
                holder.deviceImage.setImageResource(R.drawable.panel);
                holder.deviceImage.setTag(R.drawable.panel);
            } else if (device.getConnectionName().toUpperCase().contains("MINISRV")) {
                holder.deviceImage.setImageResource(R.drawable.mnsrv);
                holder.deviceImage.setTag(R.drawable.mnsrv);
            } else {
                holder.deviceImage.setImageResource(R.drawable.no_image);
                holder.deviceImage.setTag(R.drawable.no_image);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Every position passed to these callbacks comes from getAdapterPosition and indexes into
     * deviceList.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onEditButtonClick(ImageView deviceImage, TextView nameText, TextView deviceIdText, int position);

        void onDeleteButtonClick(int position);
    }
}
