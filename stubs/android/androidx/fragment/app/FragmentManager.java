// Stand-in for AndroidX FragmentManager: holds the added fragments of an activity or a parent fragment,
// runs transactions (on the main looper, or at once with commitNow) and keeps the back stack.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mActivity;
    final Fragment mParent;
    int mState = Fragment.INITIALIZING;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    public void popBackStack() {
        enqueue(this::popBackStackNow);
    }

    boolean popBackStackNow() {
        execPendingActions();
        if (mBackStack.isEmpty()) return false;
        mBackStack.remove(mBackStack.size() - 1).undo();
        return true;
    }

    FragmentActivity host() {
        return mParent == null ? mActivity : mParent.mHost;
    }

    ViewGroup findContainer(int id) {
        if (id == 0) return null;
        View v = mParent == null ? mActivity.findViewById(id)
                : mParent.mView == null ? null : mParent.mView.findViewById(id);
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    void enqueue(Runnable action) {
        mPending.add(action);
        if (mPending.size() == 1) mHandler.post(this::execPendingActions);
    }

    /**
     * Runs on the calling thread with no reentrancy check; AndroidX throws IllegalStateException
     * if transactions are executed while it is already executing them.
     */
    void execPendingActions() {
        while (!mPending.isEmpty()) mPending.remove(0).run();
    }

    void dispatch(int state) {
        mState = state;
        for (Fragment f : getFragments()) f.moveTo(state);
    }

    void addFragment(Fragment f) {
        f.mFragmentManager = this;
        f.mAdded = true;
        if (!mAdded.contains(f)) mAdded.add(f);
        f.moveTo(mState);
    }

    /** A fragment kept for the back stack stays created, without its view. */
    void removeFragment(Fragment f, boolean keep) {
        mAdded.remove(f);
        f.mAdded = false;
        f.moveTo(keep ? Math.min(mState, Fragment.CREATED) : Fragment.INITIALIZING);
    }
}
