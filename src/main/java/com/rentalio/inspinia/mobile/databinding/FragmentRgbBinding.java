/*
 * Holds typed references to the views of the fragment_rgb layout: eight colour buttons, a
 * ColorPickerView, a GridLayout, a power ImageButton and its container, a title container, an
 * image, a seek bar and three text views. Callers get an instance in one of two ways: inflate
 * builds the layout and passes its root to bind, or bind is called on a view tree that already
 * exists. bind looks up all eighteen ids in a fixed order. It either returns a binding with every
 * field set or throws, naming the first id it could not find.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.skydoves.colorpickerview.ColorPickerView;

public final class FragmentRgbBinding implements ViewBinding {
  /**
   * The layout's outermost view. It is private and exposed only through getRoot, and bind casts
   * the root it receives to RelativeLayout to fill it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once by the constructor. Its value comes from a lookup in
   * bind that was already checked against null, so no field is null on a constructed binding.
   */
  @NonNull
  public final AppCompatButton buttonColor1;

  @NonNull
  public final AppCompatButton buttonColor2;

  @NonNull
  public final AppCompatButton buttonColor3;

  @NonNull
  public final AppCompatButton buttonColor4;

  @NonNull
  public final AppCompatButton buttonColor5;

  @NonNull
  public final AppCompatButton buttonColor6;

  @NonNull
  public final AppCompatButton buttonColor7;

  @NonNull
  public final AppCompatButton buttonColor8;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final GridLayout flexBox;

  @NonNull
  public final ImageButton imagePowerButton;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final RelativeLayout relativePowerLy;

  @NonNull
  public final RelativeLayout relativeTitleLy;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textDimValView;

  @NonNull
  public final TextView textPowerStatusView;

  /**
   * Private, and the only caller shown is bind, which calls it only after every lookup has
   * succeeded.
   */
  private FragmentRgbBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonColor1, @NonNull AppCompatButton buttonColor2,
      @NonNull AppCompatButton buttonColor3, @NonNull AppCompatButton buttonColor4,
      @NonNull AppCompatButton buttonColor5, @NonNull AppCompatButton buttonColor6,
      @NonNull AppCompatButton buttonColor7, @NonNull AppCompatButton buttonColor8,
      @NonNull ColorPickerView colorPickerView, @NonNull GridLayout flexBox,
      @NonNull ImageButton imagePowerButton, @NonNull ImageView imageView1,
      @NonNull RelativeLayout relativePowerLy, @NonNull RelativeLayout relativeTitleLy,
      @NonNull AppCompatSeekBar seekbar, @NonNull TextView textDetailTitleView,
      @NonNull TextView textDimValView, @NonNull TextView textPowerStatusView) {
    this.rootView = rootView;
    this.buttonColor1 = buttonColor1;
    this.buttonColor2 = buttonColor2;
    this.buttonColor3 = buttonColor3;
    this.buttonColor4 = buttonColor4;
    this.buttonColor5 = buttonColor5;
    this.buttonColor6 = buttonColor6;
    this.buttonColor7 = buttonColor7;
    this.buttonColor8 = buttonColor8;
    this.colorPickerView = colorPickerView;
    this.flexBox = flexBox;
    this.imagePowerButton = imagePowerButton;
    this.imageView1 = imageView1;
    this.relativePowerLy = relativePowerLy;
    this.relativeTitleLy = relativeTitleLy;
    this.seekbar = seekbar;
    this.textDetailTitleView = textDetailTitleView;
    this.textDimValView = textDimValView;
    this.textPowerStatusView = textPowerStatusView;
  }

  /**
   * Implements ViewBinding with a narrowed return type, so callers get the RelativeLayout without
   * casting. It is the same object that bind received.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout attributes are not resolved against any container, and
   * nothing is attached.
   */
  @NonNull
  public static FragmentRgbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRgbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, even when attachToParent is true. Attaching is done
    // by hand below, and the returned root is always the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.fragment_rgb, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a lookup fails, the exception is thrown with the view
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRgbBinding bind(@NonNull View rootView) {
    // Set just before each lookup. When a lookup breaks out of the block below, this still holds
    // that lookup's id, which the error message then uses.
    int id;
    // Each failed lookup breaks out of this labelled block, which skips the constructor and falls
    // through to the throw. Lookups run in field order. For example, if button_color1 and
    // button_color2 are found but button_color3 is not, the message names button_color3 even when
    // later ids are missing too.
    missingId: {
      id = R.id.button_color1;
      // findViewById searches rootView and its descendants and returns the view as the local's
      // type. If a view with this id has an incompatible class, this line throws
      // ClassCastException instead of breaking.
      AppCompatButton buttonColor1 = rootView.findViewById(id);
      if (buttonColor1 == null) {
        break missingId;
      }

      id = R.id.button_color2;
      AppCompatButton buttonColor2 = rootView.findViewById(id);
      if (buttonColor2 == null) {
        break missingId;
      }

      id = R.id.button_color3;
      AppCompatButton buttonColor3 = rootView.findViewById(id);
      if (buttonColor3 == null) {
        break missingId;
      }

      id = R.id.button_color4;
      AppCompatButton buttonColor4 = rootView.findViewById(id);
      if (buttonColor4 == null) {
        break missingId;
      }

      id = R.id.button_color5;
      AppCompatButton buttonColor5 = rootView.findViewById(id);
      if (buttonColor5 == null) {
        break missingId;
      }

      id = R.id.button_color6;
      AppCompatButton buttonColor6 = rootView.findViewById(id);
      if (buttonColor6 == null) {
        break missingId;
      }

      id = R.id.button_color7;
      AppCompatButton buttonColor7 = rootView.findViewById(id);
      if (buttonColor7 == null) {
        break missingId;
      }

      id = R.id.button_color8;
      AppCompatButton buttonColor8 = rootView.findViewById(id);
      if (buttonColor8 == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      ColorPickerView colorPickerView = rootView.findViewById(id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.flex_box;
      GridLayout flexBox = rootView.findViewById(id);
      if (flexBox == null) {
        break missingId;
      }

      id = R.id.image_power_button;
      ImageButton imagePowerButton = rootView.findViewById(id);
      if (imagePowerButton == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.relative_power_ly;
      RelativeLayout relativePowerLy = rootView.findViewById(id);
      if (relativePowerLy == null) {
        break missingId;
      }

      id = R.id.relative_title_ly;
      RelativeLayout relativeTitleLy = rootView.findViewById(id);
      if (relativeTitleLy == null) {
        break missingId;
      }

      id = R.id.seekbar;
      AppCompatSeekBar seekbar = rootView.findViewById(id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_dim_val_view;
      TextView textDimValView = rootView.findViewById(id);
      if (textDimValView == null) {
        break missingId;
      }

      id = R.id.text_power_status_view;
      TextView textPowerStatusView = rootView.findViewById(id);
      if (textPowerStatusView == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned views. The cast throws ClassCastException
      // if the root is not a RelativeLayout.
      return new FragmentRgbBinding((RelativeLayout) rootView, buttonColor1, buttonColor2,
          buttonColor3, buttonColor4, buttonColor5, buttonColor6, buttonColor7, buttonColor8,
          colorPickerView, flexBox, imagePowerButton, imageView1, relativePowerLy, relativeTitleLy,
          seekbar, textDetailTitleView, textDimValView, textPowerStatusView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
