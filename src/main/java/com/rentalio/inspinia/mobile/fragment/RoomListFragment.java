/*
 * Shows a bottom sheet listing pages as rooms, with the current page passed to RoomListAdapter.
 * Tapping a row buzzes, hands the page at that position to EventListener, and then closes the
 * sheet. MainRoomFragment uses that callback to move its pager. The no-argument constructor leaves
 * the list empty and the listener null, so a recreated sheet shows no rooms.
 */
package com.rentalio.inspinia.mobile.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.RoomListAdapter;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends BottomSheetDialogFragment {
    View rootView;
    RecyclerView recyclerView;
    TextView titleText;
    Vibrator vibrator;
    IApiPage selectedPage;
    List<IApiPage> iApiPages;
    private EventListener eventListener;

    /**
     * Required by the system to recreate this fragment; the list then starts empty.
     */
    public RoomListFragment() {
        this.iApiPages = new ArrayList<>();
    }

    public RoomListFragment(IApiPage selectedPage, List<IApiPage> iApiPages,
                            EventListener eventListener) {
        this.selectedPage = selectedPage;
        this.iApiPages = iApiPages;
        this.eventListener = eventListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        titleText = rootView.findViewById(R.id.text_title_view);

        titleText.setText(getString(R.string.rooms));

        recyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RoomListAdapter menuListAdapter = new RoomListAdapter(selectedPage, iApiPages, new RoomListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Without a listener, a tap neither vibrates nor reports anything; it only closes
                // the sheet.
                if (eventListener != null) {
                    vibrate();
                    // Reports before dismissing, so the listener runs while the sheet is still
                    // attached.
                    eventListener.OnSelected(iApiPages.get(position));
                }
                dismiss();
            }
        });

        recyclerView.setAdapter(menuListAdapter);

        return rootView;
    }

    /**
     * Chooses the vibration API by SDK level like the door list, except services come from
     * getActivity(). If the fragment is detached, getActivity() is null, and the resulting
     * exception is swallowed along with any other.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) getActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                // The vibrator is looked up once and then reused while this sheet lives.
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
        } catch (Exception ignored) {
        }
    }

    /**
     * Callback given the page at the tapped position; it is called only when a listener was passed
     * in.
     */
    public interface EventListener {
        void OnSelected(IApiPage newSelectedPage);
    }
}
