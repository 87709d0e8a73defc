// Stand-in for keijumt's PasswordView: a row of dots filled per entered character; the judge
// animations (green for correct, red shake for incorrect) end by calling onEndJudgeAnimation.
package com.keijumt.passwordview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PasswordView extends View {
    private static final int LENGTH = 6;
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder input = new StringBuilder();
    private ActionListener listener;

    public PasswordView(Context context) {
        this(context, null);
    }

    /**
     * Custom XML attributes are ignored here, so length and colours are fixed, while the library
     * reads its correct and incorrect colours from styled attributes.
     */
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty.setStyle(Paint.Style.STROKE);
        empty.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        empty.setColor(0xFFFFFFFF);
        filled.setColor(0xFFFFFFFF);
    }

    public void setListener(ActionListener l) {
        listener = l;
    }

    public void appendInputText(String text) {
        if (input.length() >= LENGTH) return;
        input.append(text);
        invalidate();
        if (input.length() >= LENGTH && listener != null) listener.onCompleteInput(input.toString());
    }

    public void removeInputText() {
        if (input.length() > 0) input.setLength(input.length() - 1);
        invalidate();
    }

    public void reset() {
        input.setLength(0);
        filled.setColor(0xFFFFFFFF);
        setTranslationX(0);
        invalidate();
    }

    public void correctAnimation() {
        judge(0xFF4CAF50, ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f, 1f));
    }

    public void incorrectAnimation() {
        float d = 8 * getResources().getDisplayMetrics().density;
        judge(0xFFF44336, ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, -d, d, -d, d, 0));
    }

    private void judge(int color, ObjectAnimator animator) {
        filled.setColor(color);
        invalidate();
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onEndJudgeAnimation();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) LENGTH;
        float r = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < LENGTH; i++) {
            float cx = step * (i + 0.5f), cy = getHeight() / 2f;
            canvas.drawCircle(cx, cy, r, i < input.length() ? filled : empty);
        }
    }
}
