/*
 * Opens the add-controller screen, starts the QR scanner dialog on a Robolectric camera and feeds
 * it synthetic preview frames through the camera's preview callback. A frame holding plain text
 * must be rejected with a toast while scanning goes on. A frame holding the controller's JSON must
 * fill the serial field, close the dialog and release the camera.
 */
package com.rentalio.inspinia.mobile.screens;

import static com.rentalio.inspinia.mobile.screens.Ui.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.AddDeviceActivity;
import com.rentalio.inspinia.mobile.activity.DeviceListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Add controller: the scanner reads a controller's QR code from the back camera's preview. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** A 640x480 NV21 preview frame (the camera's default size) showing that text's QR code in the middle. */
    static byte[] frame(String text) throws Exception {
        int w = 640, h = 480;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane:
        // 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Filling with 128 leaves the chroma plane neutral; the loop below overwrites only the
        // luma plane, the first w*h bytes.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // The 300x300 code is centred: it starts at x = (640-300)/2 = 170 and y =
                // (480-300)/2 = 90, covering x 170..469 and y 90..389; outside it qx or qy is out
                // of range and the pixel is light.
                int qx = x - (w - 300) / 2, qy = y - (h - 300) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < 300 && qy < 300 && qr.get(qx, qy);
                // Dark modules get a low luma and everything else a high one, giving the decoder
                // strong contrast.
                nv21[y * w + x] = (byte) (dark ? 16 : 235);
            }
        return nv21;
    }

    @Test
    public void scannedCodeFillsSerialNumber() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering a back-facing camera at index 0 gives the scanner a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        AppHarness.host();
        AppHarness.launch();
        Activity list = AppHarness.until(DeviceListActivity.class, 10000);
        // The idle lets the list settle before the add button is clicked.
        AppHarness.idle(1500);
        list.findViewById(R.id.fab_add).performClick();
        AddDeviceActivity add = AppHarness.until(AddDeviceActivity.class, 5000);
        add.findViewById(R.id.button_scanner).performClick();
        AppHarness.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View reader = dialog.findViewById(R.id.qrdecoderview);
        // The reader's camera field is read by reflection so the shadow camera's preview can be
        // driven directly.
        Camera camera = ReflectionHelpers.getField(reader, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        // plain text is no controller code: a toast, and the dialog keeps scanning
        shadowOf(camera).invokePreviewCallback(frame("HELLO"));
        AppHarness.step();
        assertEquals("Invalid Qr Code", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // the code's corners are drawn over the view, scaled from the preview
        PointF[] points = ReflectionHelpers.getField(dialog.findViewById(R.id.points_overlay_view), "points");
        for (PointF p : points)
            assertTrue(p.x > 0 && p.x < reader.getWidth() && p.y > 0 && p.y < reader.getHeight());

        // The JSON's "d" value is what the scanner must place in the serial field.
        shadowOf(camera).invokePreviewCallback(frame("{\"v\":\"1\",\"d\":\"QR-4242\"}"));
        AppHarness.step();
        assertEquals("QR-4242", text(add.getWindow().getDecorView(), R.id.edit_serialNumber_text));
        assertFalse(dialog.isShowing());
        // A good code ends scanning: the dialog closes and the camera is released.
        assertTrue(shadowOf(camera).isReleased());
    }
}
