// Stand-in for AndroidX DialogFragment: a fragment whose view is shown in its own Dialog, shown while
// the fragment is started and removed from its manager when the dialog is dismissed.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = 0;

    private int mTheme;
    private Dialog mDialog;
    private boolean mRemoving;

    /**
     * Only the theme is kept; the style is ignored, unlike AndroidX.
     */
    public void setStyle(int style, int theme) {
        mTheme = theme;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), mTheme);
    }

    public void show(FragmentManager manager, String tag) {
        mRemoving = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
        removeSelf();
    }

    private void removeSelf() {
        if (mRemoving || !isAdded()) return;
        mRemoving = true;
        mFragmentManager.beginTransaction().remove(this).commit();
    }

    @Override
    LayoutInflater viewInflater() {
        // Always gets a null saved state, unlike AndroidX.
        mDialog = onCreateDialog(null);
        mDialog.setOnDismissListener(d -> removeSelf());
        return LayoutInflater.from(mDialog.getContext());
    }

    @Override
    void placeView(ViewGroup container) {
        mDialog.setContentView(mView);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) mDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) mDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
