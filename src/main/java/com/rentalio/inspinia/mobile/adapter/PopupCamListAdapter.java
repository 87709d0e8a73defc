/*
 * Lists cameras in a popup, one row per Camera with its image and name, and a separator between
 * rows. Taps pass the holder's current adapter position to the listener given at construction, and
 * the caller maps that position back into its camera list.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.util.Camera;

import java.util.List;

public class PopupCamListAdapter
        extends RecyclerView.Adapter<PopupCamListAdapter.RoomViewHolder> {

    private List<Camera> cameras;
    private OnItemClickListener onItemClickListener;
    public PopupCamListAdapter(List<Camera> cameras, OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
        this.cameras = cameras;
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView imageView;
        TextView nameText;
        View separator;
        RoomViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relative_container_ly);
            imageView = itemView.findViewById(R.id.image_room_view);
            nameText = itemView.findViewById(R.id.text_name_view);
            separator = itemView.findViewById(R.id.separator);
        }
    }

    @Override
    public PopupCamListAdapter.RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_popup, parent, false);
        final PopupCamListAdapter.RoomViewHolder vh = new PopupCamListAdapter.RoomViewHolder(view);

        // The position is read when the row is tapped, so it matches the row's current place in
        // the list.
        vh.container.setOnClickListener(view1 -> onItemClickListener.onItemClick(vh.getAdapterPosition()));

        return vh;
    }

    @Override
    public void onBindViewHolder(final PopupCamListAdapter.RoomViewHolder holder, final int position) {
        // A failure while reading a camera is ignored and leaves the row as it was.
        try {
            Camera camera = cameras.get(position);
            Bitmap img = camera.getImage();
            // A null image puts back the layout's icon, since holders are recycled.
            if (img != null) {
                holder.imageView.setImageBitmap(img);
            } else {
                holder.imageView.setImageResource(R.drawable.smarthome);
            }

            holder.nameText.setText(camera.getName());
            // Only the last row hides its separator. With three cameras, position 2 hides it and
            // positions 0 and 1 show it. Both branches run on every bind because holders are
            // recycled.
            if (position == cameras.size() - 1) {
                holder.separator.setVisibility(View.GONE);
            } else {
                holder.separator.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
