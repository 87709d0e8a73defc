/*
 * Wraps the block_thermostat layout, whose root is a CardView, and exposes its three images, the
 * switch and three text views as typed final fields. Both inflate overloads build the view tree
 * and pass its root to bind. bind looks up each child by id, in a fixed order. It either returns a
 * binding with every field set, or throws an exception naming the first id it could not find.
 * Instances come only from bind, so one binding always refers to a single view tree.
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

public final class BlockThermostatBinding implements ViewBinding {
  /**
   * Holds the same object as cardThermostat, because bind passes the cast root for both
   * constructor arguments.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardThermostat;

  @NonNull
  public final ImageView imageArrowView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageEffectView;

  @NonNull
  public final SwitchMaterial mSwitch;

  @NonNull
  public final TextView textErrorView;

  @NonNull
  public final TextView textRoomTempView;

  @NonNull
  public final TextView textTitleView;

  private BlockThermostatBinding(@NonNull CardView rootView, @NonNull CardView cardThermostat,
      @NonNull ImageView imageArrowView, @NonNull ImageView imageBlockView,
      @NonNull ImageView imageEffectView, @NonNull SwitchMaterial mSwitch,
      @NonNull TextView textErrorView, @NonNull TextView textRoomTempView,
      @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardThermostat = cardThermostat;
    this.imageArrowView = imageArrowView;
    this.imageBlockView = imageBlockView;
    this.imageEffectView = imageEffectView;
    this.mSwitch = mSwitch;
    this.textErrorView = textErrorView;
    this.textRoomTempView = textRoomTempView;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockThermostatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockThermostatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving the adding to the next line; when attachToParent is true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.block_thermostat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockThermostatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    CardView cardThermostat = (CardView) rootView;

    // The cast just above runs before any lookup, so a root that is not a CardView fails with
    // ClassCastException rather than the missing-view message.
    int id;
    // A null lookup leaves the block through break while id still holds that lookup's id, so only
    // the first absent view is reported; the arrow image is checked first and the title text last.
    missingId: {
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

      // The typed assignment casts the found view, so an element with this id that is not a
      // SwitchMaterial throws ClassCastException here.
      id = R.id.mSwitch;
      SwitchMaterial mSwitch = rootView.findViewById(id);
      if (mSwitch == null) {
        break missingId;
      }

      id = R.id.text_error_view;
      TextView textErrorView = rootView.findViewById(id);
      if (textErrorView == null) {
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

      return new BlockThermostatBinding((CardView) rootView, cardThermostat, imageArrowView,
          imageBlockView, imageEffectView, mSwitch, textErrorView, textRoomTempView, textTitleView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
