// Stand-in for AndroidX ViewPager2: shows its adapter's page for the current item (pages within the
// offscreen limit are built too, kept hidden) and tells its callbacks which page is selected.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Pages change only through setCurrentItem or adapter changes, and there is no swipe handling,
 * unlike AndroidX, which lets the user swipe between pages.
 */
public final class ViewPager2 extends FrameLayout {
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private RecyclerView.Adapter mAdapter;
    private final SparseArray<RecyclerView.ViewHolder> mPages = new SparseArray<>();
    private final ArrayList<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private int mCurrentItem;
    private int mOffscreenPageLimit;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuild();
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
        mAdapter = adapter;
        mCurrentItem = 0;
        rebuild();
        if (adapter == null) return;
        adapter.registerAdapterDataObserver(mObserver);
        // Like the first layout of a new adapter: report the page that is shown.
        post(() -> {
            if (mAdapter == adapter && adapter.getItemCount() > 0) dispatchSelected();
        });
    }

    /**
     * Any value is taken, and a value below zero acts as zero, unlike AndroidX, which throws
     * IllegalArgumentException for values below 1 other than OFFSCREEN_PAGE_LIMIT_DEFAULT.
     */
    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = limit;
        showPages();
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * The pager jumps straight to the page with no smooth scroll and no onPageScrollStateChanged
     * calls, unlike AndroidX, whose setCurrentItem scrolls smoothly by default.
     */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getItemCount() == 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getItemCount() - 1));
        if (item == mCurrentItem) return;
        mCurrentItem = item;
        showPages();
        dispatchSelected();
    }

    private void dispatchSelected() {
        for (OnPageChangeCallback c : new ArrayList<>(mCallbacks)) {
            c.onPageSelected(mCurrentItem);
            c.onPageScrolled(mCurrentItem, 0f, 0);
        }
    }

    private void rebuild() {
        removeAllViews();
        mPages.clear();
        if (mAdapter != null) mCurrentItem = Math.max(0, Math.min(mCurrentItem, mAdapter.getItemCount() - 1));
        showPages();
    }

    @SuppressWarnings("unchecked")
    private void showPages() {
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder page = mPages.get(i);
            if (page == null && Math.abs(i - mCurrentItem) <= Math.max(mOffscreenPageLimit, 0)) {
                page = mAdapter.createViewHolder(this, mAdapter.getItemViewType(i));
                mPages.put(i, page);
                addView(page.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mAdapter.bindViewHolder(page, i);
            }
            if (page != null) page.itemView.setVisibility(i == mCurrentItem ? View.VISIBLE : View.GONE);
        }
    }
}
