// Stand-in for AndroidX GridLayoutManager: a vertical LinearLayoutManager with spanCount items per row.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        // No check here; AndroidX throws for a span count below 1.
        mSpanCount = spanCount;
    }

    @Override
    int spans() {
        return mSpanCount;
    }
}
