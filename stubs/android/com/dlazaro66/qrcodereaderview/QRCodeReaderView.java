// Stand-in for dlazaro66's QRCodeReaderView. This machine has no camera and there is no decoder:
// the view keeps its settings and listener, shows which camera is missing, and decodes nothing.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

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

    public void setTorchEnabled(boolean enabled) {
        torch = enabled;
    }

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
        boolean found = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            found |= info.facing == facing;
        }
        status = found ? "" : (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "No front camera" : "No camera");
        invalidate();
    }

    public void stopCamera() {
        status = "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF000000);
        canvas.drawText(status, getWidth() / 2f, getHeight() / 2f, text);
    }
}
