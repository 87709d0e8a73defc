/*
 * Binds the app_widget_scenario layout: a RelativeLayout root with block, on/off and status
 * ImageViews, an inner RelativeLayout container and a title TextView. Either inflate overload
 * builds the tree and defers to bind, which collects the children by ID one after another and
 * constructs the binding only if none is missing. relativeContainerLy is not looked up but taken
 * from the root, so it and getRoot return the same view.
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

public final class AppWidgetScenarioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageOnOffView;

  @NonNull
  public final ImageView imageStatusView;

  /**
   * Always the same object as rootView, assigned in bind by casting the root.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final RelativeLayout relativeContainerView;

  @NonNull
  public final TextView textTitleView;

  private AppWidgetScenarioBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageBlockView, @NonNull ImageView imageOnOffView,
      @NonNull ImageView imageStatusView, @NonNull RelativeLayout relativeContainerLy,
      @NonNull RelativeLayout relativeContainerView, @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.imageBlockView = imageBlockView;
    this.imageOnOffView = imageOnOffView;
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
  public static AppWidgetScenarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetScenarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the returned view is the layout's own
    // root; when attachToParent is true, parent is added to directly and must therefore be
    // non-null.
    View root = inflater.inflate(R.layout.app_widget_scenario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetScenarioBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.image_block_view;
      ImageView imageBlockView = rootView.findViewById(id);
      if (imageBlockView == null) {
        break missingId;
      }

      id = R.id.image_onOff_view;
      ImageView imageOnOffView = rootView.findViewById(id);
      if (imageOnOffView == null) {
        break missingId;
      }

      id = R.id.image_status_view;
      ImageView imageStatusView = rootView.findViewById(id);
      if (imageStatusView == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it cannot be null; if the root is not a
      // RelativeLayout this cast throws ClassCastException, before relative_container_view and
      // text_title_view are searched.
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

      return new AppWidgetScenarioBinding((RelativeLayout) rootView, imageBlockView, imageOnOffView,
          imageStatusView, relativeContainerLy, relativeContainerView, textTitleView);
    }
    // Only the first failing lookup is named; with both image_status_view and text_title_view
    // absent, the message names image_status_view because the block is left at that point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
