/*
 * Shows a full-screen, non-cancellable camera dialog that scans QR codes and hands two fields of
 * the decoded JSON to a ScannerListener. The constructor sets up the window, onStart finds the
 * views and starts the camera, and onStop stops it, so the camera runs only while the dialog is
 * shown. Each read is parsed on the main thread; a valid code calls the listener and closes the
 * dialog, while an invalid one shows a toast and scanning goes on.
 */
package com.rentalio.inspinia.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.util.PointsOverlayView;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class QrCodeDialog extends Dialog implements
        QRCodeReaderView.OnQRCodeReadListener{

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    QRCodeReaderView qrCodeReaderView;
    private PointsOverlayView pointsOverlayView;

    private Context context;

    public interface ScannerListener {
        void onScanned(String data, String code);
    }

    private ScannerListener scannerListener;

    /**
     * The listener may be null; the dialog then still scans but never closes on a read, only
     * through the close view.
     */
    public QrCodeDialog(Context context, ScannerListener scannerListener) {
        super(context, R.style.full_screen_dialog);

        this.scannerListener = scannerListener;
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_code);

        // getWindow() is checked because a dialog's window can be null, and the black background
        // and animation need it.
        if(getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
            getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        // With cancel disabled, back and outside touches do nothing, so the close view or a good
        // scan are the only ways out.
        setCancelable(false);

    }



    @Override
    protected void onStart() {
        super.onStart();

        // Views are looked up here rather than in the constructor, but the layout set there
        // already holds them.
        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setAutofocusInterval(1000L);
        pointsOverlayView = (PointsOverlayView) findViewById(R.id.points_overlay_view);

        qrCodeReaderView.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        qrCodeReaderView.setQRDecodingEnabled(true);

        // Use this function to enable/disable Torch
        qrCodeReaderView.setTorchEnabled(true);

        // Use this function to set front camera preview
        qrCodeReaderView.setFrontCamera();

        // Use this function to set back camera preview
        qrCodeReaderView.setBackCamera();

        // The camera started here is stopped in onStop, so every show/dismiss cycle opens and
        // releases it once.
        qrCodeReaderView.startCamera();

        findViewById(R.id.relative_close_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onQRCodeRead(final String text, PointF[] points) {
        // The overlay is updated at once with the detected corner points, before the posted parse
        // runs.
        pointsOverlayView.setPoints(points);

        // Posting to the main looper runs the parse, the listener and any toast on the UI thread,
        // whatever thread delivered the read.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONParser jsonParser = new JSONParser();
                    // The cast fails for JSON that is not an object, and a missing "v" or "d"
                    // makes toString() throw; both land in the catch and show the toast.
                    JSONObject jsonObject = (JSONObject) jsonParser.parse(text);
                    String v = jsonObject.get("v").toString();
                    String d = jsonObject.get("d").toString();

                    if (scannerListener != null) {
                        // "v" goes in as the first argument and "d" as the second, and the dialog
                        // closes only after the listener returns.
                        scannerListener.onScanned(v, d);
                        dismiss();
                    }

                }catch (Exception e){
                    Toast.makeText(getContext(), "Invalid Qr Code", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        qrCodeReaderView.stopCamera();
    }

}
