/*
 * Binds the item_empty_control layout, which exposes only its root RelativeLayout. inflate builds
 * the view from that resource and bind wraps it, looking up no child views.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class ItemEmptyControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ItemEmptyControlBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_empty_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyControlBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null view is caught here explicitly and reported
    // with the parameter name instead of failing inside the cast or later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The only check on the view's class is this cast, which throws ClassCastException if the root
    // is not a RelativeLayout.
    return new ItemEmptyControlBinding((RelativeLayout) rootView);
  }
}
