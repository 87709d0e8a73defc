/*
 * Wraps the item_server layout, a RelativeLayout root holding a check ImageView and a title
 * TextView, in an object with public fields for those views. The inflate overloads create the tree
 * and pass it to bind. bind resolves each child by id and throws, naming the first absent id, so
 * callers never receive a partly filled instance.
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

public final class ItemServerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkImage;

  /**
   * Holds the root view itself, not a child, so it is the same object as getRoot.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final TextView textTitleView;

  private ItemServerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkImage,
      @NonNull RelativeLayout relativeContainerLy, @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.relativeContainerLy = relativeContainerLy;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens in the addView call below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.checkImage;
      ImageView checkImage = rootView.findViewById(R.id.checkImage);
      if (checkImage == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the root is some other ViewGroup type. It runs
      // after checkImage is found, so a missing checkImage is reported first.
      RelativeLayout relativeContainerLy = (RelativeLayout) rootView;

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(R.id.text_title_view);
      if (textTitleView == null) {
        break missingId;
      }

      return new ItemServerBinding((RelativeLayout) rootView, checkImage, relativeContainerLy,
          textTitleView);
    }
    // Converts the failing numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
