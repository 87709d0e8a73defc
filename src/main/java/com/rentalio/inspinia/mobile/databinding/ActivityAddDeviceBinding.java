/*
 * Holds typed references to the views of the activity_add_device layout, so callers avoid repeated
 * lookups. inflate builds the layout and hands the root to bind. bind finds each required child by
 * id in a fixed order and either constructs the binding or throws NullPointerException naming the
 * first id it could not find. The layout root must be a RelativeLayout, since bind casts it. All
 * fields are final once the binding is built.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityAddDeviceBinding implements ViewBinding {
  /**
   * The root of the layout that this binding holds. There are no
   * guarantees on the state of the layout, other than the fact that
   * it has been fully inflated and can be modified.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Save button
   */
  @NonNull
  public final AppCompatButton buttonSave;

  /**
   * Scanner button
   */
  @NonNull
  public final AppCompatButton buttonScanner;

  /**
   * Device name input
   */
  @NonNull
  public final AppCompatEditText editDeviceNameText;

  /**
   * Serial Number input
   */
  @NonNull
  public final AppCompatEditText editSerialNumberText;

  @NonNull
  public final FloatingActionButton fabDelete;

  /**
   * Toolbar back button
   */
  @NonNull
  public final AppCompatImageButton imageBackButton;

  /**
   * Device Image Holder
   */
  @NonNull
  public final ImageView imageDeviceView;

  /**
   * App logo
   */
  @NonNull
  public final AppCompatImageView imageLogoView;

  /**
   * All info and button holder
   */
  @NonNull
  public final LinearLayout infoContainer;

  /**
   * Device Image Container
   */
  @NonNull
  public final RelativeLayout relativeImageContainer;

  /**
   * Toolbar holder
   */
  @NonNull
  public final RelativeLayout toolbar;

  private ActivityAddDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonSave, @NonNull AppCompatButton buttonScanner,
      @NonNull AppCompatEditText editDeviceNameText,
      @NonNull AppCompatEditText editSerialNumberText, @NonNull FloatingActionButton fabDelete,
      @NonNull AppCompatImageButton imageBackButton, @NonNull ImageView imageDeviceView,
      @NonNull AppCompatImageView imageLogoView, @NonNull LinearLayout infoContainer,
      @NonNull RelativeLayout relativeImageContainer, @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.buttonScanner = buttonScanner;
    this.editDeviceNameText = editDeviceNameText;
    this.editSerialNumberText = editSerialNumberText;
    this.fabDelete = fabDelete;
    this.imageBackButton = imageBackButton;
    this.imageDeviceView = imageDeviceView;
    this.imageLogoView = imageLogoView;
    this.infoContainer = infoContainer;
    this.relativeImageContainer = relativeImageContainer;
    this.toolbar = toolbar;
  }

  /**
   * Returns the view passed to bind, which is the same object as the inflated layout root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply layout params, but it returns the new root
    // rather than parent. Passing true here would hand the parent to bind. A null parent combined
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
    // id always holds the most recent id looked up, so after a break it names the view that was
    // missing.
    int id;
    // The labelled block lets each null check jump straight to the error path. For example, if
    // button_save is present but button_scanner is absent, id is button_scanner when the block
    // exits and later ids are never checked.
    missingId: {
      id = R.id.button_save;
      AppCompatButton buttonSave = rootView.findViewById(id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_scanner;
      AppCompatButton buttonScanner = rootView.findViewById(id);
      if (buttonScanner == null) {
        break missingId;
      }

      id = R.id.edit_deviceName_text;
      AppCompatEditText editDeviceNameText = rootView.findViewById(id);
      if (editDeviceNameText == null) {
        break missingId;
      }

      id = R.id.edit_serialNumber_text;
      AppCompatEditText editSerialNumberText = rootView.findViewById(id);
      if (editSerialNumberText == null) {
        break missingId;
      }

      id = R.id.fab_delete;
      FloatingActionButton fabDelete = rootView.findViewById(id);
      if (fabDelete == null) {
        break missingId;
      }

      id = R.id.image_back_button;
      AppCompatImageButton imageBackButton = rootView.findViewById(id);
      if (imageBackButton == null) {
        break missingId;
      }

      id = R.id.image_device_view;
      ImageView imageDeviceView = rootView.findViewById(id);
      if (imageDeviceView == null) {
        break missingId;
      }

      id = R.id.image_logo_view;
      AppCompatImageView imageLogoView = rootView.findViewById(id);
      if (imageLogoView == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = rootView.findViewById(id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.relative_image_container;
      RelativeLayout relativeImageContainer = rootView.findViewById(id);
      if (relativeImageContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new ActivityAddDeviceBinding((RelativeLayout) rootView, buttonSave, buttonScanner,
          editDeviceNameText, editSerialNumberText, fabDelete, imageBackButton, imageDeviceView,
          imageLogoView, infoContainer, relativeImageContainer, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
