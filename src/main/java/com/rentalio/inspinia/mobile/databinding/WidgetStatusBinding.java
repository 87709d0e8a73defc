/*
 * Binds the widget_status layout, whose root is a CardView, to an image view and two text views
 * found beneath it. Both inflate paths end in bind, which checks the three lookups in order and
 * builds the binding only when all succeed.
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

public final class WidgetStatusBinding implements ViewBinding {
  /**
   * Same object as cardShutter; both hold the root CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardShutter;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final TextView textTitleView;

  @NonNull
  public final TextView textValueView;

  private WidgetStatusBinding(@NonNull CardView rootView, @NonNull CardView cardShutter,
      @NonNull ImageView imageBlockView, @NonNull TextView textTitleView,
      @NonNull TextView textValueView) {
    this.rootView = rootView;
    this.cardShutter = cardShutter;
    this.imageBlockView = imageBlockView;
    this.textTitleView = textTitleView;
    this.textValueView = textValueView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the card comes back detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the CardView root; the parent, if given, only shapes
    // the layout params until addView below.
    View root = inflater.inflate(R.layout.widget_status, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // cardShutter is the root itself, taken by cast and not by lookup, so no id is recorded for
      // it. A root that is not a CardView throws ClassCastException here, before id is ever
      // assigned, and never reaches the missing-id message.
      CardView cardShutter = (CardView) rootView;

      id = R.id.image_block_view;
      ImageView imageBlockView = rootView.findViewById(id);
      if (imageBlockView == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      id = R.id.text_value_view;
      TextView textValueView = rootView.findViewById(id);
      if (textValueView == null) {
        break missingId;
      }

      return new WidgetStatusBinding((CardView) rootView, cardShutter, imageBlockView,
          textTitleView, textValueView);
    }
    // The reported name is package-qualified, for example ending in ":id/text_value_view" when
    // that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
