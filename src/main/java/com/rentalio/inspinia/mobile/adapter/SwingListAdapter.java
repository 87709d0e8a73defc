/*
 * Shows the available swing modes as selectable rows, each with an icon from a fixed mode-to-icon
 * map, the mode's text and a check mark on the selected mode. Taps go to the caller as adapter
 * positions. The selection is fixed at construction and the adapter has no setter for it, so the
 * check mark shown depends only on that constructor argument.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IOApiSwingType;
import com.rentalio.inspinia.mobile.block.thermostat.ThermostatUtil;

import java.util.HashMap;
import java.util.List;

public class SwingListAdapter extends RecyclerView.Adapter<SwingListAdapter.ItemViewHolder> {

    private IOApiSwingType selectedSwing;

    private List<IOApiSwingType> swingList;

    /**
     * The constructor replaces this with the map from ThermostatUtil, so the empty map assigned
     * here is never used for binding.
     */
    HashMap<IOApiSwingType, Integer> swingIcons = new HashMap<>();

    private OnItemClickListener onItemClickListener;

    public SwingListAdapter(List<IOApiSwingType> swingList, IOApiSwingType selectedSwing, OnItemClickListener onItemClickListener) {
        this.swingIcons = ThermostatUtil.getSwingIconList();
        this.selectedSwing = selectedSwing;
        this.swingList = swingList;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        ImageView imageView;
        TextView titleText;
        ImageView checkImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            titleText = itemView.findViewById(R.id.text_title_view);
            container = itemView.findViewById(R.id.relative_container_ly);
            checkImage = itemView.findViewById(R.id.checkImage);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_therm_select, parent, false);
        final ItemViewHolder vh = new ItemViewHolder(v);
        // The position is read at tap time, since the holder is reused across positions; it is
        // RecyclerView.NO_POSITION (-1) if the row was removed.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(vh.getAdapterPosition());
                }
            }
        });
        return vh;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        IOApiSwingType swingType = swingList.get(position);

        // Any exception below ends binding early and is dropped, leaving the row partly filled.
        try {
            // Modes missing from the icon map get the no_image drawable, so a recycled row never
            // keeps another mode's icon.
            Integer resInt = swingIcons.get(swingType);

            if (resInt != null) {
                holder.imageView.setImageResource(resInt);
            }
            else {
                holder.imageView.setImageResource(R.drawable.no_image);
            }

            holder.titleText.setText(swingType.toString());

            // Matches on the value field, not on object identity, so a different instance with the
            // same value counts as selected. A null selection hides every check mark.
            if (selectedSwing == null || (swingType.value != selectedSwing.value)) {
                holder.checkImage.setVisibility(View.GONE);
            } else {
                holder.checkImage.setVisibility(View.VISIBLE);
            }

        }catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return swingList.size();
    }
}
