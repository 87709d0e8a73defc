/*
 * Shows a bottom sheet of swing settings and returns the tapped choice. The constructor converts
 * the allowed swing names into IOApiSwingType values. A SwingListAdapter displays them with the
 * current swing marked. On a tap the sheet vibrates, reads the swing at that adapter position,
 * gives it to the listener and closes.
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
import com.rentalio.inspinia.mobile.adapter.SwingListAdapter;
import com.rentalio.inspinia.mobile.api.IOApiSwingType;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SwingSelectFragment extends BottomSheetDialogFragment {

    View rootView;
    RecyclerView recyclerView;
    TextView titleText;
    Vibrator vibrator;
    /**
     * Shared with the adapter, so the position passed back on a tap is an index into this list;
     * its order follows the names array.
     */
    List<IOApiSwingType> swingList = new ArrayList<>();
    private IOApiSwingType selectedSwing;
    private EventListener eventListener;

    /**
     * Required by the system to recreate this fragment; the list then starts empty.
     */
    public SwingSelectFragment() {
    }

    /**
     * Converts names one by one with IOApiSwingType.valueOf, keeping their order; no names means
     * no rows. The current swing and listener are held only in fields and are lost if the system
     * recreates the fragment with the empty constructor.
     */
    public SwingSelectFragment(IOApiSwingType selectedSwing, String[] swingList, EventListener eventListener) {
        this.selectedSwing = selectedSwing;
        this.eventListener = eventListener;
        for (int i = 0; i < swingList.length; i++) {
            this.swingList.add(IOApiSwingType.valueOf(swingList[i]));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style in onCreate, ahead of dialog creation, is what makes the sheet pick up
        // BottomSheetDialogTheme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleText = rootView.findViewById(R.id.text_title_view);
        titleText.setText("Select a swing");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        SwingListAdapter adapter = new SwingListAdapter(swingList, selectedSwing, new SwingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                vibrate();
                IOApiSwingType selectedSwing = swingList.get(position);
                // Dismissing is tied to having a listener: without one the sheet only vibrates and
                // stays up.
                if (eventListener != null) {
                    eventListener.onSwingSelected(selectedSwing);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Haptic tick for a tap; the Vibrator comes from MainActivity the first time and is kept in
     * the field afterwards. API 31 and up use VibratorManager, API 26 through 30 the vibrator
     * service with a 50 ms one-shot, and earlier versions the deprecated call at 500 ms. Every
     * exception is ignored so the chosen swing still reaches the listener.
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
        public void onSwingSelected(IOApiSwingType mode);
    }
}
