/*
 * Shows a ViewPager2 of DashboardFragment pages, one for each IApiPage, above a row of indicator
 * dots that follows the scroll position. The page list is static and is set by the argument
 * constructor, so any instance, including one made with the no-argument constructor, builds from
 * the last list passed in. The view is inflated once and reused. onViewCreated builds the child
 * fragments and the adapter only on its first call, and setAdapter rebuilds the dots before
 * attaching the adapter.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.util.CustomPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainDashboardFragment extends BaseFragment {
    private View rootView;
    /**
     * Static, so it is shared by every instance and outlives each one.
     */
    private static List<IApiPage> iApiPages;
    private LinearLayout pageControlView;
    private ViewPager2 viewPager;
    private List<Fragment> fragments;
    private boolean adminDialogIsShowing;

    public MainDashboardFragment() {
    }

    /**
     * A null argument stores an empty list rather than keeping the previous one.
     */
    public MainDashboardFragment(List<IApiPage> iApiPages) {
        try {
            if (iApiPages != null)
                MainDashboardFragment.iApiPages = iApiPages;
            else
                MainDashboardFragment.iApiPages = new ArrayList<>();
        } catch (Exception e) {
            MainDashboardFragment.iApiPages = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // As in MainRoomFragment the view is kept, so a tab shown again keeps the pager whose page
        // fragments are already added.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_main_dashboard, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);
        pageControlView = rootView.findViewById(R.id.linear_page_control_ly);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Child fragments are built only once per instance; the kept view already has its adapter.
        if (fragments == null) {
            fragments = new ArrayList<>();

            // Still null if no instance was ever built with a list; the pager then gets no pages.
            if (MainDashboardFragment.iApiPages != null) {
                for (IApiPage iApiPage : MainDashboardFragment.iApiPages) {
                    DashboardFragment dashboardFragment = new DashboardFragment(iApiPage);
                    fragments.add(dashboardFragment);
                }
            }
        } else {
            return;
        }


        setAdapter(new CustomPagerAdapter(getActivity(), fragments));
        // Keeps one page on each side of the current one created while off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Highlight the page indicator dot for the current page
                for (int i = 0; i < pageControlView.getChildCount(); i++) {
                    ImageView imageView = (ImageView) pageControlView.getChildAt(i);
                    if (position == i) {
                        imageView.setBackgroundResource(R.drawable.circle_active);
                    } else {
                        imageView.setBackgroundResource(R.drawable.circle_passive);
                    }
                }
                if (getContext() == null)
                    return;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setAdapter(CustomPagerAdapter adapter) {
        // The old adapter is detached first, so the pager drops its pages before the dots are
        // rebuilt and the new adapter is set.
        viewPager.setAdapter(null);
        pageControlView.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageView view = new ImageView(getContext());
            // With a single page, its ImageView gets no margin or background here. With two or
            // more, each dot gets a 12 px right margin and the passive circle. For example, three
            // pages give three passive dots, and onPageScrolled later turns the current one
            // active.
            if (adapter.getItemCount() > 1) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 12, 0);
                view.setLayoutParams(lp);
                view.setBackgroundResource(R.drawable.circle_passive);
            }
            pageControlView.addView(view);
        }
        viewPager.setAdapter(adapter);
    }
}
