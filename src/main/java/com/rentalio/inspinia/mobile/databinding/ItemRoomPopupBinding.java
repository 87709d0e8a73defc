/*
 * Wraps the item_room_popup layout, a RelativeLayout root with an ImageView, a separator View and
 * a TextView, in an object with one public field per view. The inflate overloads build the view
 * tree and hand it to bind, which finds the children by id in a fixed order. Construction goes
 * only through bind, so a missing child ends in an exception rather than a null field.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class ItemRoomPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageRoomView;

  /**
   * Holds the root itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textNameView;

  private ItemRoomPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageRoomView,
      @NonNull RelativeLayout relativeContainerLy, @NonNull View separator,
      @NonNull TextView textNameView) {
    this.rootView = rootView;
    this.imageRoomView = imageRoomView;
    this.relativeContainerLy = relativeContainerLy;
    this.separator = separator;
    this.textNameView = textNameView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no LayoutParams for the root, so the caller must set
    // them when adding it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, addView attaches the root
    // afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_room_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image_room_view;
      ImageView imageRoomView = rootView.findViewById(R.id.image_room_view);
      if (imageRoomView == null) {
        break missingId;
      }

      RelativeLayout relativeContainerLy = (RelativeLayout) rootView;

      // The separator is kept as a plain View, so any view type with this id satisfies the lookup.
      id = R.id.separator;
      View separator = rootView.findViewById(R.id.separator);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text_name_view;
      TextView textNameView = rootView.findViewById(R.id.text_name_view);
      if (textNameView == null) {
        break missingId;
      }

      return new ItemRoomPopupBinding((RelativeLayout) rootView, imageRoomView,
          relativeContainerLy, separator, textNameView);
    }
    // The id holds whichever lookup failed. If both separator and text_name_view are absent, the
    // message names separator, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
