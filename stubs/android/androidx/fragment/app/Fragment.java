// Stand-in for AndroidX Fragment: a part of a screen with its own lifecycle, driven by its FragmentManager.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    boolean mAdded;
    boolean mHidden;
    int mContainerId;
    String mTag;
    View mView;
    Object mSharedElementEnterTransition;

    public Fragment() {
    }

    /**
     * Overrides need not call super here; AndroidX throws SuperNotCalledException when a lifecycle
     * override skips it.
     */
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Context requireContext() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public View getView() {
        return mView;
    }

    public final String getTag() {
        return mTag;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isVisible() {
        return isAdded() && !mHidden && mView != null && mView.getWindowToken() != null
                && mView.getVisibility() == View.VISIBLE;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(null, this);
            mChildFragmentManager.mState = mState;
        }
        return mChildFragmentManager;
    }

    public void setSharedElementEnterTransition(Object transition) {
        mSharedElementEnterTransition = transition;
    }

    LayoutInflater viewInflater() {
        return mHost.getLayoutInflater();
    }

    void placeView(ViewGroup container) {
        if (container != null) container.addView(mView);
    }

    void setHidden(boolean hidden) {
        if (mHidden == hidden) return;
        mHidden = hidden;
        if (mView != null) mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void dispatchChild(int state) {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatch(state);
    }

    /** Runs the lifecycle callbacks one step at a time until the fragment is in the given state. */
    void moveTo(int target) {
        while (mState < target) {
            switch (mState) {
                case INITIALIZING:
                    mHost = mFragmentManager.host();
                    onAttach(mHost);
                    // Every lifecycle callback here gets a null Bundle; AndroidX passes the saved
                    // state when a fragment is recreated.
                    onCreate(null);
                    break;
                case CREATED:
                    ViewGroup container = mFragmentManager.findContainer(mContainerId);
                    LayoutInflater inflater = viewInflater();
                    mView = onCreateView(inflater, container, null);
                    if (mView != null) {
                        if (mHidden) mView.setVisibility(View.GONE);
                        placeView(container);
                        onViewCreated(mView, null);
                    }
                    break;
                case VIEW_CREATED:
                    onStart();
                    break;
                case STARTED:
                    onResume();
                    break;
            }
            mState++;
            dispatchChild(mState);
        }
        while (mState > target) {
            dispatchChild(mState - 1);
            switch (mState) {
                case RESUMED:
                    onPause();
                    break;
                case STARTED:
                    onStop();
                    break;
                case VIEW_CREATED:
                    onDestroyView();
                    if (mView != null && mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mView.getParent()).removeView(mView);
                    }
                    mView = null;
                    break;
                case CREATED:
                    onDestroy();
                    onDetach();
                    mHost = null;
                    mChildFragmentManager = null;
                    break;
            }
            mState--;
        }
    }
}
