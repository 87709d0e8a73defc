/*
 * A RecyclerView adapter that lists door blocks of an intercom, one row per block, with a
 * localized title and an optional image. The constructor sorts the given list in place by the
 * "index" value in each block's "options" JSON. The adapter keeps that same list, so the caller's
 * list is reordered too. Tapping a row sets the block's "out" output to 1 and then refreshes the
 * whole list.
 */
package com.rentalio.sip.intercom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.sip.R;
import com.rentalio.types.IOBlock;
import com.rentalio.types.IOOutput;
import com.rentalio.types.IOValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class IntercomDoor extends RecyclerView.Adapter<IntercomDoor.DoorViewHolder>{
    List<IOBlock> doorList;
    public IntercomDoor(List<IOBlock> sectionList) {
        this.doorList = sectionList;
        JSONParser parser=new JSONParser();
        Collections.sort(this.doorList, new Comparator<IOBlock>() {
            @Override
            public int compare(final IOBlock object1, final IOBlock object2) {
                try{
                    // Both blocks' options are parsed again on every comparison. Index values are
                    // compared as integers, so "2" sorts before "10". A missing or non-numeric
                    // index, or bad JSON, logs the error and makes the pair compare as equal.
                    JSONObject properties1=(JSONObject)parser.parse((String) object1.getProperty().get("options"));
                    JSONObject properties2=(JSONObject)parser.parse((String) object2.getProperty().get("options"));
                    return Integer.valueOf(properties1.get("index").toString()).compareTo(Integer.valueOf(properties2.get("index").toString()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return 0;
            }
        });
    }
    @Override
    public DoorViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)  {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_intercomdoor, parent, false);
        final DoorViewHolder vh = new DoorViewHolder(view);
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The position is read at click time, so it stays correct after the list
                    // changes. A stale position or a block without an "out" output throws, and the
                    // exception is swallowed.
                    IOBlock element=doorList.get(vh.getAdapterPosition());
                    IOOutput ioOutput=element.getIO("out",IOOutput.class);
                    ioOutput.setValue(new IOValue(1));
                }catch (Exception ex){

                }
                // Refreshes every row even when setting the output failed.
                notifyDataSetChanged();
            }
        });
        return vh;
    }
    @Override
    public void onBindViewHolder(DoorViewHolder holder, int position) {
        IOBlock item=doorList.get(position);
        JSONParser parser=new JSONParser();
        // Cleared first because holders are reused. Otherwise, when parsing fails, a recycled row
        // would keep the previous door's title.
        holder.sectionText.setText("");
        try{
            JSONObject options=(JSONObject) parser.parse((String) item.getProperty().get("options"));
            // "titles" is turned back into text and parsed again, so it can be stored either as a
            // nested JSON object or as a JSON string.
            JSONObject titles=(JSONObject) parser.parse(options.get("titles").toString());
            Object imagePath=options.get("image");
            Bitmap bitmap=null;
            if(imagePath!=null){
                try{
                    byte[] resources=item.getAppInterface().getResource(imagePath.toString());
                    // The image is replaced only when the resource returns bytes. Load errors are
                    // ignored and do not stop the title from being set.
                    if (resources != null && resources.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(resources, 0, resources.length);
                        holder.image_section_view.setImageBitmap(bitmap);
                    }
                }catch(Exception e){

                }
            }
            // The title is picked by the "system_language" setting, defaulting to "en". If that
            // key is absent, the throw is caught and the title stays empty.
            holder.sectionText.setText(titles.get(item.getAppInterface().getLocalSettings("system_language","en")).toString());
        }catch (Exception err){

        }

    }
    @Override
    public int getItemCount() {
        return doorList.size();
    }
    class DoorViewHolder extends RecyclerView.ViewHolder {
        TextView sectionText;
        RelativeLayout container;
        ImageView image_section_view;

        DoorViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.relative_section_ly);
            sectionText = (TextView) itemView.findViewById(R.id.text_section_view);
            image_section_view = (ImageView) itemView.findViewById(R.id.image_section_view);
        }
    }
}
