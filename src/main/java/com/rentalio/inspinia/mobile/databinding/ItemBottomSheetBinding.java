/*
 * Binds the item_bottom_sheet layout to an image view, a title text view, and the root
 * RelativeLayout. inflate builds the tree and hands its root to bind, which finds the two children
 * by id and null-checks them. The container field is the root itself, so getRoot and
 * relativeContainerLy refer to the same object.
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

public final class ItemBottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final TextView textTitleView;

  private ItemBottomSheetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull RelativeLayout relativeContainerLy, @NonNull TextView textTitleView) {
    this.rootView = rootView;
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
  public static ItemBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; with attachToParent true, a null parent fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.item_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id, so after a break the exception names the absent view;
      // image_view is checked before text_title_view.
      id = R.id.image_view;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so it has no missing-view check; a root that
      // is not a RelativeLayout throws ClassCastException here, before text_title_view is looked
      // up.
      RelativeLayout relativeContainerLy = (RelativeLayout) rootView;

      id = R.id.text_title_view;
      TextView textTitleView = (TextView) rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new ItemBottomSheetBinding((RelativeLayout) rootView, imageView, relativeContainerLy,
          textTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
