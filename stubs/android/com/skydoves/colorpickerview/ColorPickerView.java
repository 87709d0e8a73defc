// Stand-in for skydoves' ColorPickerView: a hue/saturation wheel with a selector; touching it
// picks a colour (reported after the debounce time, and at once when the finger lifts).
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public class ColorPickerView extends View {
    private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selector = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable report = () -> fire(true);
    private ColorEnvelopeListener listener;
    private long debounce;
    private float hue, sat;
    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        // The attribute set reaches only View here, so XML settings such as the palette and
        // selector are ignored, unlike skydoves' ColorPickerView, which reads them.
        super(context, attrs);
        selector.setStyle(Paint.Style.STROKE);
        selector.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selector.setColor(Color.BLACK);
    }

    public void setDebounceDuration(long millis) {
        debounce = millis;
    }

    public void setColorListener(ColorEnvelopeListener l) {
        listener = l;
    }

    public void setInitialColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        sat = hsv[1];
        this.color = color;
        invalidate();
        fire(false);
    }

    private void fire(boolean fromUser) {
        if (listener != null) listener.onColorSelected(new ColorEnvelope(color), fromUser);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - selector.getStrokeWidth() * 4;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f, r = Math.max(1, radius());
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        Shader white = new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheel.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        if (r <= 0) return;
        canvas.drawCircle(cx, cy, r, wheel);
        double a = Math.toRadians(hue);
        canvas.drawCircle(cx + (float) (Math.cos(a) * sat * r), cy + (float) (Math.sin(a) * sat * r),
                selector.getStrokeWidth() * 3, selector);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(report);
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        sat = Math.min(1f, (float) Math.hypot(dx, dy) / Math.max(1, radius()));
        color = Color.HSVToColor(new float[]{hue, sat, 1});
        invalidate();
        removeCallbacks(report);
        if (action == MotionEvent.ACTION_UP) fire(true);
        else postDelayed(report, debounce);
        return true;
    }
}
