/*
 * Builds the settings tab from its view binding. Three switches are linked to boolean keys in the
 * default SharedPreferences, which MessagingService reads with the same default of true. Other
 * rows open the system app-details screen for permissions, log out, and show the installed version
 * name. Logout clears stored and in-memory session state, detaches and closes the socket, then
 * restarts at the device list in a fresh task.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentalio.inspinia.mobile.activity.DeviceListActivity;
import com.rentalio.inspinia.mobile.databinding.FragmentSettingsBinding;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.SessionHelper;

/**
 * Settings tab: notification, voice call and video call switches (kept in the default
 * preferences), app permissions, log out and the app version.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Public because MessagingService reads these same keys to decide whether to show a
     * notification.
     */
    public static final String PREF_NOTIFICATION = "notification_enabled";
    public static final String PREF_VOICE_CALL = "voice_call_enabled";
    public static final String PREF_VIDEO_CALL = "video_call_enabled";

    private FragmentSettingsBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        bindSwitch(binding.switchNotification, prefs, PREF_NOTIFICATION);
        bindSwitch(binding.switchVoiceCall, prefs, PREF_VOICE_CALL);
        bindSwitch(binding.switchVideoCall, prefs, PREF_VIDEO_CALL);

        binding.relativePermissionLy.setOnClickListener(v -> getActivity().startActivity(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().getPackageName(), null))));
        binding.relativeLogoutLy.setOnClickListener(v -> logout(prefs));

        // getPackageInfo throws a checked exception when the package is not found, and the version
        // text then stays as the layout sets it.
        try {
            binding.textVersionView.setText("Version " + requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }
        return binding.getRoot();
    }

    private static void bindSwitch(CompoundButton button, SharedPreferences prefs, String key) {
        // An absent key reads as true, so every switch starts on until the user turns it off. Each
        // change is written at once with apply().
        button.setChecked(prefs.getBoolean(key, true));
        button.setOnCheckedChangeListener((b, isChecked) -> prefs.edit().putBoolean(key, isChecked).apply());
    }

    /**
     * Forgets the saved controller and the session, closes the socket and opens the device list.
     */
    private void logout(SharedPreferences prefs) {
        // Writing null for a key removes it from the preferences.
        prefs.edit().putString("lastConnectionId", null).apply();
        SessionHelper.getInstance().scenarioList = null;
        SessionHelper.getInstance().allowedPageIds = null;
        // The listener would react to the closed socket with its own navigation.
        SocketManager.getInstance().addSocketEventListener(null);
        SocketManager.getInstance().close();
        Intent intent = new Intent(requireContext(), DeviceListActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every existing screen, so Back cannot return
        // into the logged-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
