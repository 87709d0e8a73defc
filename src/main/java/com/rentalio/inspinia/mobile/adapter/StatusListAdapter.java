/*
 * Shows input readings as display-only rows, each with a localised title and a value followed by
 * its unit. The title comes from a JSON "titles" property, picked by the default locale's
 * language. The unit is the "type" property, appended after the value. No tap handling is
 * attached.
 */
package com.rentalio.inspinia.mobile.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiValue;

import java.util.List;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class StatusListAdapter extends RecyclerView.Adapter<StatusListAdapter.RoomViewHolder> {

    private List<IApiIOInput> ioInputs;

    public StatusListAdapter(List<IApiIOInput> ioInputs) {
        this.ioInputs = ioInputs;
    }

    class RoomViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        TextView valueText;
        TextView titleText;

        RoomViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relative_container_ly);
            valueText = itemView.findViewById(R.id.text_value_view);
            titleText = itemView.findViewById(R.id.text_title_view);
        }
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status, parent, false);
        return new RoomViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RoomViewHolder holder, final int position) {
        IApiIOInput control = ioInputs.get(position);

        // Both stay null when their property is missing. A null titles keeps the "-" title, and a
        // null type adds no unit.
        String titles = null;
        String type = null;

        if (control.getProperty().get("titles") != null) {
            titles = control.getProperty().get("titles");
        }

        if (control.getProperty().get("type") != null) {

            type = control.getProperty().get("type");

        }

        String title = "-";

        if (titles != null) {
            try {
                JSONParser parser = new JSONParser();

                JSONObject parse = (JSONObject) parser.parse(titles);

                // Handles a parse result of null rather than a JSON object.
                if (parse == null) {
                    title = "-";
                } else {
                    // Falls back from the default locale's language to "en" and then to "default".
                    // If none is present, or the text does not parse, the title stays "-".
                    String language = Locale.getDefault().getLanguage();

                    if (parse.get(language) != null) {
                        title = String.valueOf(parse.get(language));
                    }
                    else if (parse.get("en") != null) {
                        title = String.valueOf(parse.get("en"));
                    }
                    else if (parse.get("default") != null) {
                        title = String.valueOf(parse.get("default"));
                    }

                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        holder.titleText.setText(title);

        IApiValue value = control.getValue();

        // With no value yet, a "..." placeholder is shown, for example "... °C" when type is "°C".
        if (value == null) {
            String v = "...";

            if (type != null && !type.isEmpty()) {
                v = String.format("%s %s", v, type);
            }

            holder.valueText.setText(v);
        } else {
            // Shows the value text plus its unit, so "21.5" with type "°C" gives "21.5 °C". An
            // empty value string also becomes "...".
            String v = control.getValue().toString();

            if (v.isEmpty()) {
                v = "...";
            }

            if (type != null && !type.isEmpty()) {
                v = String.format("%s %s", v, type);
            }

            holder.valueText.setText(v);
        }
    }

    @Override
    public int getItemCount() {
        return ioInputs.size();

    }
}
