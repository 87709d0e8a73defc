/*
 * Wraps the popup_room_list layout, a RelativeLayout root holding one RecyclerView, in an object
 * that exposes that list. The inflate overloads build the tree and call bind. bind checks for the
 * list by id and throws, naming it, if it is absent.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class PopupRoomListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerRoomListView;

  private PopupRoomListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerRoomListView) {
    this.rootView = rootView;
    this.recyclerRoomListView = recyclerRoomListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRoomListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater gives the root no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached. When attachToParent is true, addView attaches the root and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.popup_room_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRoomListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler_room_list_view;
      RecyclerView recyclerRoomListView = rootView.findViewById(R.id.recycler_room_list_view);
      if (recyclerRoomListView == null) {
        break missingId;
      }

      // The cast runs after the list lookup, so a missing list is reported before a wrong root
      // type would cause ClassCastException.
      return new PopupRoomListBinding((RelativeLayout) rootView, recyclerRoomListView);
    }
    // Reached only when the list lookup fails, so the message always names
    // recycler_room_list_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
