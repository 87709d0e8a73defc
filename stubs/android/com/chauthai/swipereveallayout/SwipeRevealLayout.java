// Stand-in for chauthai's SwipeRevealLayout: the last child (main view) slides sideways to reveal
// the first child (secondary view) lying under it; the side is the one the secondary view sits on.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private final int touchSlop;
    private boolean lockDrag;
    private boolean dragging;
    private float downX, downY, downTranslation;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void close(boolean animation) {
        View main = mainView();
        if (main == null) return;
        main.animate().cancel();
        if (animation) main.animate().translationX(0);
        else main.setTranslationX(0);
    }

    private View mainView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    /** The signed distance the main view travels when fully open. */
    private float openOffset() {
        // The side comes from where the secondary view lies, not from the dragEdge layout
        // attribute as in the library.
        View secondary = getChildAt(0);
        boolean onRight = secondary.getRight() >= getWidth() - getPaddingRight() && secondary.getLeft() > getPaddingLeft();
        return onRight ? -secondary.getWidth() : secondary.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = mainView();
        if (lockDrag || main == null) return false;
        float open = openOffset();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downTranslation = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float t = downTranslation + ev.getX() - downX;
                main.setTranslationX(open < 0 ? Math.max(open, Math.min(0, t)) : Math.min(open, Math.max(0, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only the distance travelled decides between open and closed; fling speed counts
                // for nothing here, unlike the library's drag handling.
                boolean opened = Math.abs(main.getTranslationX()) > Math.abs(open) / 2;
                main.animate().translationX(opened ? open : 0);
                return true;
        }
        return false;
    }
}
