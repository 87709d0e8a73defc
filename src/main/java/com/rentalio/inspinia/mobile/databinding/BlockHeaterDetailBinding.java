/*
 * Binds the block_heater_detail layout, whose root is a RelativeLayout, to an object holding
 * eleven required child views. These include a SeekArc, two ImageViews, a power ImageButton, three
 * containers and three text views. The inflate overloads build the tree and pass it to bind. bind
 * checks each ID in turn and either returns a fully populated instance or throws a
 * NullPointerException naming the first absent ID. The object holds only final references and
 * exposes the root through getRoot.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.triggertrap.seekarc.SeekArc;

public final class BlockHeaterDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as View, so the lookup accepts any widget type carrying this ID.
   */
  @NonNull
  public final View heaterEffect;

  @NonNull
  public final ImageView imageAscButton;

  @NonNull
  public final ImageView imageDescView;

  @NonNull
  public final ImageButton imagePowerButton;

  @NonNull
  public final LinearLayout linearTextLy;

  @NonNull
  public final RelativeLayout relativeCloseLy;

  @NonNull
  public final RelativeLayout relativeControlLy;

  @NonNull
  public final SeekArc seekArc;

  @NonNull
  public final TextView textDetailRoomTempView;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textSetTempView;

  /**
   * Only bind constructs instances, after each argument has passed its null check.
   */
  private BlockHeaterDetailBinding(@NonNull RelativeLayout rootView, @NonNull View heaterEffect,
      @NonNull ImageView imageAscButton, @NonNull ImageView imageDescView,
      @NonNull ImageButton imagePowerButton, @NonNull LinearLayout linearTextLy,
      @NonNull RelativeLayout relativeCloseLy, @NonNull RelativeLayout relativeControlLy,
      @NonNull SeekArc seekArc, @NonNull TextView textDetailRoomTempView,
      @NonNull TextView textDetailTitleView, @NonNull TextView textSetTempView) {
    this.rootView = rootView;
    this.heaterEffect = heaterEffect;
    this.imageAscButton = imageAscButton;
    this.imageDescView = imageDescView;
    this.imagePowerButton = imagePowerButton;
    this.linearTextLy = linearTextLy;
    this.relativeCloseLy = relativeCloseLy;
    this.relativeControlLy = relativeControlLy;
    this.seekArc = seekArc;
    this.textDetailRoomTempView = textDetailRoomTempView;
    this.textDetailTitleView = textDetailTitleView;
    this.textSetTempView = textSetTempView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockHeaterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, which leaves adding getRoot to a container up to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockHeaterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout's root, while passing
    // parent still lets the inflater derive layout params for it.
    View root = inflater.inflate(R.layout.block_heater_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockHeaterDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // Each lookup searches rootView and its subtree. The typed assignment throws
      // ClassCastException if the view found is of another class.
      View heaterEffect = rootView.findViewById(R.id.heater_effect);
      if (heaterEffect == null) {
        // Assigned only on failure, so the value that reaches the resource lookup after the block
        // is the first missing ID in this order.
        id = R.id.heater_effect;
        break missingId;
      }
      ImageView imageAscButton = rootView.findViewById(R.id.image_asc_button);
      if (imageAscButton == null) {
        id = R.id.image_asc_button;
        break missingId;
      }
      ImageView imageDescView = rootView.findViewById(R.id.image_desc_view);
      if (imageDescView == null) {
        id = R.id.image_desc_view;
        break missingId;
      }
      ImageButton imagePowerButton = rootView.findViewById(R.id.image_power_button);
      if (imagePowerButton == null) {
        id = R.id.image_power_button;
        break missingId;
      }
      LinearLayout linearTextLy = rootView.findViewById(R.id.linear_text_ly);
      if (linearTextLy == null) {
        id = R.id.linear_text_ly;
        break missingId;
      }
      RelativeLayout relativeCloseLy = rootView.findViewById(R.id.relative_close_ly);
      if (relativeCloseLy == null) {
        id = R.id.relative_close_ly;
        break missingId;
      }
      RelativeLayout relativeControlLy = rootView.findViewById(R.id.relative_control_ly);
      if (relativeControlLy == null) {
        id = R.id.relative_control_ly;
        break missingId;
      }
      SeekArc seekArc = rootView.findViewById(R.id.seekArc);
      if (seekArc == null) {
        id = R.id.seekArc;
        break missingId;
      }
      TextView textDetailRoomTempView = rootView.findViewById(R.id.text_detail_roomTemp_view);
      if (textDetailRoomTempView == null) {
        id = R.id.text_detail_roomTemp_view;
        break missingId;
      }
      TextView textDetailTitleView = rootView.findViewById(R.id.text_detail_title_view);
      if (textDetailTitleView == null) {
        id = R.id.text_detail_title_view;
        break missingId;
      }
      TextView textSetTempView = rootView.findViewById(R.id.text_setTemp_view);
      if (textSetTempView == null) {
        id = R.id.text_setTemp_view;
        break missingId;
      }
      // The root is cast to RelativeLayout only here, after every child has resolved.
      return new BlockHeaterDetailBinding((RelativeLayout) rootView, heaterEffect, imageAscButton,
          imageDescView, imagePowerButton, linearTextLy, relativeCloseLy, relativeControlLy,
          seekArc, textDetailRoomTempView, textDetailTitleView, textSetTempView);
    }
    // For instance, if seekArc is absent, the checks from heater_effect to relative_control_ly
    // pass and id becomes R.id.seekArc. getResourceName then yields its full "package:id/seekArc"
    // name for the message, and the three text views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
