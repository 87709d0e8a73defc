/*
 * Binds the block_shutter_detail layout, a RelativeLayout root with fourteen child views. inflate
 * builds the tree and passes the root to bind. bind finds each child by id, going through the ids
 * in alphabetical order, and constructs the binding only after all fourteen are non-null. The root
 * is cast to RelativeLayout last, just before construction. A missing id ends the lookups and is
 * reported by its resource name in a NullPointerException.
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

public final class BlockShutterDetailBinding implements ViewBinding {
  /**
   * Same object as the view given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts any view class carrying this id and cannot throw
   * ClassCastException; callers get only View methods without casting it themselves.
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
  public final RelativeLayout relativeClosePageLy;

  @NonNull
  public final RelativeLayout relativeOpenLy;

  @NonNull
  public final RelativeLayout relativeStopLy;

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
   * Private; bind is the only caller and passes references it has already checked for null, so
   * every public field is non-null as annotated.
   */
  private BlockShutterDetailBinding(@NonNull RelativeLayout rootView, @NonNull View downEffectView,
      @NonNull AppCompatImageView imageCloseView, @NonNull AppCompatImageView imageOpenView,
      @NonNull AppCompatImageView imageStopView, @NonNull RelativeLayout relativeCloseLy,
      @NonNull RelativeLayout relativeClosePageLy, @NonNull RelativeLayout relativeOpenLy,
      @NonNull RelativeLayout relativeStopLy, @NonNull AppCompatTextView textCloseView,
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
   * With no parent, the root's layout_ attributes produce no layout params and the view is not
   * attached; the caller adds getRoot() to a hierarchy itself.
   */
  @NonNull
  public static BlockShutterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockShutterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new RelativeLayout itself, which bind needs;
    // passing true would return parent, and casting that in bind could fail.
    View root = inflater.inflate(R.layout.block_shutter_detail, parent, false);
    if (attachToParent) {
      // Attaching here happens before bind, so a bind failure leaves the new view already in
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind any existing tree, not only one from inflate; findViewById checks the root itself
   * too, so a root carrying one of these ids would be returned for that field.
   */
  @NonNull
  public static BlockShutterDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookups run alphabetically by id, and the first null decides the message: with
      // text_open_view and relative_stop_ly both absent, the exception names relative_stop_ly.
      id = R.id.down_effect_view;
      View downEffectView = rootView.findViewById(id);
      if (downEffectView == null) {
        break missingId;
      }

      id = R.id.image_close_view;
      // The generic findViewById casts the match to AppCompatImageView; a view with this id but
      // another class throws ClassCastException instead of the missing-view exception.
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

      id = R.id.text_close_view;
      AppCompatTextView textCloseView = rootView.findViewById(id);
      if (textCloseView == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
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
      // text_position_view is checked after text_open_view and before text_stop_view, so when it
      // is missing the later ids are never looked up.
      AppCompatTextView textPositionView = rootView.findViewById(id);
      if (textPositionView == null) {
        break missingId;
      }

      id = R.id.text_stop_view;
      AppCompatTextView textStopView = rootView.findViewById(id);
      if (textStopView == null) {
        break missingId;
      }

      id = R.id.up_effect_view;
      View upEffectView = rootView.findViewById(id);
      if (upEffectView == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root is cast to RelativeLayout only
      // now, so a root of another type fails with ClassCastException after every child was found.
      return new BlockShutterDetailBinding((RelativeLayout) rootView, downEffectView, imageCloseView,
          imageOpenView, imageStopView, relativeCloseLy, relativeClosePageLy, relativeOpenLy,
          relativeStopLy, textCloseView, textDetailTitleView, textOpenView, textPositionView,
          textStopView, upEffectView);
    }
    // Reached only through a break, with id still set to the failed lookup; getResourceName
    // returns package:id/entry, so a missing up_effect_view gives a message ending in
    // id/up_effect_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
