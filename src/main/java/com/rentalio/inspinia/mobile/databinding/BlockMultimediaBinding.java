/*
 * Binds the block_multimedia layout to an object holding its root card and five required children:
 * three ImageViews, a SwitchMaterial and a title TextView. inflate builds the tree and calls bind.
 * bind casts the root to CardView and looks up each child in a fixed order. It throws naming the
 * first missing ID, or returns the populated binding.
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

public final class BlockMultimediaBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same instance as rootView; bind passes the one cast root into both parameters.
   */
  @NonNull
  public final CardView cardMultimedia;

  @NonNull
  public final ImageView imageArrowView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageStatusView;

  @NonNull
  public final SwitchMaterial mSwitch;

  @NonNull
  public final TextView textTitleView;

  /**
   * Private, reached only from bind once all five lookups have succeeded.
   */
  private BlockMultimediaBinding(@NonNull CardView rootView, @NonNull CardView cardMultimedia,
      @NonNull ImageView imageArrowView, @NonNull ImageView imageBlockView,
      @NonNull ImageView imageStatusView, @NonNull SwitchMaterial mSwitch,
      @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardMultimedia = cardMultimedia;
    this.imageArrowView = imageArrowView;
    this.imageBlockView = imageBlockView;
    this.imageStatusView = imageStatusView;
    this.mSwitch = mSwitch;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockMultimediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockMultimediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so the returned view is the card itself; attaching, if requested,
    // follows.
    View root = inflater.inflate(R.layout.block_multimedia, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockMultimediaBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // A root that is not a CardView throws ClassCastException here, before any child is
      // searched.
      CardView cardMultimedia = (CardView) rootView;

      // id is set before each lookup, so when a check breaks out it still holds the ID that
      // returned null.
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

      id = R.id.image_status_view;
      ImageView imageStatusView = rootView.findViewById(id);
      if (imageStatusView == null) {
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

      return new BlockMultimediaBinding((CardView) rootView, cardMultimedia, imageArrowView,
          imageBlockView, imageStatusView, mSwitch, textTitleView);
    }
    // Example: with no mSwitch view, the three image lookups pass and id stays R.id.mSwitch, so
    // its resource name goes into the exception; the title view is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
