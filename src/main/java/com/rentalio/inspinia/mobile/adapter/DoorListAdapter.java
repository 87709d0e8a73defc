/*
 * Lists door control blocks, each with a localized title and an image, and reports taps by
 * position. onBindViewHolder parses the block's "options" property as JSON. It passes the "titles"
 * object to getTitle and takes the "image" id, whose bytes come from SocketManager and are decoded
 * into a bitmap. Any parsing failure is swallowed, which leaves the row as it was.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.socket.SocketManager;

import java.util.List;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DoorListAdapter
        extends RecyclerView.Adapter<DoorListAdapter.RoomViewHolder> {

    private List<IApiControlBlock> doorList;
    private OnItemClickListener onItemClickListener;

    public DoorListAdapter(List<IApiControlBlock> doorList, OnItemClickListener clickListener) {
        this.doorList = doorList;
        this.onItemClickListener = clickListener;
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView imageView;
        TextView titleText;

        RoomViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relative_container_ly);
            imageView = itemView.findViewById(R.id.image_view);
            titleText = itemView.findViewById(R.id.text_title_view);
        }
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet, parent, false);
        final RoomViewHolder vh = new RoomViewHolder(view);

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
    public void onBindViewHolder(final RoomViewHolder holder, final int position) {
        IApiControlBlock doorDevice = doorList.get(position);
        JSONParser parser = new JSONParser();
        try {
            // The "titles" value is turned back into text and parsed again, so it works whether
            // the parser kept it as an object or as a JSON string.
            JSONObject options = (JSONObject) parser.parse(doorDevice.getProperty().get("options"));
            JSONObject titles = (JSONObject) parser.parse(options.get("titles").toString());
            Object image = options.get("image");
            // The door icon is set before the image lookup so that a recycled holder never keeps
            // another door's bitmap.
            holder.imageView.setImageResource(R.drawable.ic_door);
            if (image != null) {
                // A failed resource fetch or decode is ignored here on its own, so the title below
                // is still set.
                try {
                    byte[] decodedString = SocketManager.getInstance().getResource(image.toString());
                    // A null or empty resource leaves the layout's door icon.
                    if (decodedString != null && decodedString.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        holder.imageView.setImageBitmap(bitmap);
                    }
                } catch (Exception ignored) {
                }
            }
            holder.titleText.setText(getTitle(titles));
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return doorList.size();
    }

    /**
     * Returns the title for the device locale's language, then "en", then "default", and otherwise
     * an empty string. For example, with language "de" and {"en":"Front","default":"Door"} it
     * returns "Front". A value that is not a string throws ClassCastException, which
     * onBindViewHolder swallows.
     */
    public String getTitle(JSONObject titles) {
        String language = Locale.getDefault().getLanguage();
        if (titles == null) {
            return "";
        }
        if (titles.get(language) != null) {
            return (String) titles.get(language);
        } else {
            if (titles.get("en") != null) {
                return (String) titles.get("en");
            } else {
                if (titles.get("default") != null) {
                    return (String) titles.get("default");
                }
            }
        }
        return "";
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
