// Stand-in for the RollingTextView library: a TextView whose new text rolls up into place,
// pushing the old text out at the top.
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.TextView;

/**
 * The library's RollingTextView is a plain View that rolls each changed character through its
 * character orders, while this one extends TextView and slides the whole old text up as one block.
 */
public class RollingTextView extends TextView {
    private ValueAnimator animator;
    private Layout oldLayout;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(a -> invalidate());
    }

    public void setAnimationDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        boolean roll = animator != null && isAttachedToWindow() && getLayout() != null
                && !String.valueOf(text).contentEquals(getText());
        if (roll) oldLayout = getLayout();
        super.setText(text, type);
        if (roll) {
            animator.cancel();
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null || !animator.isRunning() || oldLayout == null) {
            super.onDraw(canvas);
            return;
        }
        float dy = (float) animator.getAnimatedValue() * getHeight();
        canvas.save();
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        canvas.save();
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() - dy);
        oldLayout.draw(canvas);
        canvas.restore();
        canvas.translate(0, getHeight() - dy);
        super.onDraw(canvas);
        canvas.restore();
    }
}
