// Stand-in for AndroidX FragmentActivity (with the ComponentActivity parts the app uses): hosts a
// FragmentManager that follows the activity's lifecycle, pops its back stack on Back, and hands
// activity results to launchers made by registerForActivityResult.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    private static final int RESULT_REQUEST_BASE = 0xF000;

    final FragmentManager mFragments = new FragmentManager(this, null);
    private final ArrayList<Registration<?, ?>> mRegistrations = new ArrayList<>();

    private final class Registration<I, O> extends ActivityResultLauncher<I> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;
        final int requestCode;

        Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback, int requestCode) {
            this.contract = contract;
            this.callback = callback;
            this.requestCode = requestCode;
        }

        @Override
        public void launch(I input) {
            startActivityForResult(contract.createIntent(FragmentActivity.this, input), requestCode);
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // There is no lifecycle check here; AndroidX throws IllegalStateException when registering
        // once the activity is STARTED. Request codes here follow registration order.
        Registration<I, O> r = new Registration<>(contract, callback, RESULT_REQUEST_BASE + mRegistrations.size());
        mRegistrations.add(r);
        return r;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = requestCode - RESULT_REQUEST_BASE;
        if (i >= 0 && i < mRegistrations.size()) {
            mRegistrations.get(i).deliver(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatch(Fragment.VIEW_CREATED);
        mFragments.execPendingActions();
        mFragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatch(Fragment.RESUMED);
        mFragments.execPendingActions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatch(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatch(Fragment.INITIALIZING);
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackNow()) super.onBackPressed();
    }
}
