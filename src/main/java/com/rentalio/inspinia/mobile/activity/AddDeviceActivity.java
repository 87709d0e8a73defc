/*
 * Edits one controller row on a screen that runs in add mode or edit mode, decided once in
 * onCreate by whether a Connection could be loaded for the "connectionId" extra. The loaded or
 * newly built Connection is kept in a field that save() writes with createOrUpdate, so the same
 * code inserts a new row or overwrites the old one. The camera scanner only fills the serial
 * field, and nothing is stored until Save passes validation. Each outcome sends one local
 * broadcast and finishes the screen.
 */
package com.rentalio.inspinia.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentalio.inspinia.mobile.constant.BroadcastKey;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.databinding.ActivityAddDeviceBinding;
import com.rentalio.inspinia.mobile.dialog.QrCodeDialog;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import java.sql.SQLException;
import java.util.UUID;

/**
 * Adds a controller (name and serial number), or edits or deletes the one given by the
 * "connectionId" extra. The device list hears of each change through a local broadcast.
 */
public class AddDeviceActivity extends BaseActivity {

    /**
     * Arbitrary tag that onRequestPermissionsResult matches to tell this camera request apart from
     * any other.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private ActivityAddDeviceBinding binding;
    /**
     * Null in add mode. It also stays null when the id is absent, unknown to the DAO or the query
     * fails, so all of those cases fall back to adding.
     */
    private Connection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        // 0 means no image was passed, so the layout's default picture stays.
        int imageResId = intent.getIntExtra("imageResId", 0);
        if (imageResId != 0) {
            binding.imageDeviceView.setImageResource(imageResId);
        }
        String connectionId = intent.getStringExtra("connectionId");
        if (connectionId != null) {
            try {
                connection = BaseApplication.getInstance().getConnectionDao().queryForId(connectionId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Only a saved controller can be deleted.
        if (connection != null) {
            binding.editDeviceNameText.setText(connection.getConnectionName());
            binding.editSerialNumberText.setText(connection.getSerialNumber());
            binding.fabDelete.setVisibility(View.VISIBLE);
        } else {
            binding.fabDelete.setVisibility(View.GONE);
        }

        binding.imageBackButton.setOnClickListener(v -> onBackPressed());
        binding.buttonScanner.setOnClickListener(v -> scan());
        binding.buttonSave.setOnClickListener(v -> save());
        binding.fabDelete.setOnClickListener(v -> {
            // The device list deletes the row it opened this screen for.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastKey.DEVICE_DELETED));
            finish();
        });
    }

    private void save() {
        // Both values are trimmed, so input made only of spaces counts as empty and is refused
        // below.
        String name = String.valueOf(binding.editDeviceNameText.getText()).trim();
        String serialNumber = String.valueOf(binding.editSerialNumberText.getText()).trim();
        if (name.isEmpty()) {
            binding.editDeviceNameText.setError("Required");
            return;
        }
        if (serialNumber.isEmpty()) {
            binding.editSerialNumberText.setError("Required");
            return;
        }
        // Taken before connection is assigned below, because afterwards it is never null and an
        // add could no longer be told apart from an update.
        boolean isNew = connection == null;
        if (isNew) {
            connection = new Connection();
            // A random UUID string becomes the primary key. An edited row keeps its existing id,
            // so createOrUpdate overwrites it.
            connection.setId(UUID.randomUUID().toString());
        }
        connection.setConnectionName(name);
        connection.setSerialNumber(serialNumber);
        try {
            BaseApplication.getInstance().getConnectionDao().createOrUpdate(connection);
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            // On a failed write the screen stays open with the typed values, and no broadcast is
            // sent.
            return;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(isNew ? BroadcastKey.DEVICE_ADDED : BroadcastKey.DEVICE_UPDATED));
        finish();
    }

    private void scan() {
        // If the permission is already held, the scanner opens at once. Otherwise it opens from
        // onRequestPermissionsResult after the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showScanner();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The QR code's "d" field is the controller's serial number.
     */
    private void showScanner() {
        new QrCodeDialog(this, (data, code) -> binding.editSerialNumberText.setText(code)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as on a cancelled request, or a denial leaves the scanner closed
        // without any message.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showScanner();
        }
    }
}
