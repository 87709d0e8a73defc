/*
 * Binds the item_device layout, whose root is a SwipeRevealLayout from the imported library, to
 * typed references for its children. inflate builds the tree from that resource and passes the
 * root to bind, which finds the two image buttons, the device image, the device layout, and two
 * text views by id, and null-checks each in turn. swipeRevealLayout is the root itself, so it and
 * getRoot return the same object. The first absent id stops binding and is named in the thrown
 * exception.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

public final class ItemDeviceBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which returns it as a SwipeRevealLayout rather than a plain View.
   */
  @NonNull
  private final SwipeRevealLayout rootView;

  /**
   * Cast to AppCompatImageButton, as is imageEditButton, so a plain ImageButton or other view
   * under these ids fails with ClassCastException in bind.
   */
  @NonNull
  public final AppCompatImageButton imageDeleteButton;

  @NonNull
  public final ImageView imageDeviceView;

  @NonNull
  public final AppCompatImageButton imageEditButton;

  @NonNull
  public final RelativeLayout relativeDeviceLy;

  @NonNull
  public final SwipeRevealLayout swipeRevealLayout;

  @NonNull
  public final TextView textDeviceIdView;

  @NonNull
  public final TextView textNameView;

  private ItemDeviceBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull AppCompatImageButton imageDeleteButton, @NonNull ImageView imageDeviceView,
      @NonNull AppCompatImageButton imageEditButton, @NonNull RelativeLayout relativeDeviceLy,
      @NonNull SwipeRevealLayout swipeRevealLayout, @NonNull TextView textDeviceIdView,
      @NonNull TextView textNameView) {
    this.rootView = rootView;
    this.imageDeleteButton = imageDeleteButton;
    this.imageDeviceView = imageDeviceView;
    this.imageEditButton = imageEditButton;
    this.relativeDeviceLy = relativeDeviceLy;
    this.swipeRevealLayout = swipeRevealLayout;
    this.textDeviceIdView = textDeviceIdView;
    this.textNameView = textNameView;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachment is done below, and a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_delete_button;
      // Each lookup stores its id first, so after a break the message names the absent view. For
      // example, if image_device_view is missing, image_delete_button is found, the second lookup
      // breaks, and image_device_view is reported.
      AppCompatImageButton imageDeleteButton = (AppCompatImageButton) rootView.findViewById(id);
      if (imageDeleteButton == null) {
        break missingId;
      }

      id = R.id.image_device_view;
      ImageView imageDeviceView = (ImageView) rootView.findViewById(id);
      if (imageDeviceView == null) {
        break missingId;
      }

      id = R.id.image_edit_button;
      AppCompatImageButton imageEditButton = (AppCompatImageButton) rootView.findViewById(id);
      if (imageEditButton == null) {
        break missingId;
      }

      id = R.id.relative_device_ly;
      RelativeLayout relativeDeviceLy = (RelativeLayout) rootView.findViewById(id);
      if (relativeDeviceLy == null) {
        break missingId;
      }

      // Taken from the root, not found by id, so it has no null check; a root of another class
      // throws ClassCastException here, before text_deviceId_view and text_name_view are looked
      // up.
      SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) rootView;

      id = R.id.text_deviceId_view;
      TextView textDeviceIdView = (TextView) rootView.findViewById(id);
      if (textDeviceIdView == null) {
        break missingId;
      }

      id = R.id.text_name_view;
      TextView textNameView = (TextView) rootView.findViewById(id);
      if (textNameView == null) {
        break missingId;
      }

      return new ItemDeviceBinding((SwipeRevealLayout) rootView, imageDeleteButton, imageDeviceView,
          imageEditButton, relativeDeviceLy, swipeRevealLayout, textDeviceIdView, textNameView);
    }
    // Reached only through a break; getResourceName turns the stored id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
