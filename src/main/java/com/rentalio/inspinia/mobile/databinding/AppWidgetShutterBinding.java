/*
 * Binds the app_widget_shutter layout, a RelativeLayout root containing block and status
 * ImageViews, an inner RelativeLayout container and a title TextView. inflate creates the tree and
 * passes it to bind, which finds each child by ID in order and builds the binding only when every
 * lookup has returned a view. relativeContainerLy is the root itself, so it is identical to what
 * getRoot returns.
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

public final class AppWidgetShutterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageStatusView;

  /**
   * Same object as rootView; bind assigns it from the root by cast instead of by ID.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final RelativeLayout relativeContainerView;

  @NonNull
  public final TextView textTitleView;

  private AppWidgetShutterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageBlockView, @NonNull ImageView imageStatusView,
      @NonNull RelativeLayout relativeContainerLy, @NonNull RelativeLayout relativeContainerView,
      @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.imageBlockView = imageBlockView;
    this.imageStatusView = imageStatusView;
    this.relativeContainerLy = relativeContainerLy;
    this.relativeContainerView = relativeContainerView;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetShutterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetShutterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, keeping the inflated root as the view given to bind; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.app_widget_shutter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetShutterBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.image_block_view;
      ImageView imageBlockView = rootView.findViewById(id);
      if (imageBlockView == null) {
        break missingId;
      }

      id = R.id.image_status_view;
      ImageView imageStatusView = rootView.findViewById(id);
      if (imageStatusView == null) {
        break missingId;
      }

      // Obtained by casting the root, so no null check applies; a root of another type throws
      // ClassCastException here, after the two image lookups and before the remaining two.
      RelativeLayout relativeContainerLy = (RelativeLayout) rootView;

      id = R.id.relative_container_view;
      RelativeLayout relativeContainerView = rootView.findViewById(id);
      if (relativeContainerView == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new AppWidgetShutterBinding((RelativeLayout) rootView, imageBlockView, imageStatusView,
          relativeContainerLy, relativeContainerView, textTitleView);
    }
    // id holds the ID whose lookup broke the block, e.g. R.id.image_status_view when
    // image_block_view was found but that view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
