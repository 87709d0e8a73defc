/*
 * Binds the app_widget_dimmer layout, giving typed access to three ImageViews, an inner
 * RelativeLayout and a title TextView under a RelativeLayout root. inflate creates the tree from
 * the layout resource and hands it to bind, which looks up each child by ID in a fixed order and
 * builds the binding only when all are present. The root is exposed twice, through getRoot and
 * through relativeContainerLy, and both refer to the same object.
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

public final class AppWidgetDimmerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageOnOffView;

  @NonNull
  public final ImageView imageStatusView;

  /**
   * Refers to the same RelativeLayout as rootView; bind takes it from the root by cast, not by an
   * ID lookup.
   */
  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final RelativeLayout relativeContainerView;

  @NonNull
  public final TextView textTitleView;

  private AppWidgetDimmerBinding(@NonNull RelativeLayout rootView,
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
  public static AppWidgetDimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetDimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching is done afterwards by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.app_widget_dimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetDimmerBinding bind(@NonNull View rootView) {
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

      // No null check is needed because this is the given root itself; a root of another type
      // fails this cast with ClassCastException before the last two lookups run.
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

      return new AppWidgetDimmerBinding((RelativeLayout) rootView, imageBlockView, imageOnOffView,
          imageStatusView, relativeContainerLy, relativeContainerView, textTitleView);
    }
    // id still names the lookup that returned null, e.g. R.id.relative_container_view when the
    // three images were found but that container was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
