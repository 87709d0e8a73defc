/*
 * Lists control blocks for choosing a widget; each row shows a localised name and an image taken
 * from the block's "options" property. The options JSON holds a "titles" map and an "image" uid.
 * The image bytes come from the template held statically by BlockSelectionFragment and are decoded
 * here. A tap hands the block itself, not its position, to the caller's listener.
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
import com.rentalio.inspinia.mobile.appwidget.BlockSelectionFragment;

import java.util.List;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class WidgetListAdapter extends RecyclerView.Adapter<WidgetListAdapter.WidgetViewHolder> {

    /**
     * Public and held by reference, so outside code can read or replace it. Binding and clicks
     * index into whatever list it holds at that moment.
     */
    public List<IApiControlBlock> controlBlocks;

    private OnItemClickListener onItemClickListener;

    public WidgetListAdapter(List<IApiControlBlock> controlBlocks, OnItemClickListener onItemClickListener) {
        this.controlBlocks = controlBlocks;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(IApiControlBlock controlBlock);
    }

    class WidgetViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        ImageView controlImage;
        TextView titleText;
        WidgetViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relative_device_ly);
            controlImage = itemView.findViewById(R.id.image_control_view);
            titleText = itemView.findViewById(R.id.text_name_view);
        }
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget, parent, false);
        final WidgetListAdapter.WidgetViewHolder vh = new WidgetListAdapter.WidgetViewHolder(v);
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Resolves the block at tap time from the holder's current position, because
                    // the holder is reused for other blocks.
                    onItemClickListener.onItemClick(controlBlocks.get(vh.getAdapterPosition()));
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(final WidgetViewHolder holder, final int position) {
        IApiControlBlock controlBlock = controlBlocks.get(position);
        // Resets the row first, so a recycled row shows no leftover name or image when parsing
        // fails or fields are missing.
        holder.titleText.setText("");
        holder.controlImage.setImageResource(R.drawable.no_image);

        JSONParser jsonParser  = new JSONParser();
        try {
            // Options is parsed as a JSON object with optional "titles" and "image" keys. A
            // missing or malformed options string ends binding here, keeping the reset values.
            JSONObject propertyObject = (JSONObject) jsonParser.parse(controlBlock.getProperty().get("options"));
            JSONObject titlesObject = (JSONObject) propertyObject.get("titles");

            if (titlesObject != null) {
                // 핸드폰 언어를 가져옴
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();

                // Falls back from device language to "en" to "default"; if none match, the text is
                // left empty.
                if (titlesObject.get(language) != null) {
                    holder.titleText.setText(String.valueOf(titlesObject.get(language)));
                }
                else if (titlesObject.get("en") != null) {
                    holder.titleText.setText(String.valueOf(titlesObject.get("en")));
                }
                else if (titlesObject.get("default") != null) {
                    holder.titleText.setText(String.valueOf(titlesObject.get("default")));
                }
            }

            // The text view is selected only when no title was found and its text is still empty.
            holder.titleText.setSelected(holder.titleText.getText().equals(""));

            if (propertyObject.get("image") != null) {
                String uid = propertyObject.get("image").toString();

                try {
                    // If the fetch throws or returns null, the error is logged and the no_image
                    // placeholder stays. Bytes that do not decode give a null bitmap, which clears
                    // the image.
                    byte[] resource = BlockSelectionFragment.template.getResource(uid);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(resource, 0, resource.length, null);
                    holder.controlImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return controlBlocks.size();
    }
}
