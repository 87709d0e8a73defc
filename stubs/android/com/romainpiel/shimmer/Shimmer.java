// Stand-in for the Shimmer library's animator: repeats the light sweep over a ShimmerTextView.
package com.romainpiel.shimmer;

import android.animation.ValueAnimator;

/**
 * Only duration is settable here; the library also sets repeat count, delay and direction.
 */
public class Shimmer {
    private long duration = 1000;
    private ValueAnimator animator;
    private ShimmerTextView view;

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start(ShimmerTextView target) {
        cancel();
        view = target;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> target.setShimmerProgress((float) a.getAnimatedValue()));
        animator.start();
    }

    public void cancel() {
        if (animator != null) animator.cancel();
        if (view != null) view.stopShimmer();
        animator = null;
        view = null;
    }
}
