/*
 * Wraps the launcher screen layout in an object with typed references to its root, a logo image
 * and a LinearProgressIndicator, so callers reach them without their own lookups. Either inflate
 * overload builds the view tree and hands it to bind. bind finds both children by id, checks that
 * each exists and only then calls the private constructor, so the public fields are never null
 * once an instance exists.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ActivityLauncherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageLogoView;

  @NonNull
  public final LinearProgressIndicator indicator;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private ActivityLauncherBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageLogoView, @NonNull LinearProgressIndicator indicator) {
    this.rootView = rootView;
    this.imageLogoView = imageLogoView;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it only supplies layout params and adding
    // happens separately below; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view so the failing id can be reported.
    int id;
    missingId: {
      id = R.id.image_logo_view;
      ImageView imageLogoView = rootView.findViewById(id);
      if (imageLogoView == null) {
        break missingId;
      }

      id = R.id.indicator;
      LinearProgressIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      return new ActivityLauncherBinding((RelativeLayout) rootView, imageLogoView, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
