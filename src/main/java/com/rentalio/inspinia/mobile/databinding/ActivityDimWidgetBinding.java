/*
 * Binds the views of activity_dim_widget to final fields, including a BoxedVertical seek bar from
 * an external library and three text views. Unlike the sibling bindings, myCon is not looked up by
 * id; it is the root view itself cast to RelativeLayout, so rootView and myCon are one object.
 * bind checks the remaining seven ids in order and throws NullPointerException naming the first
 * one missing.
 */
package com.rentalio.inspinia.mobile.databinding;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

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

public final class ActivityDimWidgetBinding implements ViewBinding {
  /**
   * The root of the layout that this binding holds. There are no
   * guarantees on the state of the layout, other than the fact that
   * it has been fully inflated and can be modified.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageOnOffView;

  /**
   * Same object as rootView, so it can never be reported as a missing view.
   */
  @NonNull
  public final RelativeLayout myCon;

  /**
   * Açma kapama butonu
   */
  @NonNull
  public final RelativeLayout relativeCloseLy;

  /**
   * Dim Seekbar Container
   */
  @NonNull
  public final RelativeLayout relativeSeekContainer;

  @NonNull
  public final BoxedVertical seekDimmerBar;

  /**
   * Dimmer isim view
   */
  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textDimValView;

  /**
   * Duum cubugu alt kısmındaki yazı
   */
  @NonNull
  public final TextView textPowerStatusView;

  private ActivityDimWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageOnOffView, @NonNull RelativeLayout myCon,
      @NonNull RelativeLayout relativeCloseLy, @NonNull RelativeLayout relativeSeekContainer,
      @NonNull BoxedVertical seekDimmerBar, @NonNull TextView textDetailTitleView,
      @NonNull TextView textDimValView, @NonNull TextView textPowerStatusView) {
    this.rootView = rootView;
    this.imageOnOffView = imageOnOffView;
    this.myCon = myCon;
    this.relativeCloseLy = relativeCloseLy;
    this.relativeSeekContainer = relativeSeekContainer;
    this.seekDimmerBar = seekDimmerBar;
    this.textDetailTitleView = textDetailTitleView;
    this.textDimValView = textDimValView;
    this.textPowerStatusView = textPowerStatusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDimWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDimWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so bind gets the inflated root. parent then decides only whether
    // addView runs, and it must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_dim_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDimWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Order is image_onOff_view, then the root cast, then relative_close_ly,
    // relative_seekContainer, seek_dimmer_bar and the three text views. For example, a missing
    // seek_dimmer_bar is reported even when a later text view is also missing.
    missingId: {
      id = R.id.image_onOff_view;
      ImageView imageOnOffView = rootView.findViewById(id);
      if (imageOnOffView == null) {
        break missingId;
      }

      // The root view itself is the myCon layout
      RelativeLayout myCon = (RelativeLayout) rootView;

      // If the root is not a RelativeLayout, the cast above throws ClassCastException before this
      // or any later id is checked, and no missing-view message is produced.
      id = R.id.relative_close_ly;
      RelativeLayout relativeCloseLy = rootView.findViewById(id);
      if (relativeCloseLy == null) {
        break missingId;
      }

      id = R.id.relative_seekContainer;
      RelativeLayout relativeSeekContainer = rootView.findViewById(id);
      if (relativeSeekContainer == null) {
        break missingId;
      }

      id = R.id.seek_dimmer_bar;
      // The generic result is cast to BoxedVertical, so a different view class under this id fails
      // with ClassCastException rather than the missing-view error.
      BoxedVertical seekDimmerBar = rootView.findViewById(id);
      if (seekDimmerBar == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_dim_val_view;
      TextView textDimValView = rootView.findViewById(id);
      if (textDimValView == null) {
        break missingId;
      }

      id = R.id.text_power_status_view;
      TextView textPowerStatusView = rootView.findViewById(id);
      if (textPowerStatusView == null) {
        break missingId;
      }

      // myCon and the cast rootView are passed as two arguments but are the same RelativeLayout.
      return new ActivityDimWidgetBinding((RelativeLayout) rootView, imageOnOffView, myCon,
          relativeCloseLy, relativeSeekContainer, seekDimmerBar, textDetailTitleView,
          textDimValView, textPowerStatusView);
    }
    // id still holds the last id assigned before the break, so the message names the first view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
