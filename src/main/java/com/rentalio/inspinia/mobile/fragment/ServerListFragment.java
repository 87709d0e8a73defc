/*
 * A bottom sheet lets the user pick a server from names and keys supplied in a JSON object. The
 * "serverNames" and "serverKeys" arrays are paired by index into Server rows, and the row whose
 * key equals the current selection is marked checked. Tapping a row gives a short vibration,
 * stores the chosen key under "inspinia_server" in the default shared preferences and closes the
 * sheet.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.ServerListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ServerListFragment extends BottomSheetDialogFragment {

    TextView titleText;
    RecyclerView recyclerView;
    View rootView;
    /**
     * Key of the server currently in use; each row's key is compared with it to set the checked
     * row.
     */
    String selectedServer;
    private JSONObject data;
    /**
     * Looked up on the first vibration and reused afterwards.
     */
    Vibrator vibrator;

    /**
     * Required by the system to recreate this fragment; with no data the list starts empty.
     */
    public ServerListFragment() {
    }

    public ServerListFragment(JSONObject data, String selectedServer) {
        this.data = data;
        this.selectedServer = selectedServer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom sheet theme before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        titleText = rootView.findViewById(R.id.text_title_view);
        titleText.setText(getString(R.string.select_server));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        List<Server> serverList = new ArrayList<>();

        // Any failure while reading the arrays, such as a missing or empty array or fewer keys
        // than names, stops the loop and keeps only the rows added so far.
        try {

            String[] serverNames = toStringArray((JSONArray) data.get("serverNames"));
            String[] serverKeys = toStringArray((JSONArray) data.get("serverKeys"));

            for (int i = 0; i < serverNames.length; i++) {
                // Example: names ["Home", "Office"], keys ["a1", "b2"] and selectedServer "b2"
                // give two rows with only the second checked.
                serverList.add(new Server(serverNames[i], serverKeys[i], serverKeys[i].equals(selectedServer)));
            }
        } catch (Exception ignored) {
        }

        ServerListAdapter adapter = new ServerListAdapter(serverList, new ServerListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                vibrate();
                Server server = serverList.get(position);
                // apply writes the preference in the background, so the sheet can be dismissed
                // right away.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("inspinia_server", server.key);
                editor.apply();
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Converts each element with toString, so the number 7 becomes "7"; an empty array gives null
     * instead of an empty array, which makes the caller's loop throw and stop adding rows.
     */
    private String[] toStringArray(JSONArray array) {
        if (array.size() == 0) return null;

        String[] arr = new String[array.size()];

        for (int i = 0; i < array.size(); i++) {
            arr[i] = array.get(i).toString();
        }

        return arr;
    }

    /**
     * Plays a short haptic tap. API 31 and up use the default vibrator from VibratorManager. API
     * 26 to 30 use the Vibrator service, each with a 50 ms one-shot at default amplitude, and
     * older versions call the legacy vibrate for 500 ms. Exceptions are swallowed so the server
     * choice is still saved afterwards.
     */
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) getActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                if (vibrator == null)
                    vibrator = vibratorManager.getDefaultVibrator();
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator == null)
                    vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                if (vibrator == null)
                    vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }
        } catch (Exception e) {
        }
    }

    /**
     * One row of the sheet: the display name, the key stored when it is chosen, and whether it is
     * the current server.
     */
    public class Server {
        public String name;
        public String key;
        public boolean isChecked;

        public Server(String name, String key, boolean isChecked) {
            this.name = name;
            this.key = key;
            this.isChecked = isChecked;
        }
    }

}
