/*
 * Shows a bottom sheet of thermostat modes and reports the chosen one. The constructor turns each
 * given name into an IOApiModeType. The view builds a ModeListAdapter over that list, marking the
 * current mode. Clicking a row vibrates briefly, takes the mode at that row's position, hands it
 * to the listener and dismisses the sheet.
 */
package com.rentalio.inspinia.mobile.block.thermostat;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.adapter.ModeListAdapter;
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ModeSelectFragment extends BottomSheetDialogFragment {
    View rootView;
    TextView titleText;
    RecyclerView recyclerView;
    Vibrator vibrator;
    /**
     * The adapter is built over this exact list, so the clicked position maps directly to an entry
     * here, in the order the names were passed in.
     */
    private List<IOApiModeType> modeList = new ArrayList<>();
    private IOApiModeType selectedMode;
    private EventListener eventListener;

    /**
     * Required by the system to recreate this fragment; the list then starts empty.
     */
    public ModeSelectFragment() {
    }

    /**
     * Each key goes through IOApiModeType.valueOf in array order; an empty array leaves the sheet
     * without rows. Nothing is saved to arguments, so a system-recreated instance starts with no
     * modes, no current mode and no listener.
     */
    public ModeSelectFragment(IOApiModeType selectedMode, String[] modeList, EventListener eventListener) {
        this.selectedMode = selectedMode;
        this.eventListener = eventListener;
        for (String key : modeList) {
            this.modeList.add(IOApiModeType.valueOf(key));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because the dialog style has to be in place before the dialog itself
        // is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        titleText = rootView.findViewById(R.id.text_title_view);
        titleText.setText("Select a mode");

        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ModeListAdapter adapter = new ModeListAdapter(modeList, selectedMode, new ModeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                vibrate();
                IOApiModeType mode = modeList.get(position);
                // The sheet is dismissed only when a listener exists; without one a click just
                // vibrates and the sheet remains.
                if (eventListener != null) {
                    eventListener.onModeSelected(mode);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Short haptic feedback for a row click, with the Vibrator looked up once through MainActivity
     * and cached. From API 31 it comes from VibratorManager's default vibrator, from API 26 the
     * vibrator service with a 50 ms one-shot effect, and below that the old vibrate call runs for
     * 500 ms. Exceptions are caught and dropped so the mode is still delivered.
     */
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) MainActivity.getInstance().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                if (vibrator == null) {
                    vibrator = vibratorManager.getDefaultVibrator();
                }
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator == null) {
                    vibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                if (vibrator == null) {
                    vibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(500);
            }
        } catch (Exception ignored) {
        }
    }

    public interface EventListener {
        public void onModeSelected(IOApiModeType mode);
    }
}
