/*
 * Holds typed references to the views of the thermostat_swing_ly layout: a RelativeLayout root,
 * two more RelativeLayouts, a vsGridLayout, seven RadioButtons and two AppCompatTextViews. Both
 * inflate overloads hand the inflated root to bind. bind finds every required id before it builds
 * the binding and fails with the name of the first absent one, so no field of a returned binding
 * is null.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.util.vsGridLayout;

public final class ThermostatSwingLyBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buttonFlip;

  @NonNull
  public final vsGridLayout gridLayout;

  @NonNull
  public final RadioButton rdoAuto;

  @NonNull
  public final RadioButton rdoDegree30;

  @NonNull
  public final RadioButton rdoDegree45;

  @NonNull
  public final RadioButton rdoDegree90;

  @NonNull
  public final RadioButton rdoHorizontal;

  @NonNull
  public final RadioButton rdoNone;

  @NonNull
  public final RadioButton rdoVertical;

  @NonNull
  public final RelativeLayout relativeCloseLy;

  @NonNull
  public final AppCompatTextView textLabelView;

  @NonNull
  public final AppCompatTextView textStatusView;

  /**
   * Only bind calls this, after each view has been found, so the constructor stores references
   * without checking them.
   */
  private ThermostatSwingLyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonFlip, @NonNull vsGridLayout gridLayout,
      @NonNull RadioButton rdoAuto, @NonNull RadioButton rdoDegree30,
      @NonNull RadioButton rdoDegree45, @NonNull RadioButton rdoDegree90,
      @NonNull RadioButton rdoHorizontal, @NonNull RadioButton rdoNone,
      @NonNull RadioButton rdoVertical, @NonNull RelativeLayout relativeCloseLy,
      @NonNull AppCompatTextView textLabelView, @NonNull AppCompatTextView textStatusView) {
    this.rootView = rootView;
    this.buttonFlip = buttonFlip;
    this.gridLayout = gridLayout;
    this.rdoAuto = rdoAuto;
    this.rdoDegree30 = rdoDegree30;
    this.rdoDegree45 = rdoDegree45;
    this.rdoDegree90 = rdoDegree90;
    this.rdoHorizontal = rdoHorizontal;
    this.rdoNone = rdoNone;
    this.rdoVertical = rdoVertical;
    this.relativeCloseLy = relativeCloseLy;
    this.textLabelView = textLabelView;
    this.textStatusView = textStatusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThermostatSwingLyBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the result unattached and without parent-derived layout params; the caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThermostatSwingLyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that bind sees the layout's root, not the parent; the
    // real attach happens just below.
    View root = inflater.inflate(R.layout.thermostat_swing_ly, parent, false);
    // A true attachToParent with a null parent fails in addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThermostatSwingLyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any null lookup breaks out with id set to the missing resource, skipping the constructor.
    // The order of the lookups decides which id is reported when several are absent.
    missingId: {
      id = R.id.button_flip;
      RelativeLayout buttonFlip = rootView.findViewById(id);
      if (buttonFlip == null) {
        break missingId;
      }

      id = R.id.grid_layout;
      vsGridLayout gridLayout = rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.rdoAuto;
      RadioButton rdoAuto = rootView.findViewById(id);
      if (rdoAuto == null) {
        break missingId;
      }

      // The resource id keeps its underscore (rdoDegree_30), while the field drops it
      // (rdoDegree30); renaming the id in the layout means changing this constant.
      id = R.id.rdoDegree_30;
      RadioButton rdoDegree30 = rootView.findViewById(id);
      if (rdoDegree30 == null) {
        break missingId;
      }

      id = R.id.rdoDegree_45;
      RadioButton rdoDegree45 = rootView.findViewById(id);
      if (rdoDegree45 == null) {
        break missingId;
      }

      id = R.id.rdoDegree_90;
      RadioButton rdoDegree90 = rootView.findViewById(id);
      if (rdoDegree90 == null) {
        break missingId;
      }

      id = R.id.rdoHorizontal;
      RadioButton rdoHorizontal = rootView.findViewById(id);
      if (rdoHorizontal == null) {
        break missingId;
      }

      id = R.id.rdoNone;
      RadioButton rdoNone = rootView.findViewById(id);
      if (rdoNone == null) {
        break missingId;
      }

      id = R.id.rdoVertical;
      RadioButton rdoVertical = rootView.findViewById(id);
      if (rdoVertical == null) {
        break missingId;
      }

      id = R.id.relative_close_ly;
      RelativeLayout relativeCloseLy = rootView.findViewById(id);
      if (relativeCloseLy == null) {
        break missingId;
      }

      id = R.id.text_label_view;
      AppCompatTextView textLabelView = rootView.findViewById(id);
      if (textLabelView == null) {
        break missingId;
      }

      id = R.id.text_status_view;
      AppCompatTextView textStatusView = rootView.findViewById(id);
      if (textStatusView == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; otherwise this cast throws ClassCastException
      // after all lookups have passed.
      return new ThermostatSwingLyBinding((RelativeLayout) rootView, buttonFlip, gridLayout,
          rdoAuto, rdoDegree30, rdoDegree45, rdoDegree90, rdoHorizontal, rdoNone, rdoVertical,
          relativeCloseLy, textLabelView, textStatusView);
    }
    // Builds a message such as one ending in ":id/rdoNone" from the package-qualified resource
    // name, so the failure names the exact view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
