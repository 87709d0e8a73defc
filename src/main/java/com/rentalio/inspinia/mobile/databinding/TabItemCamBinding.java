/*
 * Holds typed references to the image, title text and indicator view of the tab_item_cam layout,
 * whose root is a LinearLayout. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up each child by ID and creates the instance through the private constructor.
 * bind can also be called directly on a view inflated elsewhere. Every reference is final and set
 * once, so an instance always describes the single view tree it was bound to.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class TabItemCamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageCamView;

  @NonNull
  public final AppCompatTextView textCamTitleView;

  @NonNull
  public final View viewIndicator;

  private TabItemCamBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageCamView,
      @NonNull AppCompatTextView textCamTitleView, @NonNull View viewIndicator) {
    this.rootView = rootView;
    this.imageCamView = imageCamView;
    this.textCamTitleView = textCamTitleView;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemCamBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to take layout params from, so the root's own
    // layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemCamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done by the explicit addView below, so the value returned is the inflated root and not the
    // parent.
    View root = inflater.inflate(R.layout.tab_item_cam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemCamBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress. Breaking out of the block therefore lets
    // the code after it report exactly the first view that came back null.
    missingId: {
      id = R.id.image_cam_view;
      ImageView imageCamView = rootView.findViewById(id);
      if (imageCamView == null) {
        break missingId;
      }

      id = R.id.text_cam_title_view;
      AppCompatTextView textCamTitleView = rootView.findViewById(id);
      if (textCamTitleView == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      View viewIndicator = rootView.findViewById(id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout, even when
      // all three children were found.
      return new TabItemCamBinding((LinearLayout) rootView, imageCamView, textCamTitleView,
          viewIndicator);
    }
    // getResourceName gives a name of the form package:id/entry. For example, if only the
    // indicator lookup failed, the message ends with id/view_indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
