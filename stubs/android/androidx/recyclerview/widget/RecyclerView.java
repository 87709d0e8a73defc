// Stand-in for AndroidX RecyclerView: creates and binds a view holder per adapter item, has its
// layout manager place them, and rebinds on the adapter's notify calls. All items are kept as children.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * There is no touch scrolling: no touch handling is added to the plain ViewGroup, unlike AndroidX.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            for (ViewHolder h : mHolders) if (h != null) h.mBound = false;
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // No item animations; AndroidX animates inserts and removals with its
            // DefaultItemAnimator by default.
            offset(positionStart, itemCount);
            for (int i = 0; i < itemCount && positionStart <= mHolders.size(); i++) mHolders.add(positionStart, null);
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount && positionStart < mHolders.size(); i++) recycle(mHolders.remove(positionStart));
            offset(positionStart, -itemCount);
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
        for (ViewHolder h : mHolders) recycle(h);
        mHolders.clear();
        mPool.clear();
        mAdapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(mObserver);
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        // No check that the layout manager is free; AndroidX throws IllegalArgumentException if it
        // is already attached to another RecyclerView.
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    private void offset(int from, int by) {
        for (ViewHolder h : mHolders) if (h != null && h.mPosition >= from) h.mPosition += by;
    }

    private void recycle(ViewHolder h) {
        if (h == null) return;
        removeView(h.itemView);
        h.mPosition = NO_POSITION;
        h.mBound = false;
        ArrayList<ViewHolder> scrap = mPool.get(h.mItemViewType);
        if (scrap == null) mPool.put(h.mItemViewType, scrap = new ArrayList<>());
        // The pool has no size limit; AndroidX keeps at most five holders per view type by
        // default.
        scrap.add(h);
    }

    private void layoutChildren(int width, int height) {
        mLayout.mWidth = width;
        mLayout.mHeight = height;
        mLayout.onLayoutChildren(mRecycler, mState);
        while (mHolders.size() > mState.getItemCount()) recycle(mHolders.remove(mHolders.size() - 1));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mAdapter == null || mLayout == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        layoutChildren(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
        int right = 0, bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            right = Math.max(right, c.getRight() + lp.rightMargin);
            bottom = Math.max(bottom, c.getBottom() + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(right + getPaddingRight(), widthSpec),
                resolveSize(bottom + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter != null && mLayout != null) layoutChildren(r - l, b - t);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Works without a layout manager; AndroidX throws IllegalStateException there.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** Hands the layout manager the bound view of each position. */
    public final class Recycler {
        /**
         * No range check: AndroidX throws IndexOutOfBoundsException for a position outside the
         * adapter's item count.
         */
        public View getViewForPosition(int position) {
            while (mHolders.size() <= position) mHolders.add(null);
            int type = mAdapter.getItemViewType(position);
            ViewHolder h = mHolders.get(position);
            if (h != null && h.mItemViewType != type) {
                recycle(h);
                h = null;
            }
            if (h == null) {
                ArrayList<ViewHolder> scrap = mPool.get(type);
                h = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1)
                        : mAdapter.createViewHolder(RecyclerView.this, type);
                mHolders.set(position, h);
            }
            if (h.itemView.getParent() == null) addView(h.itemView);
            if (!h.mBound || h.mPosition != position) mAdapter.bindViewHolder(h, position);
            return h.itemView;
        }
    }

    public final class State {
        public int getItemCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            // No check that itemView is unattached; AndroidX throws IllegalStateException if it
            // already has a parent.
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            holder.mBound = true;
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Duplicates and nulls are accepted; AndroidX throws for both, and unregistering an
            // unknown observer throws too.
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onChanged();
        }

        public final void notifyItemInserted(int position) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeInserted(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeRemoved(position, 1);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        boolean mBound;

        public ViewHolder(View itemView) {
            // No null check; AndroidX throws IllegalArgumentException for a null itemView.
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mWidth, mHeight;

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getPaddingLeft() {
            return mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView.getPaddingBottom();
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
