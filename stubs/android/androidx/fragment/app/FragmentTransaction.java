// Stand-in for AndroidX FragmentTransaction: a list of add/replace/remove/hide/show steps that its
// FragmentManager applies together, and that popBackStack undoes when added to the back stack.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, HIDE = 4, SHOW = 5;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;
    private boolean mSharedElements;
    private int mEnterAnim, mPopEnterAnim;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        if (containerId != 0) fragment.mContainerId = containerId;
        if (tag != null) fragment.mTag = tag;
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, 0, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, 0, fragment, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, 0, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, 0, fragment, null);
    }

    /**
     * Exit and pop-exit animations are ignored here; AndroidX plays all four.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnim = enter;
        mPopEnterAnim = popEnter;
        return this;
    }

    /**
     * Only records that a shared element was named; the view and name are ignored, which AndroidX
     * maps for the transition.
     */
    public FragmentTransaction addSharedElement(View sharedElement, String name) {
        mSharedElements = true;
        return this;
    }

    /**
     * The back stack entry name is ignored.
     */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * Ignored; AndroidX uses it to let operations be reordered and optimized.
     */
    public FragmentTransaction setReorderingAllowed(boolean reorderingAllowed) {
        return this;
    }

    public int commit() {
        // There is no commit-once or state-saved check; AndroidX throws IllegalStateException in
        // both cases.
        mManager.enqueue(this::run);
        return mAddToBackStack ? mManager.mBackStack.size() : -1;
    }

    public void commitNow() {
        // Runs even with addToBackStack set; AndroidX commitNow throws IllegalStateException for
        // that.
        run();
    }

    private void enter(Fragment f, int anim) {
        mManager.addFragment(f);
        if (anim != 0 && f.mView != null) {
            f.mView.startAnimation(AnimationUtils.loadAnimation(f.mHost, anim));
        }
    }

    void run() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case ADD:
                    enter(op.fragment, mEnterAnim);
                    break;
                case REPLACE:
                    for (Fragment f : mManager.getFragments()) {
                        if (f != op.fragment && f.mContainerId == op.fragment.mContainerId) {
                            op.removed.add(f);
                            mManager.removeFragment(f, mAddToBackStack);
                        }
                    }
                    enter(op.fragment, mEnterAnim);
                    break;
                case REMOVE:
                    mManager.removeFragment(op.fragment, mAddToBackStack);
                    break;
                default:
                    op.fragment.setHidden(op.cmd == HIDE);
            }
        }
        if (mAddToBackStack) mManager.mBackStack.add(this);
        if (!mSharedElements) return;
        for (Op op : mOps) {
            Fragment f = op.fragment;
            if ((op.cmd == ADD || op.cmd == REPLACE) && f.mSharedElementEnterTransition instanceof Transition
                    && f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                TransitionManager.beginDelayedTransition((ViewGroup) f.mView.getParent(),
                        (Transition) f.mSharedElementEnterTransition);
            }
        }
    }

    /** Reverses the steps, last first (popBackStack). */
    void undo() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            switch (op.cmd) {
                case ADD:
                    mManager.removeFragment(op.fragment, false);
                    break;
                case REPLACE:
                    mManager.removeFragment(op.fragment, false);
                    for (Fragment f : op.removed) enter(f, mPopEnterAnim);
                    break;
                case REMOVE:
                    enter(op.fragment, mPopEnterAnim);
                    break;
                default:
                    op.fragment.setHidden(op.cmd != HIDE);
            }
        }
    }
}
