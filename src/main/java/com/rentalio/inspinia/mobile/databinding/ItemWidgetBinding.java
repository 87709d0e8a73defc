/*
 * Wraps the item_widget layout, a RelativeLayout root holding a control ImageView and a name
 * TextView, in an object with public fields for those views. inflate builds the tree and calls
 * bind. bind resolves the children by id and throws, naming the first absent id, so a returned
 * binding always has both children.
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
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class ItemWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageControlView;

  /**
   * Holds the root itself, cast in bind, and is therefore the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeDeviceLy;

  @NonNull
  public final TextView textNameView;

  private ItemWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageControlView,
      @NonNull RelativeLayout relativeDeviceLy, @NonNull TextView textNameView) {
    this.rootView = rootView;
    this.imageControlView = imageControlView;
    this.relativeDeviceLy = relativeDeviceLy;
    this.textNameView = textNameView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and the addView call below attaches it only on request,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image_control_view;
      ImageView imageControlView = rootView.findViewById(R.id.image_control_view);
      if (imageControlView == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, but only after image_control_view
      // has been found.
      RelativeLayout relativeDeviceLy = (RelativeLayout) rootView;

      id = R.id.text_name_view;
      TextView textNameView = rootView.findViewById(R.id.text_name_view);
      if (textNameView == null) {
        break missingId;
      }

      return new ItemWidgetBinding((RelativeLayout) rootView, imageControlView, relativeDeviceLy,
          textNameView);
    }
    // Turns the numeric id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
