// Stand-in for AndroidX ActivityResult: the result code and data an activity returned.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    private final int mResultCode;

    /**
     * Drops the Intent; AndroidX keeps it for getData().
     */
    public ActivityResult(int resultCode, Intent data) {
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }
}
