// Stand-in for AndroidX Transition: when begun on a scene it tells its listeners that it started and,
// after its duration, that it ended.
package androidx.transition;

import android.view.ViewGroup;

import java.util.ArrayList;

public class Transition {
    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);

        void onTransitionCancel(Transition transition);

        void onTransitionPause(Transition transition);

        void onTransitionResume(Transition transition);
    }

    private static final long DEFAULT_DURATION = 300;
    private final ArrayList<TransitionListener> mListeners = new ArrayList<>();
    private long mDuration = -1;

    public Transition setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Transition addListener(TransitionListener listener) {
        mListeners.add(listener);
        return this;
    }

    /**
     * Only start and end are reported, the end after a fixed delay, and no views are animated,
     * unlike AndroidX, which animates the scene's changes and can report cancel, pause and resume.
     */
    void play(ViewGroup sceneRoot) {
        ArrayList<TransitionListener> listeners = new ArrayList<>(mListeners);
        for (TransitionListener l : listeners) l.onTransitionStart(this);
        sceneRoot.postDelayed(() -> {
            for (TransitionListener l : listeners) l.onTransitionEnd(this);
        }, mDuration < 0 ? DEFAULT_DURATION : mDuration);
    }
}
