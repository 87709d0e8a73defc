/*
 * Holds typed references to the twenty child views of the block_security layout so callers reach
 * them through fields instead of repeated lookups. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up each child by id in a fixed order and builds the binding
 * only when every lookup returns a view. The first id that finds nothing stops the lookups and is
 * turned into a resource name for a NullPointerException. Every field is final, so a built binding
 * keeps the same views for its whole life.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Implementing ViewBinding lets generic code get the root view through getRoot without knowing
 * this concrete class.
 */
public final class BlockSecurityBinding implements ViewBinding {
  /**
   * The layout's top-level view, the same object passed to bind; getRoot hands it out without
   * copying.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FlexboxLayout flexBoxSensorLy;

  @NonNull
  public final ImageButton imageKeypadButton;

  @NonNull
  public final ImageView imageStatusView;

  @NonNull
  public final AppCompatImageView imageView1;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final AppCompatImageView imageView3;

  @NonNull
  public final AppCompatImageView imageView4;

  @NonNull
  public final LinearLayout linearAlarm2Ly;

  @NonNull
  public final LinearLayout linearAlarmLy;

  @NonNull
  public final LinearLayout linearStatusLy;

  @NonNull
  public final RelativeLayout relativeAlarm2Container;

  @NonNull
  public final RelativeLayout relativeAlarmContainer;

  @NonNull
  public final RelativeLayout relativeNightModeContainer;

  @NonNull
  public final RelativeLayout relativeValveContainer;

  @NonNull
  public final RelativeLayout statusEffect;

  @NonNull
  public final TextView textStatusView;

  @NonNull
  public final AppCompatTextView textView1;

  @NonNull
  public final AppCompatTextView textView2;

  @NonNull
  public final AppCompatTextView textView3;

  @NonNull
  public final AppCompatTextView textView4;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * child for null; the constructor only stores the references.
   */
  private BlockSecurityBinding(@NonNull RelativeLayout rootView, @NonNull FlexboxLayout flexBoxSensorLy,
      @NonNull ImageButton imageKeypadButton, @NonNull ImageView imageStatusView,
      @NonNull AppCompatImageView imageView1, @NonNull AppCompatImageView imageView2,
      @NonNull AppCompatImageView imageView3, @NonNull AppCompatImageView imageView4,
      @NonNull LinearLayout linearAlarm2Ly, @NonNull LinearLayout linearAlarmLy,
      @NonNull LinearLayout linearStatusLy, @NonNull RelativeLayout relativeAlarm2Container,
      @NonNull RelativeLayout relativeAlarmContainer,
      @NonNull RelativeLayout relativeNightModeContainer,
      @NonNull RelativeLayout relativeValveContainer, @NonNull RelativeLayout statusEffect,
      @NonNull TextView textStatusView, @NonNull AppCompatTextView textView1,
      @NonNull AppCompatTextView textView2, @NonNull AppCompatTextView textView3,
      @NonNull AppCompatTextView textView4) {
    this.rootView = rootView;
    this.flexBoxSensorLy = flexBoxSensorLy;
    this.imageKeypadButton = imageKeypadButton;
    this.imageStatusView = imageStatusView;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.linearAlarm2Ly = linearAlarm2Ly;
    this.linearAlarmLy = linearAlarmLy;
    this.linearStatusLy = linearStatusLy;
    this.relativeAlarm2Container = relativeAlarm2Container;
    this.relativeAlarmContainer = relativeAlarmContainer;
    this.relativeNightModeContainer = relativeNightModeContainer;
    this.relativeValveContainer = relativeValveContainer;
    this.statusEffect = statusEffect;
    this.textStatusView = textStatusView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater does not turn the root's layout_ attributes into layout params
   * and attaches nothing, so the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static BlockSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params; attachToRoot stays
    // false because attaching through inflate would return parent, while bind needs the inflated
    // root itself.
    View root = inflater.inflate(R.layout.block_security, parent, false);
    if (attachToParent) {
      // addView appends the root as parent's last child, and it runs before bind, so if a child
      // view is missing the exception is thrown with the new view already attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds the required ids, not only one from inflate; findViewById
   * checks the view itself as well as all its descendants.
   */
  @NonNull
  public static BlockSecurityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // The order of these lookups decides which id the exception names: with image_keypad_button
      // and textView4 both absent, the search stops at image_keypad_button and textView4 is never
      // checked.
      id = R.id.flex_box_sensor_ly;
      // findViewById is generic, so this assignment casts whatever view has the id; a view with
      // the right id but a different class throws ClassCastException here, not the missing-view
      // exception.
      FlexboxLayout flexBoxSensorLy = rootView.findViewById(id);
      if (flexBoxSensorLy == null) {
        break missingId;
      }

      id = R.id.image_keypad_button;
      ImageButton imageKeypadButton = rootView.findViewById(id);
      if (imageKeypadButton == null) {
        break missingId;
      }

      id = R.id.image_status_view;
      ImageView imageStatusView = rootView.findViewById(id);
      if (imageStatusView == null) {
        break missingId;
      }

      id = R.id.imageView1;
      AppCompatImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      AppCompatImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      AppCompatImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      AppCompatImageView imageView4 = rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.linear_alarm2_ly;
      LinearLayout linearAlarm2Ly = rootView.findViewById(id);
      if (linearAlarm2Ly == null) {
        break missingId;
      }

      id = R.id.linear_alarm_ly;
      LinearLayout linearAlarmLy = rootView.findViewById(id);
      if (linearAlarmLy == null) {
        break missingId;
      }

      id = R.id.linear_status_ly;
      LinearLayout linearStatusLy = rootView.findViewById(id);
      if (linearStatusLy == null) {
        break missingId;
      }

      id = R.id.relative_alarm2_container;
      RelativeLayout relativeAlarm2Container = rootView.findViewById(id);
      if (relativeAlarm2Container == null) {
        break missingId;
      }

      id = R.id.relative_alarm_container;
      RelativeLayout relativeAlarmContainer = rootView.findViewById(id);
      if (relativeAlarmContainer == null) {
        break missingId;
      }

      id = R.id.relative_night_mode_container;
      RelativeLayout relativeNightModeContainer = rootView.findViewById(id);
      if (relativeNightModeContainer == null) {
        break missingId;
      }

      id = R.id.relative_valve_container;
      RelativeLayout relativeValveContainer = rootView.findViewById(id);
      if (relativeValveContainer == null) {
        break missingId;
      }

      id = R.id.status_effect;
      RelativeLayout statusEffect = rootView.findViewById(id);
      if (statusEffect == null) {
        break missingId;
      }

      id = R.id.text_status_view;
      TextView textStatusView = rootView.findViewById(id);
      if (textStatusView == null) {
        break missingId;
      }

      id = R.id.textView1;
      AppCompatTextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      AppCompatTextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      AppCompatTextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      AppCompatTextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view; rootView is cast to RelativeLayout
      // only now, so a root of another type fails with ClassCastException after every child has
      // already been found.
      return new BlockSecurityBinding((RelativeLayout) rootView, flexBoxSensorLy, imageKeypadButton,
          imageStatusView, imageView1, imageView2, imageView3, imageView4, linearAlarm2Ly,
          linearAlarmLy, linearStatusLy, relativeAlarm2Container, relativeAlarmContainer,
          relativeNightModeContainer, relativeValveContainer, statusEffect, textStatusView, textView1,
          textView2, textView3, textView4);
    }
    // Reached only through a break, so id still holds the last id assigned; getResourceName gives
    // it in the form package:id/entry, for example ending in id/linear_alarm_ly when that view is
    // the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
