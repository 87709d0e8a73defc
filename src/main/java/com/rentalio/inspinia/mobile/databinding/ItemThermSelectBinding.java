/*
 * Wraps the item_therm_select layout, a RelativeLayout root holding two ImageViews and a title
 * TextView, in an object whose public fields give direct access to those views. The inflate
 * overloads build the tree and delegate to bind. bind finds every child by id in a set order and
 * throws on the first missing one, so a returned instance has no null fields.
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

public final class ItemThermSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final ImageView imageView;

  /**
   * Holds the root itself, not a child, and so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final TextView textTitleView;

  private ItemThermSelectBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkImage,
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
  public static ItemThermSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThermSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root get layout params sized for that
    // parent without being added to it yet.
    View root = inflater.inflate(R.layout.item_therm_select, parent, false);
    // Attaching is manual, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThermSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The order of these checks decides which id is reported: with both checkImage and
      // text_title_view absent, the message names checkImage.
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

      // A root that is not a RelativeLayout throws ClassCastException here, after both images have
      // been found.
      RelativeLayout relativeContainerLy = (RelativeLayout) rootView;

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(R.id.text_title_view);
      if (textTitleView == null) {
        break missingId;
      }

      return new ItemThermSelectBinding((RelativeLayout) rootView, checkImage, imageView,
          relativeContainerLy, textTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
