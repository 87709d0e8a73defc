/*
 * Wraps the item_status layout, a RelativeLayout root holding a title TextView and a value
 * TextView, in an object with public fields for them. Inflation goes through inflate, which ends
 * in bind, or a caller can pass an existing tree straight to bind. bind checks the two children in
 * order and throws, naming the first absent id.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class ItemStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final TextView textTitleView;

  @NonNull
  public final TextView textValueView;

  private ItemStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeContainerLy, @NonNull TextView textTitleView,
      @NonNull TextView textValueView) {
    this.rootView = rootView;
    this.relativeContainerLy = relativeContainerLy;
    this.textTitleView = textTitleView;
    this.textValueView = textValueView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the caller's attachToParent flag alone decides whether
    // addView runs. A true flag with a null parent fails on that call.
    View root = inflater.inflate(R.layout.item_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup and before id is assigned, so a root of the wrong type
      // throws ClassCastException before any child is checked.
      RelativeLayout relativeContainerLy = (RelativeLayout) rootView;

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(R.id.text_title_view);
      if (textTitleView == null) {
        break missingId;
      }

      id = R.id.text_value_view;
      TextView textValueView = rootView.findViewById(R.id.text_value_view);
      if (textValueView == null) {
        break missingId;
      }

      return new ItemStatusBinding((RelativeLayout) rootView, relativeContainerLy, textTitleView,
          textValueView);
    }
    // Only reached after a break, and each break follows an assignment to id, so id always names
    // the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
