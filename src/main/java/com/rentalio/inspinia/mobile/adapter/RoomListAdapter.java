/*
 * Shows pages as selectable room rows, each with a picture, a localised title and a check mark on
 * the row whose id matches the selected page. Binding reads the page's "titles" and "image"
 * properties. The title is picked from a JSON map by device language, and the image bytes are
 * fetched through the socket manager singleton and decoded into a bitmap. Taps go to the caller's
 * listener as adapter positions, so the caller decides what a selection means.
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

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder> {

    /**
     * The caller's list, held by reference rather than copied; binding and the item count read it
     * directly, so changes show only after a notify call.
     */
    List<IApiPage> pages;

    private OnItemClickListener onItemClickListener;

    /**
     * The page whose row gets the check mark. It is compared by id, so a different object with the
     * same id still matches; null marks no row.
     */
    IApiPage selectedPage;

    public RoomListAdapter(IApiPage selectedPage, List<IApiPage> pages, OnItemClickListener onItemClickListener) {
        this.selectedPage = selectedPage;
        this.pages = pages;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    class RoomViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        ImageView imageView;
        TextView titleText;
        ImageView checkImage;

        RoomViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            container = itemView.findViewById(R.id.relative_container_ly);
            titleText = itemView.findViewById(R.id.text_title_view);
            checkImage = itemView.findViewById(R.id.checkImage);
        }
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);
        final RoomViewHolder vh = new RoomViewHolder(v);
        // The listener is attached once per holder and reads the position at click time, because a
        // holder is reused for other positions. The value is RecyclerView.NO_POSITION (-1) if the
        // row was removed before the tap.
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
    public void onBindViewHolder(final RoomViewHolder holder, final int position) {

        // Any exception in the steps below ends binding early and is dropped, so the row keeps
        // whatever was set before the failure.
        try {
            IApiPage page = pages.get(position);
            HashMap<String, String> property = page.getProperty();
            String titles = property.get("titles");
            String imageUid = property.get("image");

            Bitmap image = getImage(imageUid);
            // With no decodable image, the image view is left unchanged.
            if (image != null) {
                holder.imageView.setImageBitmap(image);
            }

            String roomTitle = getRoomTitle(titles, holder.container.getContext());
            holder.titleText.setText(roomTitle);

            if (selectedPage != null && selectedPage.getId().equals(page.getId())) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }

        }catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /**
     * Picks a title from a JSON object such as {"en":"Kitchen","default":"Room 1"}: first the
     * device language, then "en", then "default", and otherwise the literal "Room". On a German
     * device that example gives "Kitchen". Null input, or text that fails to parse, gives an empty
     * string.
     */
    private String getRoomTitle(String titles, Context context) {
        String roomTitle = "";
        try {
            JSONParser parser = new JSONParser();
            if (titles == null) return "";

            JSONObject parse = (JSONObject) parser.parse(titles);

            String language = getLanguage(context);
            if (parse.get(language) != null) {
                roomTitle = String.valueOf(parse.get(language));
            }
            else if (parse.get("en") != null) {
                roomTitle = String.valueOf(parse.get("en"));
            }
            else if (parse.get("default") != null) {
                roomTitle = String.valueOf(parse.get("default"));
            }
            else {
                roomTitle = "Room";
            }

        } catch ( Exception e) {

        }
        return roomTitle;
    }

    private String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns null when no bytes come back or when the bytes are not a decodable image. It also
     * returns null when the fetch throws RemoteException, which is only logged.
     */
    private Bitmap getImage(String uid) {

        try {
            byte[] resource = this.getResource(uid);

            if (resource == null) return null;

            return BitmapFactory.decodeByteArray(resource, 0, resource.length, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches raw resource bytes for a uid synchronously from the socket manager; binding calls it
     * on the UI thread.
     */
    public byte[] getResource(String resourceUid) throws RemoteException {
        return SocketManager.getInstance().getResource(resourceUid);
    }
}
