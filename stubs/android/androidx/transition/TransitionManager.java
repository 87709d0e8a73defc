// Stand-in for AndroidX TransitionManager: plays a transition on the next frame of its scene.
package androidx.transition;

import android.view.ViewGroup;

public class TransitionManager {
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // Nothing is captured here, unlike AndroidX, which records the scene's start state at
        // once.
        sceneRoot.post(() -> transition.play(sceneRoot));
    }
}
