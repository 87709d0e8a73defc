/*
 * Shows a bottom sheet of fan types and reports the one the user taps. The constructor turns the
 * given names into IOApiFanType values. onCreateView hands that list and the current fan to a
 * FanListAdapter. A tap gives a short vibration, looks up the fan at the tapped position, passes
 * it to the listener and closes the sheet.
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
import com.rentalio.inspinia.mobile.adapter.FanListAdapter;
import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class FanSelectFragment extends BottomSheetDialogFragment {

    View rootView;
    RecyclerView recyclerView;
    TextView titleText;
    Vibrator vibrator;
    /**
     * The adapter receives this same list, so a tapped position indexes straight into it; entries
     * keep the order of the names given to the constructor.
     */
    List<IOApiFanType> fanList = new ArrayList<>();
    private IOApiFanType selectedFan;
    private EventListener eventListener;

    /**
     * Required by the system to recreate this fragment; the list then starts empty.
     */
    public FanSelectFragment() {
    }

    /**
     * Names are converted in array order through IOApiFanType.valueOf, and an empty array gives an
     * empty sheet. The current fan and the listener live only in fields, so a fragment rebuilt
     * through the no-argument constructor has neither.
     */
    public FanSelectFragment(IOApiFanType selectedFan, String[] fanList, EventListener eventListener) {
        this.selectedFan = selectedFan;
        this.eventListener = eventListener;
        for (int i = 0; i < fanList.length; i++) {
            this.fanList.add(IOApiFanType.valueOf(fanList[i]));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the sheet to take
        // BottomSheetDialogTheme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleText = rootView.findViewById(R.id.text_title_view);
        titleText.setText("Select a fan");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        FanListAdapter adapter = new FanListAdapter(fanList, selectedFan, new FanListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                vibrate();
                IOApiFanType selectedFan = fanList.get(position);
                // With no listener the tap only vibrates and the sheet stays open; dismissal comes
                // only after the listener has been told.
                if (eventListener != null) {
                    eventListener.onFanSelected(selectedFan);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Gives a haptic tick on each tap. The Vibrator is fetched from MainActivity on first use and
     * then reused from the field. API 31 and later go through VibratorManager, API 26 to 30 use
     * the vibrator service with a 50 ms one-shot, and older releases call the legacy vibrate for
     * 500 ms. Any exception is swallowed so the selection below still runs.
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
        public void onFanSelected(IOApiFanType fanType);
    }
}
