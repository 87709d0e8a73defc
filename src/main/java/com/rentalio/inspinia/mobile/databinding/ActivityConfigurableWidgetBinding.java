/*
 * Binds the four required children of activity_configurable_widget to final fields: a room list
 * button, a tab container, a room TabLayout and a RecyclerView. inflate builds the layout and
 * calls bind. bind looks each id up in turn and throws NullPointerException naming the first one
 * missing.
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

public final class ActivityConfigurableWidgetBinding implements ViewBinding {
  /**
   * The root of the layout that this binding holds. There are no
   * guarantees on the state of the layout, other than the fact that
   * it has been fully inflated and can be modified.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageRoomListButton;

  /**
   * Room Tab Layout Container.
   */
  @NonNull
  public final RelativeLayout lyTab;

  /**
   * Device list recycler view
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout roomTabLayout;

  private ActivityConfigurableWidgetBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityConfigurableWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigurableWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is kept false, and attaching is done by hand with addView, so
    // bind always receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_configurable_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigurableWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is image_room_list_button, ly_tab, recycler_view, room_tab_layout. The first
    // null breaks out with id still set to that view's id.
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

      // All four views exist at this point. The root cast fails with ClassCastException if the
      // layout root is not a RelativeLayout.
      return new ActivityConfigurableWidgetBinding((RelativeLayout) rootView, imageRoomListButton,
          lyTab, recyclerView, roomTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
