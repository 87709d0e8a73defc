/*
 * Shows one room at a time as a grid of control blocks, with one tab for each page in the list it
 * was given. onCreateView inflates the layout once and builds the tabs from each page's "titles"
 * property. It fills the grid from the first page, and createRoomPage rebuilds the grid whenever a
 * tab is selected. When there is more than one page, a drop-down popup lists the rooms, and
 * picking one selects the matching tab, which in turn reloads the grid. A floating button morphs
 * into a panel and back with a container transform, and a second popup of filter rows is wired to
 * filterButtonClickListener.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.ControlBlockAdapter;
import com.rentalio.inspinia.mobile.adapter.PopupRoomsAdapter;
import com.rentalio.inspinia.mobile.api.IApiControlBlockList;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.util.AutoFitGridLayoutManager;
import com.rentalio.inspinia.mobile.util.BlockType;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.transition.platform.MaterialArcMotion;
import com.google.android.material.transition.platform.MaterialContainerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomsFragment extends BaseFragment {

    RecyclerView recyclerView;
    RecyclerView recyclerRoomsView;
    ImageView imageRoomsButton;
    TabLayout tabLayout;

    View rootView;
    View roomListView;
    PopupWindow roomsPopupWindow;
    Animation rotateForward;
    Animation rotateBackward;
    /**
     * Pages in tab order: index i of this list backs tab i and row i of the room popup.
     */
    private List<IApiPage> iApiPages;

    View filterView;
    PopupWindow filterPopupWindow;

    RelativeLayout filterAllView;
    RelativeLayout filterLightingView;
    RelativeLayout filterCurtainView;
    RelativeLayout filterMultimediaView;
    RelativeLayout filterThermostatView;
    RelativeLayout filterOthersView;
    RelativeLayout detailContainer;

    /**
     * Keeps the caller's list reference; onCreateView builds the tabs from it, so its order fixes
     * the tab order.
     */
    public RoomsFragment(List<IApiPage> iApiPages) {
        this.iApiPages = iApiPages;
    }

    /**
     * With an empty list no tabs, grid adapter or room popup rows are created, but the tab
     * listener and floating buttons are still set up.
     */
    public RoomsFragment() {
        iApiPages = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached, so a later call returns it unchanged and skips adding tabs
        // and listeners a second time; without this check the tabs would be appended again.
        if (rootView != null) return rootView;

        rootView = inflater.inflate(R.layout.fragment_rooms, container, false);
        initViews(inflater);

        // Column width is half the screen width after 16dp of spacing; for example, with 48px of
        // spacing on a 1080px screen, (1080 - 48) / 2 = 516px is handed to the grid layout
        // manager.
        float spacing = pxFromDp(16.0F);
        int width = (int) ((getScreenWidth() - spacing) / 2f);

        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(getContext(), width);
        recyclerView.setLayoutManager(layoutManager);

        if (iApiPages.size() > 0) {

            for (int i = 0; i < iApiPages.size(); i++) {

                // Each tab is added and then fetched back at index i, so tab positions match list
                // indices, which onTabSelected relies on.
                tabLayout.addTab(tabLayout.newTab());

                TabLayout.Tab tab = tabLayout.getTabAt(i);

                HashMap<String, String> properties = iApiPages.get(i).getProperty();
                String roomNames = properties.get("titles");
                String roomImageUrl = properties.get("image");

                if (tab != null) {
                    String title = getTitle(roomNames);
                    // A page whose title resolves to an empty string is labelled "Room".
                    if (title.isEmpty())
                        title = "Room";
                    tab.setText(title);
                }
            }

            // The first page is loaded directly because the tab listener is only registered
            // further down, so the selection TabLayout makes while the first tab is added does not
            // reach it.
            createRoomPage(iApiPages.get(0));

            LinearLayoutManager layoutManagerList = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerRoomsView.setLayoutManager(layoutManagerList);

            // The room picker strip is shown only with two or more pages; with a single page it is
            // hidden and its popup list gets no adapter.
            if (iApiPages.size() > 1) {
                rootView.findViewById(R.id.relative_room_tab_ly).setVisibility(View.VISIBLE);
                PopupRoomsAdapter roomsAdapter = new PopupRoomsAdapter(iApiPages, new PopupRoomsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Selecting the tab fires onTabSelected, which reloads the grid; the popup
                        // closes only when a tab exists at that position.
                        TabLayout.Tab tab = tabLayout.getTabAt(position);
                        if (tab != null) {
                            tab.select();
                            roomsPopupWindow.dismiss();
                        }
                    }
                });
                recyclerRoomsView.setAdapter(roomsAdapter);

            } else {
                rootView.findViewById(R.id.relative_room_tab_ly).setVisibility(View.GONE);
            }

        }

        // Registered after the tabs exist; each selection replaces the grid adapter with one built
        // from the page at the tab's position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                createRoomPage(iApiPages.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rotateForward = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forward);
        rotateBackward = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_backward);

        FloatingActionButton fab = rootView.findViewById(R.id.fab_filter);
        FloatingActionButton closeFab = rootView.findViewById(R.id.fab_close);

        // One transform is shared by both buttons; each click sets its start and end views before
        // the transition so the morph runs in the right direction.
        MaterialContainerTransform transform = new MaterialContainerTransform();
        transform.setPathMotion(new MaterialArcMotion());
        transform.setElevationShadowEnabled(true);
        transform.setScrimColor(Color.TRANSPARENT);
        transform.setContainerColor(Color.TRANSPARENT);
        transform.setStartDelay(0L);
        transform.setFadeMode(MaterialContainerTransform.FADE_MODE_OUT);

        RelativeLayout mView = rootView.findViewById(R.id.mView);

        closeFab.setOnClickListener(v -> {
            transform.setStartView(mView);
            transform.setEndView(fab);

            // beginDelayedTransition records the current state, and the visibility changes that
            // follow are animated from the start view to the end view within the fragment's
            // container.
            TransitionManager.beginDelayedTransition(container, transform);
            fab.setVisibility(View.VISIBLE);

            mView.setVisibility(View.GONE);
            closeFab.setVisibility(View.GONE);
        });

        fab.setOnClickListener(v -> {
            transform.setStartView(fab);
            transform.setEndView(mView);

            TransitionManager.beginDelayedTransition(container, transform);

            // The filter button becomes INVISIBLE rather than GONE, so it keeps its place in the
            // layout while the panel and close button are shown.
            fab.setVisibility(View.INVISIBLE);
            mView.setVisibility(View.VISIBLE);
            closeFab.setVisibility(View.VISIBLE);
        });

        return rootView;
    }

    /**
     * Hides all six filter rows, then swaps in a new adapter for the page's control blocks; a null
     * page, or a page with no control list, returns after hiding and leaves the previous adapter
     * in place.
     */
    private void createRoomPage(IApiPage selectedPage) {

        filterAllView.setVisibility(View.GONE);
        filterLightingView.setVisibility(View.GONE);
        filterCurtainView.setVisibility(View.GONE);
        filterMultimediaView.setVisibility(View.GONE);
        filterThermostatView.setVisibility(View.GONE);
        filterOthersView.setVisibility(View.GONE);

        IApiControlBlockList controlBlocks = null;

        if (selectedPage != null)
            controlBlocks = selectedPage.getControls();

        if (controlBlocks == null) return;

        ControlBlockAdapter adapter = new ControlBlockAdapter(controlBlocks);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after rootView is inflated, since the lookups here go through it or through the two
     * popup layouts inflated here.
     */
    private void initViews(LayoutInflater inflater) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        imageRoomsButton = rootView.findViewById(R.id.image_room_list_button);
        tabLayout = rootView.findViewById(R.id.room_tab_layout);

        // The popup layouts are inflated with no parent because each is shown in its own window;
        // the true flag makes each popup focusable.
        roomListView = inflater.inflate(R.layout.popup_room_list, null);
        roomsPopupWindow = new PopupWindow(roomListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        recyclerRoomsView = roomListView.findViewById(R.id.recycler_room_list_view);

        filterView = inflater.inflate(R.layout.popup_filter, null);
        filterPopupWindow = new PopupWindow(filterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        filterAllView = filterView.findViewById(R.id.filter_all_view);
        filterAllView.setOnClickListener(filterButtonClickListener);
        filterLightingView = filterView.findViewById(R.id.filter_lighting_view);
        filterLightingView.setOnClickListener(filterButtonClickListener);
        filterCurtainView = filterView.findViewById(R.id.filter_curtain_view);
        filterCurtainView.setOnClickListener(filterButtonClickListener);
        filterMultimediaView = filterView.findViewById(R.id.filter_multimedia_view);
        filterMultimediaView.setOnClickListener(filterButtonClickListener);
        filterThermostatView = filterView.findViewById(R.id.filter_therm_view);
        filterThermostatView.setOnClickListener(filterButtonClickListener);
        filterOthersView = filterView.findViewById(R.id.filter_others_view);
        filterOthersView.setOnClickListener(filterButtonClickListener);

        // A touch on the room popup's content that no child view consumes closes the popup;
        // returning true marks the touch as handled.
        roomListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                roomsPopupWindow.dismiss();
                return true;
            }
        });

        imageRoomsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room popup opens below the tapped button.
                roomsPopupWindow.showAsDropDown(v);
            }
        });
    }

    /**
     * Filter rows are told apart by their view tag: "ALL", "Lighting", "Curtain", "Multimedia" and
     * "Thermostat" map to their block types, and any other tag string falls to BlockType.Other.
     * The filter popup is closed after every choice.
     */
    private final View.OnClickListener filterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();

            switch (tag) {
                case "ALL":
                    filterBlocksWithType(BlockType.ALL);
                    break;
                case "Lighting":
                    filterBlocksWithType(BlockType.Lightening);
                    break;
                case "Curtain":
                    filterBlocksWithType(BlockType.Curtain);
                    break;
                case "Multimedia":
                    filterBlocksWithType(BlockType.Multimedia);
                    break;
                case "Thermostat":
                    filterBlocksWithType(BlockType.Thermostat);
                    break;
                default:
                    filterBlocksWithType(BlockType.Other);
            }

            filterPopupWindow.dismiss();
        }
    };

    private void filterBlocksWithType(BlockType type) {
    }
}
