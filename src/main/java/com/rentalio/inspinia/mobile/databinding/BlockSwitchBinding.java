/*
 * Binds the block_switch layout: a CardView root, kept both as the root and as cardSwitch, holding
 * two images, a SwitchMaterial and a title text. inflate builds the tree and passes its root to
 * bind. bind casts the root, then looks up the four children in a fixed order and constructs the
 * binding only when all are present. A missing child ends the lookups and its resource name goes
 * into a NullPointerException message.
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

public final class BlockSwitchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardSwitch;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageStatusView;

  /**
   * Typed as SwitchMaterial, so bind's lookup casts to it; a view with this id but a different
   * class throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final SwitchMaterial mSwitch;

  @NonNull
  public final TextView textTitleView;

  private BlockSwitchBinding(@NonNull CardView rootView, @NonNull CardView cardSwitch,
      @NonNull ImageView imageBlockView, @NonNull ImageView imageStatusView,
      @NonNull SwitchMaterial mSwitch, @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardSwitch = cardSwitch;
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
  public static BlockSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new card; parent only supplies its
    // layout params.
    View root = inflater.inflate(R.layout.block_switch, parent, false);
    if (attachToParent) {
      // Attached before bind, so a missing child leaves the card in parent when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockSwitchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Casting before the lookups makes a root that is not a CardView fail with
      // ClassCastException before any child is checked; the same object fills both rootView and
      // cardSwitch.
      CardView cardSwitch = (CardView) rootView;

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

      // The switch is checked third, so if both it and text_title_view are absent, the exception
      // names the switch's id.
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

      return new BlockSwitchBinding((CardView) rootView, cardSwitch, imageBlockView, imageStatusView,
          mSwitch, textTitleView);
    }
    // Reached only through a break; getResourceName turns id into package:id/entry, so a missing
    // image_status_view gives a message ending in id/image_status_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
