// Stand-in for gcssloop's ArcSeekBar: a 270-degree arc (open at the bottom) showing progress
// between min and max in a gradient of the arc colours; dragging along it sets the progress.
package com.gcssloop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ArcSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(ArcSeekBar seekBar, int progress, boolean isUser);

        void onStartTrackingTouch(ArcSeekBar seekBar);

        void onStopTrackingTouch(ArcSeekBar seekBar);
    }

    private static final float START = 135f, SWEEP = 270f;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {0xFFFFFFFF, 0xFFFFFFFF};
    private OnProgressChangeListener listener;
    private int min = 0, max = 100, progress;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        // The attributes go only to View, so no arc settings are read from XML, unlike the
        // library, which reads its own styled attributes such as the arc colours and range.
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        track.setColor(0x33FFFFFF);
        thumb.setColor(0xFFFFFFFF);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener l) {
        listener = l;
    }

    public void setMinValue(int min) {
        this.min = min;
        progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setMaxValue(int max) {
        this.max = max;
        progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        change(progress, false);
    }

    public void setArcColors(int arrayRes) {
        TypedArray a = getResources().obtainTypedArray(arrayRes);
        int[] c = new int[Math.max(2, a.length())];
        for (int i = 0; i < c.length; i++) c[i] = a.getColor(Math.min(i, a.length() - 1), 0xFFFFFFFF);
        a.recycle();
        colors = c;
        arc.setShader(null);
        invalidate();
    }

    private void change(int value, boolean fromUser) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = track.getStrokeWidth();
        oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
        if (arc.getShader() == null) {
            float[] pos = new float[colors.length];
            for (int i = 0; i < pos.length; i++) pos[i] = SWEEP / 360f * i / (pos.length - 1);
            SweepGradient g = new SweepGradient(oval.centerX(), oval.centerY(), colors, pos);
            Matrix m = new Matrix();
            m.setRotate(START, oval.centerX(), oval.centerY());
            g.setLocalMatrix(m);
            arc.setShader(g);
        }
        float sweep = max > min ? SWEEP * (progress - min) / (max - min) : 0;
        canvas.drawArc(oval, START, SWEEP, false, track);
        canvas.drawArc(oval, START, sweep, false, arc);
        double a = Math.toRadians(START + sweep);
        canvas.drawCircle(oval.centerX() + oval.width() / 2 * (float) Math.cos(a),
                oval.centerY() + oval.height() / 2 * (float) Math.sin(a), pad, thumb);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        arc.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                fromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                fromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                fromTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }

    private void fromTouch(MotionEvent e) {
        double deg = Math.toDegrees(Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f));
        double off = ((deg - START) % 360 + 360) % 360;
        if (off > SWEEP) off = off - SWEEP < (360 - SWEEP) / 2 ? SWEEP : 0;
        int value = min + (int) Math.round(off / SWEEP * (max - min));
        if (value != progress) change(value, true);
    }
}
