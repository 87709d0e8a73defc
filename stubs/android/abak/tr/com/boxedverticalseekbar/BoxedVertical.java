// Stand-in for the BoxedVertical seek bar: a rounded box filled from the bottom up to its value
// (0..100); dragging sets the value and reports tracking start and stop.
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BoxedVertical extends View {

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedPoints, int points);

        void onStartTrackingTouch(BoxedVertical boxedPoints);

        void onStopTrackingTouch(BoxedVertical boxedPoints);
    }

    /**
     * The range is fixed at 0 to 100 in this stub, while the library lets the maximum be set.
     */
    private static final int MAX = 100;
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF box = new RectF();
    private OnValuesChangeListener listener;
    private int value;

    public BoxedVertical(Context context) {
        this(context, null);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        back.setColor(0xFF3A3F47);
        fill.setColor(0xFFFFFFFF);
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener l) {
        listener = l;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int points) {
        value = Math.max(0, Math.min(MAX, points));
        invalidate();
        if (listener != null) listener.onPointsChanged(this, value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 5f;
        box.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(box, r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(box, back);
        canvas.drawRect(0, getHeight() * (1 - value / (float) MAX), getWidth(), getHeight(), fill);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                setFromY(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                setFromY(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                setFromY(event.getY());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }

    private void setFromY(float y) {
        int points = Math.round(MAX * (1 - y / Math.max(1, getHeight())));
        if (Math.max(0, Math.min(MAX, points)) != value) setValue(points);
    }
}
