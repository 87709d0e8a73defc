// Stand-in for dlazaro66's QRCodeReaderView: opens the android.hardware.Camera facing as set (or
// shows which camera is missing), and while decoding is enabled reads each NV21 preview frame with
// zxing core's QRCodeReader, handing the text and the result points, scaled to the view, to the listener.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnQRCodeReadListener listener;
    private boolean decoding = true;
    private boolean torch;
    private long autofocusInterval;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private String status = "";
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener l) {
        listener = l;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decoding = enabled;
    }

    /**
     * The flag is stored but never applied to the camera, unlike the library, which turns the
     * torch on or off.
     */
    public void setTorchEnabled(boolean enabled) {
        torch = enabled;
    }

    /**
     * The interval is stored but unused, unlike the library, which autofocuses at this interval.
     */
    public void setAutofocusInterval(long millis) {
        autofocusInterval = millis;
    }

    public void setFrontCamera() {
        facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void setBackCamera() {
        facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void startCamera() {
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                id = i;
        }
        status = id >= 0 ? "" : (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "No front camera" : "No camera");
        if (id >= 0 && camera == null) {
            camera = Camera.open(id);
            camera.setPreviewCallback(this::onPreviewFrame);
            camera.startPreview();
        }
        invalidate();
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        status = "";
        invalidate();
    }

    private void onPreviewFrame(byte[] data, Camera source) {
        if (!decoding || listener == null)
            return;
        Camera.Size size = source.getParameters().getPreviewSize();
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        ResultPoint[] found = result.getResultPoints();
        PointF[] points = new PointF[found.length];
        for (int i = 0; i < found.length; i++)
            points[i] = new PointF(found[i].getX() * getWidth() / size.width, found[i].getY() * getHeight() / size.height);
        listener.onQRCodeRead(result.getText(), points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a black panel with the status text is drawn, unlike the library, whose SurfaceView
        // shows the camera preview.
        canvas.drawColor(0xFF000000);
        canvas.drawText(status, getWidth() / 2f, getHeight() / 2f, text);
    }
}
