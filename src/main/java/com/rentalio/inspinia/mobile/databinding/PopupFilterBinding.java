/*
 * Wraps the popup_filter layout, a RelativeLayout root holding six RelativeLayout rows, six
 * ImageViews and six TextViews, in an object with a public field for each. The inflate overloads
 * build the tree and pass it to bind. bind looks up all eighteen children by id in the order the
 * fields are declared, stores each in a local, and builds the instance only once every lookup has
 * succeeded. The first absent child ends the search and raises a NullPointerException that names
 * it, so any returned instance has every field set.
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

public final class PopupFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The six RelativeLayout fields are children found by id, unlike the item layouts where a
   * container field is the root itself. Here the root is reachable only through getRoot.
   */
  @NonNull
  public final RelativeLayout filterAllView;

  @NonNull
  public final RelativeLayout filterCurtainView;

  @NonNull
  public final RelativeLayout filterLightingView;

  @NonNull
  public final RelativeLayout filterMultimediaView;

  @NonNull
  public final RelativeLayout filterOthersView;

  @NonNull
  public final RelativeLayout filterThermView;

  /**
   * Six ImageViews, one per row. bind requires each to be present but does not check that it sits
   * inside its matching row.
   */
  @NonNull
  public final ImageView imageAllView;

  @NonNull
  public final ImageView imageCurtainView;

  @NonNull
  public final ImageView imageLightingView;

  @NonNull
  public final ImageView imageMultimediaView;

  @NonNull
  public final ImageView imageOtherView;

  @NonNull
  public final ImageView imageThermostatView;

  /**
   * text2 to text6 and textAllView make up six TextViews, checked last in bind, in the order
   * shown.
   */
  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView text5;

  @NonNull
  public final TextView text6;

  @NonNull
  public final TextView textAllView;

  /**
   * Private, so instances come only from bind. The argument order must match the call in bind,
   * because several parameters share a type and a swap would still compile.
   */
  private PopupFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout filterAllView, @NonNull RelativeLayout filterCurtainView,
      @NonNull RelativeLayout filterLightingView, @NonNull RelativeLayout filterMultimediaView,
      @NonNull RelativeLayout filterOthersView, @NonNull RelativeLayout filterThermView,
      @NonNull ImageView imageAllView, @NonNull ImageView imageCurtainView,
      @NonNull ImageView imageLightingView, @NonNull ImageView imageMultimediaView,
      @NonNull ImageView imageOtherView, @NonNull ImageView imageThermostatView,
      @NonNull TextView text2, @NonNull TextView text3, @NonNull TextView text4,
      @NonNull TextView text5, @NonNull TextView text6, @NonNull TextView textAllView) {
    this.rootView = rootView;
    this.filterAllView = filterAllView;
    this.filterCurtainView = filterCurtainView;
    this.filterLightingView = filterLightingView;
    this.filterMultimediaView = filterMultimediaView;
    this.filterOthersView = filterOthersView;
    this.filterThermView = filterThermView;
    this.imageAllView = imageAllView;
    this.imageCurtainView = imageCurtainView;
    this.imageLightingView = imageLightingView;
    this.imageMultimediaView = imageMultimediaView;
    this.imageOtherView = imageOtherView;
    this.imageThermostatView = imageThermostatView;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.textAllView = textAllView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater creates no LayoutParams for the popup root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. The addView below attaches the root when
    // requested, and it needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.popup_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Every lookup first records its id, so a later break leaves id pointing at the view that
      // was not found. For example, if only image_other_view is absent, the six rows and four
      // images pass, and the loop stops there.
      id = R.id.filter_all_view;
      RelativeLayout filterAllView = rootView.findViewById(R.id.filter_all_view);
      if (filterAllView == null) {
        break missingId;
      }

      id = R.id.filter_curtain_view;
      RelativeLayout filterCurtainView = rootView.findViewById(R.id.filter_curtain_view);
      if (filterCurtainView == null) {
        break missingId;
      }

      id = R.id.filter_lighting_view;
      RelativeLayout filterLightingView = rootView.findViewById(R.id.filter_lighting_view);
      if (filterLightingView == null) {
        break missingId;
      }

      id = R.id.filter_multimedia_view;
      RelativeLayout filterMultimediaView = rootView.findViewById(R.id.filter_multimedia_view);
      if (filterMultimediaView == null) {
        break missingId;
      }

      id = R.id.filter_others_view;
      RelativeLayout filterOthersView = rootView.findViewById(R.id.filter_others_view);
      if (filterOthersView == null) {
        break missingId;
      }

      id = R.id.filter_therm_view;
      RelativeLayout filterThermView = rootView.findViewById(R.id.filter_therm_view);
      if (filterThermView == null) {
        break missingId;
      }

      id = R.id.image_all_view;
      ImageView imageAllView = rootView.findViewById(R.id.image_all_view);
      if (imageAllView == null) {
        break missingId;
      }

      id = R.id.image_curtain_view;
      ImageView imageCurtainView = rootView.findViewById(R.id.image_curtain_view);
      if (imageCurtainView == null) {
        break missingId;
      }

      id = R.id.image_lighting_view;
      ImageView imageLightingView = rootView.findViewById(R.id.image_lighting_view);
      if (imageLightingView == null) {
        break missingId;
      }

      id = R.id.image_multimedia_view;
      ImageView imageMultimediaView = rootView.findViewById(R.id.image_multimedia_view);
      if (imageMultimediaView == null) {
        break missingId;
      }

      id = R.id.image_other_view;
      ImageView imageOtherView = rootView.findViewById(R.id.image_other_view);
      if (imageOtherView == null) {
        break missingId;
      }

      id = R.id.image_thermostat_view;
      ImageView imageThermostatView = rootView.findViewById(R.id.image_thermostat_view);
      if (imageThermostatView == null) {
        break missingId;
      }

      // The text views are checked after all twelve rows and images. A layout missing both a row
      // and a text view therefore reports the row.
      id = R.id.text2;
      TextView text2 = rootView.findViewById(R.id.text2);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = rootView.findViewById(R.id.text3);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = rootView.findViewById(R.id.text4);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text5;
      TextView text5 = rootView.findViewById(R.id.text5);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.text6;
      TextView text6 = rootView.findViewById(R.id.text6);
      if (text6 == null) {
        break missingId;
      }

      id = R.id.text_all_view;
      TextView textAllView = rootView.findViewById(R.id.text_all_view);
      if (textAllView == null) {
        break missingId;
      }

      // The root is cast only at this point, so a wrong root type surfaces as ClassCastException
      // only after all eighteen lookups have passed.
      return new PopupFilterBinding((RelativeLayout) rootView, filterAllView, filterCurtainView,
          filterLightingView, filterMultimediaView, filterOthersView, filterThermView, imageAllView,
          imageCurtainView, imageLightingView, imageMultimediaView, imageOtherView,
          imageThermostatView, text2, text3, text4, text5, text6, textAllView);
    }
    // getResourceName maps the numeric id of the failed lookup back to its resource name, so the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
