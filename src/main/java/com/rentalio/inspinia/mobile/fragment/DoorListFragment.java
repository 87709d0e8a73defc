/*
 * Shows a bottom sheet listing door control blocks. Tapping a row can first make the device buzz.
 * It then writes the value 1 to the first output of that block, sends it as an integer over the
 * socket client, and closes the sheet. The list, the client and the vibration flag all come from
 * the three-argument constructor. The no-argument constructor leaves the client null, the flag
 * false and the list empty, so a recreated sheet has no rows.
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
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.adapter.DoorListAdapter;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.socket.MobileSocketClient;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DoorListFragment extends BottomSheetDialogFragment {
    View rootView;
    RecyclerView recyclerView;
    TextView titleText;
    Vibrator vibrator;
    MobileSocketClient mobileSocketClient;
    /**
     * Held by reference from the caller. The adapter draws rows from this list and the click
     * handler indexes it by position, so rows and indices line up only while the list is
     * unchanged.
     */
    private List<IApiControlBlock> doorList;
    boolean isVibrate;

    /**
     * Required by the system to recreate this fragment; the list then starts empty.
     */
    public DoorListFragment() {
        this.doorList = new ArrayList<>();
    }

    public DoorListFragment(MobileSocketClient mobileSocketClient, List<IApiControlBlock> doorList, boolean isVibrate) {
        this.mobileSocketClient = mobileSocketClient;
        this.doorList = doorList;
        this.isVibrate = isVibrate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, which is why it sits here rather than
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        titleText = rootView.findViewById(R.id.text_title_view);

        titleText.setText(getString(R.string.open_door));

        recyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DoorListAdapter doorListAdapter = new DoorListAdapter(doorList, new DoorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isVibrate)
                    vibrate();
                if (mobileSocketClient != null && mobileSocketClient != null) {
                    // Only the first output of the tapped block is driven. An empty outputs list
                    // makes get(0) throw here, before the send and the dismiss.
                    IApiIOOutput iApiIOOutputs = doorList.get(position).getOutputs().get(0);
                    // The output object is changed in place, so it still holds the value 1 after
                    // the send.
                    iApiIOOutputs.setValue(new IApiValue(1));

                    mobileSocketClient.send(iApiIOOutputs, IOApiValueType.INTEGER);
                }
                // This runs whether or not a client was set, so with a null client a tap only
                // closes the sheet.
                dismiss();
            }
        });
        recyclerView.setAdapter(doorListAdapter);

        return rootView;
    }

    /**
     * Picks the vibration API by SDK level. From S up it uses VibratorManager's default vibrator,
     * and from O up a one-shot VibrationEffect of 50 ms at default amplitude. Older levels use the
     * legacy call with 500 ms. Services come from MainActivity.getInstance(), not from this
     * fragment's context. Any exception is swallowed, so a failed buzz never stops the send that
     * follows.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) MainActivity.getInstance().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                // The vibrator is looked up on the first tap and then reused for later taps on the
                // same sheet.
                if (vibrator == null)
                    vibrator = vibratorManager.getDefaultVibrator();
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator == null)
                    vibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                if (vibrator == null)
                    vibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }
        } catch (Exception ignored) {
        }
    }
}
