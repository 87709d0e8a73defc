// Stand-in for Triggertrap's SeekArc: a 270-degree arc (open at the bottom) showing progress from
// 0 to max; dragging along it sets the progress.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * Start and sweep are fixed here and the attribute set reaches only View, while Triggertrap's
     * SeekArc reads start and sweep angles, widths, colours and a thumb from XML or setters.
     */
    private static final float START = 135f, SWEEP = 270f;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnSeekArcChangeListener listener;
    private int max = 100, progress;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        track.setColor(0x33FFFFFF);
        arc.setColor(0xFFFFFFFF);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    public void setMax(int max) {
        this.max = max;
        progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setProgress(int progress) {
        change(progress, false);
    }

    private void change(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = track.getStrokeWidth() * 2;
        oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(oval, START, SWEEP, false, track);
        canvas.drawArc(oval, START, max > 0 ? SWEEP * progress / max : 0, false, arc);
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
        // A touch in the gap below the arc snaps to an end here: less than 45 degrees past the
        // sweep gives SWEEP, otherwise 0. Triggertrap's SeekArc ignores such touches instead.
        if (off > SWEEP) off = off - SWEEP < (360 - SWEEP) / 2 ? SWEEP : 0;
        int value = (int) Math.round(off / SWEEP * max);
        if (value != progress) change(value, true);
    }
}
