/*
 * Binds the shutter widget layout, giving typed access to open, stop and close images, texts and
 * RelativeLayout holders, a close-page holder, a title, a position text and two effect views.
 * inflate turns activity_shutter_widget into a view tree and hands it to bind. bind resolves
 * fourteen children by id in a fixed sequence under the root and builds the binding only if all
 * exist. rootContainer is taken from the root itself rather than looked up, so it and getRoot()
 * are the same object. Only bind calls the private constructor, so no field is ever null on a live
 * instance.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class ActivityShutterWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View downEffectView;

  @NonNull
  public final AppCompatImageView imageCloseView;

  @NonNull
  public final AppCompatImageView imageOpenView;

  @NonNull
  public final AppCompatImageView imageStopView;

  @NonNull
  public final RelativeLayout relativeCloseLy;

  @NonNull
  public final RelativeLayout relativeClosePageLy;

  @NonNull
  public final RelativeLayout relativeOpenLy;

  @NonNull
  public final RelativeLayout relativeStopLy;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final AppCompatTextView textCloseView;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final AppCompatTextView textOpenView;

  @NonNull
  public final AppCompatTextView textPositionView;

  @NonNull
  public final AppCompatTextView textStopView;

  @NonNull
  public final View upEffectView;

  /**
   * Sixteen parameters in the order bind passes them: the root, then each view in alphabetical
   * field order; many share a type, so swapping two would still compile but store the wrong view.
   */
  private ActivityShutterWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull View downEffectView, @NonNull AppCompatImageView imageCloseView,
      @NonNull AppCompatImageView imageOpenView, @NonNull AppCompatImageView imageStopView,
      @NonNull RelativeLayout relativeCloseLy, @NonNull RelativeLayout relativeClosePageLy,
      @NonNull RelativeLayout relativeOpenLy, @NonNull RelativeLayout relativeStopLy,
      @NonNull RelativeLayout rootContainer, @NonNull AppCompatTextView textCloseView,
      @NonNull TextView textDetailTitleView, @NonNull AppCompatTextView textOpenView,
      @NonNull AppCompatTextView textPositionView, @NonNull AppCompatTextView textStopView,
      @NonNull View upEffectView) {
    this.rootView = rootView;
    this.downEffectView = downEffectView;
    this.imageCloseView = imageCloseView;
    this.imageOpenView = imageOpenView;
    this.imageStopView = imageStopView;
    this.relativeCloseLy = relativeCloseLy;
    this.relativeClosePageLy = relativeClosePageLy;
    this.relativeOpenLy = relativeOpenLy;
    this.relativeStopLy = relativeStopLy;
    this.rootContainer = rootContainer;
    this.textCloseView = textCloseView;
    this.textDetailTitleView = textDetailTitleView;
    this.textOpenView = textOpenView;
    this.textPositionView = textPositionView;
    this.textStopView = textStopView;
    this.upEffectView = upEffectView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes are not turned into layout
   * params until the caller attaches the view.
   */
  @NonNull
  public static ActivityShutterWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShutterWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it build layout params while the add below
    // stays optional; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_shutter_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShutterWidgetBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view so the failing id can be reported.
    int id;
    missingId: {
      // Each lookup searches the whole subtree beneath the root, so these views may be nested at
      // any depth.
      id = R.id.down_effect_view;
      View downEffectView = rootView.findViewById(id);
      if (downEffectView == null) {
        break missingId;
      }

      id = R.id.image_close_view;
      AppCompatImageView imageCloseView = rootView.findViewById(id);
      if (imageCloseView == null) {
        break missingId;
      }

      id = R.id.image_open_view;
      AppCompatImageView imageOpenView = rootView.findViewById(id);
      if (imageOpenView == null) {
        break missingId;
      }

      id = R.id.image_stop_view;
      AppCompatImageView imageStopView = rootView.findViewById(id);
      if (imageStopView == null) {
        break missingId;
      }

      id = R.id.relative_close_ly;
      RelativeLayout relativeCloseLy = rootView.findViewById(id);
      if (relativeCloseLy == null) {
        break missingId;
      }

      id = R.id.relative_close_page_ly;
      RelativeLayout relativeClosePageLy = rootView.findViewById(id);
      if (relativeClosePageLy == null) {
        break missingId;
      }

      id = R.id.relative_open_ly;
      RelativeLayout relativeOpenLy = rootView.findViewById(id);
      if (relativeOpenLy == null) {
        break missingId;
      }

      id = R.id.relative_stop_ly;
      RelativeLayout relativeStopLy = rootView.findViewById(id);
      if (relativeStopLy == null) {
        break missingId;
      }

      // Not a lookup and never breaks: the root itself is reused, and a root that is not a
      // RelativeLayout throws ClassCastException here, after the first eight views have been
      // found.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.text_close_view;
      AppCompatTextView textCloseView = rootView.findViewById(id);
      if (textCloseView == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      // Declared as a plain TextView while its siblings are AppCompatTextView, so this assignment
      // only requires the found view to be some TextView.
      TextView textDetailTitleView = rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_open_view;
      AppCompatTextView textOpenView = rootView.findViewById(id);
      if (textOpenView == null) {
        break missingId;
      }

      id = R.id.text_position_view;
      AppCompatTextView textPositionView = rootView.findViewById(id);
      if (textPositionView == null) {
        break missingId;
      }

      id = R.id.text_stop_view;
      AppCompatTextView textStopView = rootView.findViewById(id);
      if (textStopView == null) {
        break missingId;
      }

      // Last in the sequence, so when several views are missing the earlier one wins; with
      // image_open_view and up_effect_view both absent, the message names image_open_view.
      id = R.id.up_effect_view;
      View upEffectView = rootView.findViewById(id);
      if (upEffectView == null) {
        break missingId;
      }

      return new ActivityShutterWidgetBinding((RelativeLayout) rootView, downEffectView,
          imageCloseView, imageOpenView, imageStopView, relativeCloseLy, relativeClosePageLy,
          relativeOpenLy, relativeStopLy, rootContainer, textCloseView, textDetailTitleView,
          textOpenView, textPositionView, textStopView, upEffectView);
    }
    // Runs only after a break, with id holding the failed lookup, so the message carries that
    // resource's full package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
