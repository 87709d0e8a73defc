// Stand-in for Material Components' platform MaterialContainerTransform: a platform Transition
// that fades in the appearing view and moves it along the path motion from the start view.
package com.google.android.material.transition.platform;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

public class MaterialContainerTransform extends Transition {
    public static final int FADE_MODE_OUT = 3;
    private static final String BOUNDS = "materialContainerTransform:bounds";
    private static final String VISIBLE = "materialContainerTransform:visible";

    private View startView;
    private View endView;
    /**
     * The scrim, container colours, fade mode and shadow flag are only stored, and createAnimator
     * never reads them, unlike Material's transform, which draws them during the morph.
     */
    private int scrimColor = 0x52000000;
    private int startContainerColor;
    private int endContainerColor;
    private int fadeMode;
    private boolean elevationShadowEnabled;

    public void setStartView(View v) {
        startView = v;
    }

    public void setEndView(View v) {
        endView = v;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
    }

    public void setStartContainerColor(int color) {
        startContainerColor = color;
    }

    public void setEndContainerColor(int color) {
        endContainerColor = color;
    }

    public void setContainerColor(int color) {
        startContainerColor = endContainerColor = color;
    }

    public void setFadeMode(int mode) {
        fadeMode = mode;
    }

    public void setElevationShadowEnabled(boolean enabled) {
        elevationShadowEnabled = enabled;
    }

    private void capture(TransitionValues tv) {
        View v = tv.view;
        if (startView != null && v != startView && v != endView) return;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        tv.values.put(BOUNDS, new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight()));
        tv.values.put(VISIBLE, v.getVisibility() == View.VISIBLE);
    }

    @Override
    public void captureStartValues(TransitionValues tv) {
        capture(tv);
    }

    @Override
    public void captureEndValues(TransitionValues tv) {
        capture(tv);
    }

    @Override
    public Animator createAnimator(ViewGroup root, TransitionValues start, TransitionValues end) {
        if (end == null || !Boolean.TRUE.equals(end.values.get(VISIBLE))) return null;
        if (start != null && Boolean.TRUE.equals(start.values.get(VISIBLE))) return null;
        View v = end.view;
        Rect to = (Rect) end.values.get(BOUNDS);
        Rect from = to;
        if (startView != null && startView != v) {
            int[] loc = new int[2];
            startView.getLocationInWindow(loc);
            from = new Rect(loc[0], loc[1], loc[0] + startView.getWidth(), loc[1] + startView.getHeight());
        }
        // Moves the end view from the start view's centre and fades it in without resizing it,
        // unlike Material, which morphs the container's bounds and shape.
        float dx = from.centerX() - to.centerX(), dy = from.centerY() - to.centerY();
        ObjectAnimator move = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, View.TRANSLATION_Y,
                getPathMotion().getPath(dx, dy, 0, 0));
        ObjectAnimator fade = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(move, fade);
        return set;
    }
}
