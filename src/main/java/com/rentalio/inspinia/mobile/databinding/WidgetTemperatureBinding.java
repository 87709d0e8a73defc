/*
 * Binds the widget_temperature layout, whose root is a CardView, to an image view, a plain View
 * used as a bar, and two text views. Both inflate overloads pass the inflated root to bind, which
 * finds the four child ids in order and builds the binding only if none is missing.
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

public final class WidgetTemperatureBinding implements ViewBinding {
  /**
   * Shares its object with cardShutter: both refer to the root CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardShutter;

  @NonNull
  public final ImageView imageBlockView;

  /**
   * Typed as plain View, so whatever view class the layout uses for temp_bar is accepted without a
   * cast.
   */
  @NonNull
  public final View tempBar;

  @NonNull
  public final TextView textTitleView;

  @NonNull
  public final TextView textValueView;

  private WidgetTemperatureBinding(@NonNull CardView rootView, @NonNull CardView cardShutter,
      @NonNull ImageView imageBlockView, @NonNull View tempBar, @NonNull TextView textTitleView,
      @NonNull TextView textValueView) {
    this.rootView = rootView;
    this.cardShutter = cardShutter;
    this.imageBlockView = imageBlockView;
    this.tempBar = tempBar;
    this.textTitleView = textTitleView;
    this.textValueView = textValueView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, leaving the returned card detached and its layout_* attributes
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so that bind gets the CardView root and not the parent;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.widget_temperature, parent, false);
    // parent must not be null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTemperatureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The root doubles as cardShutter through a cast, with no id lookup. A root of any other
      // type throws ClassCastException before id is set.
      CardView cardShutter = (CardView) rootView;

      id = R.id.image_block_view;
      ImageView imageBlockView = rootView.findViewById(id);
      if (imageBlockView == null) {
        break missingId;
      }

      id = R.id.temp_bar;
      View tempBar = rootView.findViewById(id);
      if (tempBar == null) {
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

      return new WidgetTemperatureBinding((CardView) rootView, cardShutter, imageBlockView,
          tempBar, textTitleView, textValueView);
    }
    // Names the first absent child in package:type/entry form, for example ending in
    // ":id/temp_bar", and throws, so bind never returns a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
