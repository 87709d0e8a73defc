/*
 * Wraps the popup_cam_list layout, a RelativeLayout root holding one RecyclerView, in an object
 * that exposes that list. The inflate overloads create the tree and call bind. bind checks for the
 * list by id and throws, naming that id, if it is absent.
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

public final class PopupCamListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerCamListView;

  private PopupCamListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerCamListView) {
    this.rootView = rootView;
    this.recyclerCamListView = recyclerCamListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCamListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from the inflater, so whoever shows it must
    // size it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. Attaching is left to the addView below, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_cam_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCamListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler_cam_list_view;
      RecyclerView recyclerCamListView = rootView.findViewById(R.id.recycler_cam_list_view);
      if (recyclerCamListView == null) {
        break missingId;
      }

      // The root is cast only here, after the lookup, so a missing list is reported before any
      // ClassCastException from a wrong root type.
      return new PopupCamListBinding((RelativeLayout) rootView, recyclerCamListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
