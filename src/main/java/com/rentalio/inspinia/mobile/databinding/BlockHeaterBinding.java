/*
 * Wraps the block_heater layout, whose root is a CardView, in an object that holds that card and
 * six required child views, so callers read typed fields instead of repeating lookups. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up each child by ID in a
 * fixed order. It then either constructs the binding or throws a NullPointerException naming the
 * first ID it could not find. An instance holds only the final references captured at construction
 * and exposes the root through getRoot.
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

public final class BlockHeaterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, because bind passes the single cast root for both parameters.
   */
  @NonNull
  public final CardView cardHeater;

  @NonNull
  public final ImageView imageArrowView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageEffectView;

  @NonNull
  public final SwitchMaterial mSwitch;

  @NonNull
  public final TextView textRoomTempView;

  @NonNull
  public final TextView textTitleView;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private BlockHeaterBinding(@NonNull CardView rootView, @NonNull CardView cardHeater,
      @NonNull ImageView imageArrowView, @NonNull ImageView imageBlockView,
      @NonNull ImageView imageEffectView, @NonNull SwitchMaterial mSwitch,
      @NonNull TextView textRoomTempView, @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardHeater = cardHeater;
    this.imageArrowView = imageArrowView;
    this.imageBlockView = imageBlockView;
    this.imageEffectView = imageEffectView;
    this.mSwitch = mSwitch;
    this.textRoomTempView = textRoomTempView;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockHeaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockHeaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it, but attachToRoot
    // is always false, so the returned view is the card itself and not the parent.
    View root = inflater.inflate(R.layout.block_heater, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockHeaterBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // A root that is not a CardView fails here with ClassCastException, before any child lookup
      // runs.
      CardView cardHeater = (CardView) rootView;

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

      id = R.id.text_room_temp_view;
      TextView textRoomTempView = rootView.findViewById(id);
      if (textRoomTempView == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new BlockHeaterBinding((CardView) rootView, cardHeater, imageArrowView, imageBlockView,
          imageEffectView, mSwitch, textRoomTempView, textTitleView);
    }
    // For example, if the switch lookup returns null, id still holds R.id.mSwitch, getResourceName
    // turns it into its full "package:id/mSwitch" form for the message, and the two text views are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
