/*
 * Holds typed references to the views of fragment_block_selection: an ImageButton, a
 * RelativeLayout tab container, a RecyclerView and a TabLayout, all under a RelativeLayout root.
 * The inflate overloads build the tree, optionally attach it to the parent, and hand it to bind.
 * bind resolves the four children by id in a fixed order and builds the immutable instance only
 * when all are found; otherwise it throws, naming the first missing id.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentBlockSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageRoomListButton;

  @NonNull
  public final RelativeLayout lyTab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout roomTabLayout;

  private FragmentBlockSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton imageRoomListButton, @NonNull RelativeLayout lyTab,
      @NonNull RecyclerView recyclerView, @NonNull TabLayout roomTabLayout) {
    this.rootView = rootView;
    this.imageRoomListButton = imageRoomListButton;
    this.lyTab = lyTab;
    this.recyclerView = recyclerView;
    this.roomTabLayout = roomTabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the returned root
    // is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done separately below, so bind receives
    // the layout's own root and never the parent. A true attachToParent with a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.fragment_block_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockSelectionBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // The lookups run in the order image_room_list_button, ly_tab, recycler_view, room_tab_layout.
    // If ly_tab and recycler_view are both absent, the exception names ly_tab.
    missingId: {
      id = R.id.image_room_list_button;
      ImageButton imageRoomListButton = rootView.findViewById(id);
      if (imageRoomListButton == null) {
        break missingId;
      }

      id = R.id.ly_tab;
      RelativeLayout lyTab = rootView.findViewById(id);
      if (lyTab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.room_tab_layout;
      TabLayout roomTabLayout = rootView.findViewById(id);
      if (roomTabLayout == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast fails with ClassCastException if
      // the root is not a RelativeLayout.
      return new FragmentBlockSelectionBinding((RelativeLayout) rootView, imageRoomListButton,
          lyTab, recyclerView, roomTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never gets a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
