/*
 * Keeps the latest frame in one Bitmap and scales it to the view's full size on each draw.
 * onVideoFrame, clear and onDraw all synchronize on the view, so drawing never reads a bitmap
 * while a frame is being copied in. postInvalidate lets the caller be off the UI thread.
 */
package com.rentalio.sip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Shows decoded video frames scaled to the view. A frame is ARGB_8888 in Bitmap memory order
 * (4 bytes a pixel, width * height pixels); frames may arrive from any thread.
 */
public class MMSVideoView extends View {

    private Bitmap frame;
    private final Rect dst = new Rect();

    public MMSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void onVideoFrame(byte[] pixels, int width, int height) {
        // The bitmap is reused while the size stays the same and reallocated only when the width
        // or height changes.
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Needs at least width * height * 4 bytes; for example, 640 x 480 needs 1,228,800. A
        // shorter array makes wrap throw.
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(pixels, 0, width * height * 4));
        postInvalidate();
    }

    /** Drops the last frame, so the view shows its background until the next one. */
    public synchronized void clear() {
        frame = null;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            dst.set(0, 0, getWidth(), getHeight());
            // Stretches the frame to the view's bounds without keeping the aspect ratio.
            canvas.drawBitmap(frame, null, dst, null);
        }
    }
}
