// Stand-in for AndroidX FragmentStateAdapter: each ViewPager2 page is a container holding the view of
// the fragment made by createFragment, added to the activity's fragment manager.
package androidx.viewpager2.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentManager mFragmentManager;
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    public abstract Fragment createFragment(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment == null) mFragments.put(position, fragment = createFragment(position));
        // Fragments are added without a container and their views are moved into the page by hand,
        // and none is ever removed or has its state saved, unlike AndroidX.
        if (!fragment.isAdded()) mFragmentManager.beginTransaction().add(fragment, "f" + position).commitNow();
        View view = fragment.getView();
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        FrameLayout container = (FrameLayout) holder.itemView;
        container.removeAllViews();
        container.addView(view);
    }
}
