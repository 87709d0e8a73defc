/*
 * Lists fan types for a thermostat picker; each row shows an icon from ThermostatUtil's fan icon
 * map, the type's text, and a check mark on the selected type. Taps pass the position to
 * OnItemClickListener. selectedMode is set only in the constructor, so moving the check mark needs
 * a new adapter.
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
import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.rentalio.inspinia.mobile.block.thermostat.ThermostatUtil;

import java.util.HashMap;
import java.util.List;

public class FanListAdapter
        extends RecyclerView.Adapter<FanListAdapter.ItemViewHolder> {
    /**
     * The constructor replaces this empty map with ThermostatUtil's fan icon map.
     */
    HashMap<IOApiFanType, Integer> modeIcons = new HashMap<>();
    /**
     * This may be null, in which case no row shows the check mark.
     */
    private IOApiFanType selectedMode;
    private List<IOApiFanType> fanList;
    private OnItemClickListener onItemClickListener;

    public FanListAdapter(List<IOApiFanType> fanList, IOApiFanType selectedMode, OnItemClickListener clickListener) {
        this.modeIcons = ThermostatUtil.getFanIconList();
        this.selectedMode = selectedMode;
        this.fanList = fanList;
        this.onItemClickListener = clickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleText;
        RelativeLayout container;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_therm_select, parent, false);
        final ItemViewHolder vh = new ItemViewHolder(view);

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

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        IOApiFanType mode = fanList.get(position);
        try {
            // A fan type with no entry in the icon map gets the no_image drawable.
            Integer iconId = modeIcons.get(mode);
            if (iconId != null) {
                holder.imageView.setImageResource(iconId);
            } else {
                holder.imageView.setImageResource(R.drawable.no_image);
            }

            // The row text is the type's toString.
            holder.titleText.setText(mode.toString());
            // Types are compared by their value field rather than by identity, so a different
            // instance with the same value is still checked. The else branch clears a check mark
            // left on a recycled holder.
            if (selectedMode != null && mode.value == selectedMode.value) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return fanList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
