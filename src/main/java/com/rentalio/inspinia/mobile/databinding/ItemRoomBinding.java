/*
 * Wraps the item_room layout, whose RelativeLayout root holds two ImageViews and a TextView, in an
 * object with public fields for those views. Both inflate overloads end in bind, and bind can also
 * be called on a view inflated elsewhere. bind looks up each child by id and throws if one is
 * absent, so every constructed instance has all fields set.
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

public final class ItemRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final ImageView imageView;

  /**
   * Holds the same object as rootView, because bind casts the root itself into this field instead
   * of finding a child by id.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final TextView textTitleView;

  private ItemRoomBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkImage,
      @NonNull ImageView imageView, @NonNull RelativeLayout relativeContainerLy,
      @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.imageView = imageView;
    this.relativeContainerLy = relativeContainerLy;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // is false, so any attaching is done by the addView below, and that call needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.checkImage;
      ImageView checkImage = rootView.findViewById(R.id.checkImage);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException instead of the
      // missing-view exception.
      RelativeLayout relativeContainerLy = (RelativeLayout) rootView;

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(R.id.text_title_view);
      if (textTitleView == null) {
        break missingId;
      }

      return new ItemRoomBinding((RelativeLayout) rootView, checkImage, imageView,
          relativeContainerLy, textTitleView);
    }
    // getResourceName turns the stored numeric id into its resource name, so the message names the
    // view, for example the image_view entry when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
