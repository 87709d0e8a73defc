/*
 * Binds the block_dimmer layout, whose CardView root holds arrow, block and effect ImageViews, a
 * SwitchMaterial and a title TextView. inflate builds the tree and bind collects those children by
 * ID, refusing to build the binding if any is absent and naming the first missing ID in the thrown
 * exception. cardDimmer and getRoot refer to the same CardView.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class BlockDimmerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Set in bind from the root by cast, never by ID, so it always equals rootView.
   */
  @NonNull
  public final CardView cardDimmer;

  @NonNull
  public final ImageView imageArrowView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageEffectView;

  /**
   * The layout element with ID mSwitch must be a SwitchMaterial or a subclass; otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchMaterial mSwitch;

  @NonNull
  public final TextView textTitleView;

  private BlockDimmerBinding(@NonNull CardView rootView, @NonNull CardView cardDimmer,
      @NonNull ImageView imageArrowView, @NonNull ImageView imageBlockView,
      @NonNull ImageView imageEffectView, @NonNull SwitchMaterial mSwitch,
      @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardDimmer = cardDimmer;
    this.imageArrowView = imageArrowView;
    this.imageBlockView = imageBlockView;
    this.imageEffectView = imageEffectView;
    this.mSwitch = mSwitch;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockDimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockDimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView after inflation keeps the returned view the card itself; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.block_dimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockDimmerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a CardView fails with ClassCastException
      // before any ID is looked up.
      CardView cardDimmer = (CardView) rootView;

      id = R.id.image_arrow_view;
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

      id = R.id.mSwitch;
      SwitchMaterial mSwitch = rootView.findViewById(id);
      if (mSwitch == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new BlockDimmerBinding((CardView) rootView, cardDimmer, imageArrowView, imageBlockView,
          imageEffectView, mSwitch, textTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With both mSwitch and text_title_view absent, the message names mSwitch, since the lookups
    // stop at the first break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
