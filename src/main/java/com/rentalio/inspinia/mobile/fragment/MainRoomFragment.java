/*
 * Shows one RoomFragment for each IApiPage in a ViewPager2 with a matching TabLayout, plus a
 * button that opens RoomListFragment to jump to a room. Pager and tabs drive each other. A tab
 * selection moves the pager through onTabSelectedListener, and a page change selects the tab while
 * that listener is briefly removed. selectedPage follows the current page and is handed to the
 * room list sheet. As on the dashboard, the page list is static and the view is built once per
 * instance.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.PopupRoomsAdapter;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.util.CustomPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class MainRoomFragment extends BaseFragment {
    private View rootView;
    private static List<IApiPage> iApiPages;
    private ViewPager2 viewPager;
    private IApiPage selectedPage = null;
    TabLayout tabLayout;
    CustomPagerAdapter pagerAdapter;

    public MainRoomFragment() {
    }

    /**
     * The first page becomes selected. An empty non-null list makes get(0) throw, and the catch
     * then replaces the static list with an empty one.
     */
    public MainRoomFragment(List<IApiPage> iApiPages) {
        try {
            if (iApiPages != null) {
                MainRoomFragment.iApiPages = iApiPages;
                this.selectedPage = iApiPages.get(0);
            } else {
                MainRoomFragment.iApiPages = new ArrayList<>();
            }
        } catch (Exception e) {
            MainRoomFragment.iApiPages = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_main_room, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);
        // The pager neither saves nor restores its own state, so each new view starts from the
        // adapter built below.
        viewPager.setSaveEnabled(false);
        tabLayout = rootView.findViewById(R.id.room_tab_layout);
        List<Fragment> fragments = new ArrayList<>();

        try {
            if (MainRoomFragment.iApiPages != null && MainRoomFragment.iApiPages.size() > 0) {
                for (int i = 0; i < MainRoomFragment.iApiPages.size(); i++) {
                    fragments.add(new RoomFragment(MainRoomFragment.iApiPages.get(i)));

                    // Each tab is added and then fetched back by the same index i, pairing tab i
                    // with page i.
                    tabLayout.addTab(tabLayout.newTab());
                    TabLayout.Tab tab = tabLayout.getTabAt(i);

                    // The "titles" property is passed through getTitle; an empty result shows
                    // "Room" instead.
                    String title = iApiPages.get(i).getProperty().get("titles");
                    if (tab != null) {
                        String titleStr = getTitle(title);
                        tab.setText(titleStr.isEmpty() ? "Room" : titleStr);
                    }
                }

                // The tab strip is shown only when there are at least two rooms.
                if (MainRoomFragment.iApiPages.size() > 1) {
                    rootView.findViewById(R.id.relative_room_tab_ly).setVisibility(View.VISIBLE);
                    PopupRoomsAdapter roomsAdapter = new PopupRoomsAdapter(iApiPages, new PopupRoomsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            TabLayout.Tab tab = tabLayout.getTabAt(position);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    });
                } else {
                    rootView.findViewById(R.id.relative_room_tab_ly).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A failure part-way is recorded to Crashlytics, and the pager is still set up with
            // the fragments added before the failure.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        pagerAdapter = new CustomPagerAdapter(getActivity(), fragments);
        setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedPage in step with swipes, so the room list sheet opens on the page
                // being shown.
                selectedPage = iApiPages.get(position);
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    // Select the tab without triggering the tab listener back into the pager
                    tabLayout.clearOnTabSelectedListeners();
                    tab.select();
                    // Clearing removes every tab listener, and this re-add leaves only this one
                    // registered. Because it is attached only here, tapping a tab moves the pager
                    // only after the pager has reported a selected page once.
                    tabLayout.addOnTabSelectedListener(onTabSelectedListener);
                }
            }
        });

        rootView.findViewById(R.id.image_room_list_button).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                try {
                    // The sheet gets the static page list and the current page. On a pick, the
                    // pager moves to the index whose id matches, which fires onPageSelected and so
                    // selects the tab. For example, picking the room stored third sets item 2.
                    RoomListFragment bottomSheet = new RoomListFragment(selectedPage, MainRoomFragment.iApiPages, new RoomListFragment.EventListener() {
                        @Override
                        public void OnSelected(IApiPage iApiPage) {
                            try {
                                selectedPage = iApiPage;
                                for (int i = 0; i < iApiPages.size(); i++) {
                                    if (selectedPage != null && selectedPage.getId().equals(iApiPages.get(i).getId())) {
                                        viewPager.setCurrentItem(i);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Shown through the child fragment manager, so the sheet is tied to this
                    // fragment.
                    bottomSheet.show(getChildFragmentManager(), null);
                } catch (Exception e) {
                }
            }
        });

        return rootView;
    }

    /**
     * Created along with the fragment, so it already exists when onPageSelected first adds it.
     */
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void setAdapter(CustomPagerAdapter adapter) {
        // Detaching first makes the pager drop any pages from a previous adapter before the new
        // one is set.
        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter);
    }
}
