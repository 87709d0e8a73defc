// Stand-in for AndroidX LinearLayoutManager: places the items one after another, vertically or
// horizontally (GridLayoutManager puts several side by side on each line).
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int mOrientation;

    /** Only reverseLayout false is used by the app. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Not validated; AndroidX throws IllegalArgumentException for an orientation other than
        // HORIZONTAL or VERTICAL.
        mOrientation = orientation;
    }

    int spans() {
        return 1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean vertical = mOrientation == VERTICAL;
        int spans = spans();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int cross = vertical ? getWidth() - crossStart - getPaddingRight() : getHeight() - crossStart - getPaddingBottom();
        int cell = Math.max(cross, 0) / spans;
        int pos = vertical ? getPaddingTop() : getPaddingLeft();
        int n = state.getItemCount();
        View[] line = new View[spans];
        // Every item is measured and laid out, even those off screen, unlike AndroidX, which fills
        // only the visible area and scrolls.
        for (int first = 0; first < n; first += spans) {
            int count = Math.min(spans, n - first), size = 0;
            for (int k = 0; k < count; k++) {
                View v = line[k] = recycler.getViewForPosition(first + k);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                int mh = lp.leftMargin + lp.rightMargin, mv = lp.topMargin + lp.bottomMargin;
                int cellSpec = View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY);
                int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(ViewGroup.getChildMeasureSpec(vertical ? cellSpec : free, mh, lp.width),
                        ViewGroup.getChildMeasureSpec(vertical ? free : cellSpec, mv, lp.height));
                size = Math.max(size, vertical ? v.getMeasuredHeight() + mv : v.getMeasuredWidth() + mh);
            }
            for (int k = 0; k < count; k++) {
                View v = line[k];
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                int c = crossStart + k * cell;
                int left = (vertical ? c : pos) + lp.leftMargin, top = (vertical ? pos : c) + lp.topMargin;
                v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
            }
            pos += size;
        }
    }
}
