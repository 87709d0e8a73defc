/*
 * Binds the block_status_list layout: a CardView root, stored both as the root and as cardDimmer,
 * holding three images and a title text. inflate builds the tree and gives its root to bind. bind
 * casts the root first, then finds the four children in a fixed order and builds the binding only
 * if none is missing. The first absent id ends the search, and its resource name goes into a
 * NullPointerException.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class BlockStatusListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, so changes made through cardDimmer also show through getRoot().
   */
  @NonNull
  public final CardView cardDimmer;

  @NonNull
  public final ImageView imageArrowView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageEffectView;

  @NonNull
  public final TextView textTitleView;

  private BlockStatusListBinding(@NonNull CardView rootView, @NonNull CardView cardDimmer,
      @NonNull ImageView imageArrowView, @NonNull ImageView imageBlockView,
      @NonNull ImageView imageEffectView, @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardDimmer = cardDimmer;
    this.imageArrowView = imageArrowView;
    this.imageBlockView = imageBlockView;
    this.imageEffectView = imageEffectView;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockStatusListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockStatusListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new card itself; parent is used only to
    // build its layout params.
    View root = inflater.inflate(R.layout.block_status_list, parent, false);
    if (attachToParent) {
      // Added before bind runs, so a missing child makes bind throw while the card is already in
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockStatusListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Casting before the lookups makes a root that is not a CardView fail with
      // ClassCastException before any child is checked.
      CardView cardDimmer = (CardView) rootView;

      id = R.id.image_arrow_view;
      // findViewById casts the match to ImageView; a view with this id but an unrelated class
      // throws ClassCastException rather than the missing-view exception.
      ImageView imageArrowView = rootView.findViewById(id);
      if (imageArrowView == null) {
        break missingId;
      }

      id = R.id.image_block_view;
      ImageView imageBlockView = rootView.findViewById(id);
      if (imageBlockView == null) {
        break missingId;
      }

      id = R.id.image_effect_view;
      ImageView imageEffectView = rootView.findViewById(id);
      if (imageEffectView == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new BlockStatusListBinding((CardView) rootView, cardDimmer, imageArrowView, imageBlockView,
          imageEffectView, textTitleView);
    }
    // Example: with image_effect_view missing, the two earlier images are found, id is left at
    // R.id.image_effect_view, and the message ends in id/image_effect_view; text_title_view is not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
