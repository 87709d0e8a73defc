/*
 * Binds the fragment_security layout to three typed fields: a LinearLayout, a NestedScrollView and
 * a RelativeLayout container. inflate builds the tree and passes it to bind. bind looks up the two
 * ids in order and throws a NullPointerException naming the first missing one. The third field is
 * not looked up at all: bind fills it with the root itself.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class FragmentSecurityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearValveContainer;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Refers to the same object as rootView and getRoot(), because bind sets it from the root rather
   * than by id.
   */
  @NonNull
  public final RelativeLayout relativeSecurityContainerLy;

  private FragmentSecurityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearValveContainer, @NonNull NestedScrollView nestedScrollView,
      @NonNull RelativeLayout relativeSecurityContainerLy) {
    this.rootView = rootView;
    this.linearValveContainer = linearValveContainer;
    this.nestedScrollView = nestedScrollView;
    this.relativeSecurityContainerLy = relativeSecurityContainerLy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_security, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecurityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.linear_valve_container;
      LinearLayout linearValveContainer = rootView.findViewById(id);
      if (linearValveContainer == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // No lookup happens here, so this step cannot break. It fails only if the root is not a
      // RelativeLayout, and then it throws ClassCastException before the constructor runs.
      RelativeLayout relativeSecurityContainerLy = (RelativeLayout) rootView;

      // The root is passed twice, once as the private rootView and once as
      // relativeSecurityContainerLy.
      return new FragmentSecurityBinding((RelativeLayout) rootView, linearValveContainer,
          nestedScrollView, relativeSecurityContainerLy);
    }
    // id still holds whichever of the two lookups failed, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
