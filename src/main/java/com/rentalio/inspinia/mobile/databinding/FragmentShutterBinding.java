/*
 * Binds the fragment_shutter layout to typed view references. inflate builds the view tree from
 * that resource and hands its root to bind, which finds fourteen child views by id, checks each
 * for null, casts it, and passes them all to the private constructor. The resulting object holds
 * only these references and keeps no other state. Callers reach the root through getRoot and the
 * children through the public final fields. Lookups run in a fixed order, so the first absent id
 * stops binding and is the one reported.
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

public final class FragmentShutterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts whatever view it is given to
   * RelativeLayout, so a root of another class fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up as a plain View with no cast, so any view class carrying this id is accepted; the
   * same holds for upEffectView.
   */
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
  public final RelativeLayout relativeOpenLy;

  @NonNull
  public final RelativeLayout relativeStopLy;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  @NonNull
  public final AppCompatTextView textCloseView;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final AppCompatTextView textOpenView;

  @NonNull
  public final TextView textPositionView;

  @NonNull
  public final AppCompatTextView textStopView;

  @NonNull
  public final View upEffectView;

  /**
   * Reached only from bind, which has already null-checked every argument; the constructor itself
   * stores the references as given and checks nothing.
   */
  private FragmentShutterBinding(@NonNull RelativeLayout rootView, @NonNull View downEffectView,
      @NonNull AppCompatImageView imageCloseView, @NonNull AppCompatImageView imageOpenView,
      @NonNull AppCompatImageView imageStopView, @NonNull RelativeLayout relativeCloseLy,
      @NonNull RelativeLayout relativeOpenLy, @NonNull RelativeLayout relativeStopLy,
      @NonNull RelativeLayout relativeTitleContainer, @NonNull AppCompatTextView textCloseView,
      @NonNull TextView textDetailTitleView, @NonNull AppCompatTextView textOpenView,
      @NonNull TextView textPositionView, @NonNull AppCompatTextView textStopView,
      @NonNull View upEffectView) {
    this.rootView = rootView;
    this.downEffectView = downEffectView;
    this.imageCloseView = imageCloseView;
    this.imageOpenView = imageOpenView;
    this.imageStopView = imageStopView;
    this.relativeCloseLy = relativeCloseLy;
    this.relativeOpenLy = relativeOpenLy;
    this.relativeStopLy = relativeStopLy;
    this.relativeTitleContainer = relativeTitleContainer;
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
   * With no parent, the inflated root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentShutterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShutterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build layout parameters for the root;
    // attachment is done by hand below, so the value returned here is the layout's own root and
    // not the parent.
    View root = inflater.inflate(R.layout.fragment_shutter, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException; only
    // this step dereferences parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShutterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.down_effect_view;
      // findViewById searches rootView and its descendants; a null result breaks out of the
      // labelled block. For example, if image_open_view is absent, down_effect_view and
      // image_close_view are found, the third lookup breaks, and the message names
      // image_open_view.
      View downEffectView = rootView.findViewById(id);
      if (downEffectView == null) {
        break missingId;
      }

      id = R.id.image_close_view;
      // A view found under this id but of another class throws ClassCastException here; that case
      // is not turned into the missing-view message.
      AppCompatImageView imageCloseView = (AppCompatImageView) rootView.findViewById(id);
      if (imageCloseView == null) {
        break missingId;
      }

      id = R.id.image_open_view;
      AppCompatImageView imageOpenView = (AppCompatImageView) rootView.findViewById(id);
      if (imageOpenView == null) {
        break missingId;
      }

      id = R.id.image_stop_view;
      AppCompatImageView imageStopView = (AppCompatImageView) rootView.findViewById(id);
      if (imageStopView == null) {
        break missingId;
      }

      id = R.id.relative_close_ly;
      RelativeLayout relativeCloseLy = (RelativeLayout) rootView.findViewById(id);
      if (relativeCloseLy == null) {
        break missingId;
      }

      id = R.id.relative_open_ly;
      RelativeLayout relativeOpenLy = (RelativeLayout) rootView.findViewById(id);
      if (relativeOpenLy == null) {
        break missingId;
      }

      id = R.id.relative_stop_ly;
      RelativeLayout relativeStopLy = (RelativeLayout) rootView.findViewById(id);
      if (relativeStopLy == null) {
        break missingId;
      }

      id = R.id.relative_title_container;
      RelativeLayout relativeTitleContainer = (RelativeLayout) rootView.findViewById(id);
      if (relativeTitleContainer == null) {
        break missingId;
      }

      id = R.id.text_close_view;
      AppCompatTextView textCloseView = (AppCompatTextView) rootView.findViewById(id);
      if (textCloseView == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = (TextView) rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_open_view;
      AppCompatTextView textOpenView = (AppCompatTextView) rootView.findViewById(id);
      if (textOpenView == null) {
        break missingId;
      }

      id = R.id.text_position_view;
      TextView textPositionView = (TextView) rootView.findViewById(id);
      if (textPositionView == null) {
        break missingId;
      }

      id = R.id.text_stop_view;
      AppCompatTextView textStopView = (AppCompatTextView) rootView.findViewById(id);
      if (textStopView == null) {
        break missingId;
      }

      id = R.id.up_effect_view;
      View upEffectView = rootView.findViewById(id);
      if (upEffectView == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has passed, so a missing child is reported
      // before a wrongly typed root.
      return new FragmentShutterBinding((RelativeLayout) rootView, downEffectView, imageCloseView,
          imageOpenView, imageStopView, relativeCloseLy, relativeOpenLy, relativeStopLy,
          relativeTitleContainer, textCloseView, textDetailTitleView, textOpenView, textPositionView,
          textStopView, upEffectView);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry name, so the exception names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
