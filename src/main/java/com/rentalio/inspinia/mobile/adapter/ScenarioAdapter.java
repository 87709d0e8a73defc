/*
 * Lists scenarios as tappable cards; the list may also hold ready-made block views, which are
 * shown as they are. Each position is its own view type, so creation receives the position and can
 * choose between wrapping an embedded view and inflating a scenario card. A tap on a card shows a
 * busy spinner and starts the scenario on a background thread through the socket manager. After a
 * fixed two seconds the card is restored on the main thread, whatever the outcome. Binding fills
 * the card's name and icon from the scenario's JSON fields.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.block.ScenarioBlock;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.List;

import org.json.simple.JSONObject;

public class ScenarioAdapter extends RecyclerView.Adapter<ScenarioAdapter.ViewHolder> {

    /**
     * A mixed list: each entry is either a View shown directly or a JSONObject scenario with "id",
     * "name" and "icon_url" keys.
     */
    private final List<Object> objectList;

    public ScenarioAdapter(List<Object> objectList) {
         this.objectList = objectList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView rootContainer;
        TextView titleText;
        ImageView sceneImage;
        ImageView imageEffectView;
        SpinKitView spinKitView;
        ImageView imageMarkView;

        ViewHolder(View view) {
            super(view);
            rootContainer = view.findViewById(R.id.card_scenario);
            titleText = view.findViewById(R.id.text_title_view);
            sceneImage = view.findViewById(R.id.image_block_view);
            imageEffectView = view.findViewById(R.id.image_effect_view);
            spinKitView = view.findViewById(R.id.spinKitView);
            imageMarkView = view.findViewById(R.id.image_mark_view);
        }

        /**
         * Wraps an embedded view as it is, and the card fields stay null. Binding returns early
         * for view entries and no click listener is attached, so those fields are never used.
         */
        ViewHolder(View block, String param) {
            super(block);
         }
    }

    @Override
    public ScenarioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Here viewType equals the position, because getItemViewType returns the position.
        Object item = objectList.get(viewType);

        if (item instanceof View) {
            ScenarioBlock block = (ScenarioBlock) item;
            return new ScenarioAdapter.ViewHolder(block, null);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_scenario, parent, false);

        final ScenarioAdapter.ViewHolder vh = new ScenarioAdapter.ViewHolder(v);

        vh.rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                vh.imageMarkView.setVisibility(View.GONE);
                vh.spinKitView.setVisibility(View.VISIBLE);
                // Disabling clicks keeps a second tap from starting the scenario again while the
                // spinner shows.
                vh.rootContainer.setClickable(false);
                vh.imageEffectView.setVisibility(View.VISIBLE);

                // The position is read at click time, because the holder may now be bound to a
                // different item than when it was created.
                JSONObject scenario = (JSONObject) objectList.get(vh.getAdapterPosition());

                final String scId = (String) scenario.get("id");

                // Runs on a background thread with a 5000 ms timeout, and its result is
                // ignored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runScenario(scId);
                    }
                }).start();

                // The card is restored after 2000 ms on the main looper whether or not the
                // scenario call has finished. The spinner therefore times the visual feedback, not
                // the request.
                new Handler(view.getContext().getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh.imageEffectView.setVisibility(View.GONE);
                        vh.spinKitView.setVisibility(View.GONE);
                        vh.imageMarkView.setVisibility(View.VISIBLE);
                        vh.rootContainer.setClickable(true);
                    }
                }, 2000);
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(final com.rentalio.inspinia.mobile.adapter.ScenarioAdapter.ViewHolder holder, final int position) {

        // Embedded views need no binding; their holder has no card fields to fill.
        if (objectList.get(position) instanceof View) {
            return;
        }

        JSONObject scenario = (JSONObject) objectList.get(position);

        // A missing icon falls back to an empty uid, which skips the fetch below. A missing name
        // falls back to "-".
        String icon_url = scenario.get("icon_url") != null ? String.valueOf(scenario.get("icon_url")) : "";
        String name = scenario.get("name") != null ? String.valueOf(scenario.get("name")) : "-";

        Bitmap image = null;

        // With no image the recycled holder gets the layout's icon back.
        if (!icon_url.isEmpty()) {
            Bitmap blockImage = getImage(icon_url);

            if (blockImage != null) {
                image = blockImage;
            }
        }

        holder.titleText.setText(name);

        if (image != null) {
            holder.sceneImage.setImageBitmap(image);
        } else {
            holder.sceneImage.setImageResource(R.drawable.scenario);
        }
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    /**
     * Sends {"executeScenario": id} and waits up to 5000 ms for a reply. Returns false when there
     * is no reply or the reply has no "result" key; otherwise returns the reply's "result" flag.
     */
    private boolean runScenario(String scId) {
        JSONObject sendData = new JSONObject();
        sendData.put("executeScenario", scId);

        JSONObject result = SocketManager.getInstance().sendDataSync(sendData, 5000);

        if (result == null) return false;

        if (result.get("result") == null) return false;

        return (boolean) result.get("result");
    }

    /**
     * Returns null when no bytes arrive, when the bytes do not decode, or when the fetch throws
     * RemoteException, which is only logged.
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
     * Fetches icon bytes synchronously from the socket manager; binding calls it on the UI thread.
     */
    public byte[] getResource(String resourceUid) throws RemoteException {
        return SocketManager.getInstance().getResource(resourceUid);
    }

    // each item gets its own view type so that embedded block views are created per position
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
