/*
 * Lists rooms, held as pages, in a popup, showing each page's image and localized title with
 * separators between rows. onBindViewHolder reads the page's "titles" JSON and "image" id from its
 * property map. getImage fetches the image bytes through getResource, which calls SocketManager,
 * and decodes them. getRoomTitle picks a title using the language of the row's context. Taps pass
 * the holder's adapter position to the listener.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.socket.SocketManager;

import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PopupRoomsAdapter
        extends RecyclerView.Adapter<PopupRoomsAdapter.RoomViewHolder> {

    private List<IApiPage> roomList;
    private OnItemClickListener onItemClickListener;

    public PopupRoomsAdapter(List<IApiPage> roomList, OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
        this.roomList = roomList;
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
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_popup, parent, false);
        final RoomViewHolder vh = new RoomViewHolder(view);

        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(vh.getAdapterPosition());
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, final int position) {
        try {
            // Both keys may be missing; getImage and getRoomTitle each handle a null value.
            HashMap<String, String> property = roomList.get(position).getProperty();
            String titles = property.get("titles");
            String imageUrl = property.get("image");
            // When getImage returns null, the image view is not touched.
            Bitmap image = getImage(imageUrl);
            if (image != null) {
                holder.imageView.setImageBitmap(image);
            }

            // The language comes from the row view's context, so it follows that context's
            // resource configuration.
            holder.nameText.setText(getRoomTitle(titles, holder.container.getContext()));
            // The last row hides its separator; with four rooms, only position 3 hides it.
            if (position == roomList.size() - 1) {
                holder.separator.setVisibility(View.GONE);
            } else {
                holder.separator.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    /**
     * Tries the context's language, then "en", then "default", and finally falls back to "Room".
     * For example, {"fr":"Salon","en":"Living room"} with language "fr" gives "Salon". Null
     * titles, or JSON that fails to parse or is not an object, give an empty string instead.
     */
    private String getRoomTitle(String titles, Context context){
        String title = "";
        try {
            JSONParser parser = new JSONParser();
            if(titles != null) {
                JSONObject titleJson = (JSONObject) parser.parse(titles);
                String language = getLanguage(context);
                if(titleJson.get(language) != null){
                    title = String.valueOf(titleJson.get(language)); // Current Language
                } else if(titleJson.get("en") != null){
                    title = String.valueOf(titleJson.get("en")); // English
                } else if(titleJson.get("default") != null){
                    title =String.valueOf(titleJson.get("default")); // Default
                } else {
                    title = "Room";
                }
            }
        } catch (Exception ignored) {}
        return title;
    }

    /**
     * Uses the locale field of the configuration of the context's resources.
     */
    private String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns null when there are no bytes or BitmapFactory cannot decode them. A RemoteException
     * is printed and also gives null, while other exceptions reach the catch in onBindViewHolder.
     */
    private Bitmap getImage(String imageUrl) {
        try {
            byte[] decodedString = getResource(imageUrl);
            if (decodedString != null) {
                return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the id to SocketManager's resource lookup and declares RemoteException, which
     * getImage catches.
     */
    public byte[] getResource(String id) throws RemoteException {
        return SocketManager.getInstance().getResource(id);
    }
    
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
