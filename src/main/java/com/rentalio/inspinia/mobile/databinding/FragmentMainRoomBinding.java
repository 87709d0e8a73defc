/*
 * Binds the fragment_main_room layout: a RelativeLayout root holding a tab strip container, a
 * TabLayout, a list button, an indicator, a title text and a ViewPager2. inflate creates the tree
 * and hands the root to bind. bind resolves the six child views in a fixed order and either builds
 * the binding or throws naming the first ID it could not find. The public final fields then serve
 * as direct handles for the fragment's code.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentMainRoomBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; the six public fields below point to descendants of
   * this same view, not to copies.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageRoomListButton;

  @NonNull
  public final View indicator;

  @NonNull
  public final RelativeLayout relativeRoomTabLy;

  @NonNull
  public final TabLayout roomTabLayout;

  @NonNull
  public final AppCompatTextView textViewListTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so an instance exists only after bind has found every required view; no field can be
   * null.
   */
  private FragmentMainRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton imageRoomListButton, @NonNull View indicator,
      @NonNull RelativeLayout relativeRoomTabLy, @NonNull TabLayout roomTabLayout,
      @NonNull AppCompatTextView textViewListTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.imageRoomListButton = imageRoomListButton;
    this.indicator = indicator;
    this.relativeRoomTabLy = relativeRoomTabLy;
    this.roomTabLayout = roomTabLayout;
    this.textViewListTitle = textViewListTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent with no attachment, so the root gets no LayoutParams from a
   * container at this point.
   */
  @NonNull
  public static FragmentMainRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching: attaching here would make inflate return the parent rather
    // than the layout root. The parent is still used to build the root's LayoutParams, and addView
    // attaches it afterwards. A true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_main_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainRoomBinding bind(@NonNull View rootView) {
    // The checks run from image_room_list_button to view_pager, and each break leaves id on the
    // view that failed. If both room_tab_layout and view_pager were missing, only room_tab_layout
    // is reported, because the block exits at the first failure.
    int id;
    missingId: {
      id = R.id.image_room_list_button;
      ImageButton imageRoomListButton = rootView.findViewById(id);
      if (imageRoomListButton == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.relative_room_tab_ly;
      RelativeLayout relativeRoomTabLy = rootView.findViewById(id);
      if (relativeRoomTabLy == null) {
        break missingId;
      }

      id = R.id.room_tab_layout;
      TabLayout roomTabLayout = rootView.findViewById(id);
      if (roomTabLayout == null) {
        break missingId;
      }

      id = R.id.textView_list_title;
      AppCompatTextView textViewListTitle = rootView.findViewById(id);
      if (textViewListTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout. findViewById also
      // matches rootView itself, so a child ID equal to the root's would resolve to the root.
      return new FragmentMainRoomBinding((RelativeLayout) rootView, imageRoomListButton, indicator,
          relativeRoomTabLy, roomTabLayout, textViewListTitle, viewPager);
    }
    // getResourceName turns the numeric ID into the package:type/entry form, so the message reads
    // as a resource name rather than an integer. The local String shares its name with the block
    // label, which Java allows because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
