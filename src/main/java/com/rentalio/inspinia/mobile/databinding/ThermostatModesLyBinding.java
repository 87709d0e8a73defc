/*
 * Holds typed references to the views of the thermostat_modes_ly layout: a RelativeLayout root,
 * two more RelativeLayouts, a vsGridLayout, thirteen RadioButtons and two AppCompatTextViews. Both
 * inflate overloads end in bind, and callers holding an already inflated tree can call bind
 * directly. bind looks up every required id and calls the private constructor only after all of
 * them are found, so a returned binding never has a null field. Every field is final, so a binding
 * stays tied to the one view tree it was built from.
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

public final class ThermostatModesLyBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same view that was passed to bind, cast
   * to RelativeLayout.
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
  public final RadioButton rdoBps;

  @NonNull
  public final RadioButton rdoComfort;

  @NonNull
  public final RadioButton rdoCool;

  @NonNull
  public final RadioButton rdoDry;

  @NonNull
  public final RadioButton rdoFan;

  @NonNull
  public final RadioButton rdoForcingSign;

  @NonNull
  public final RadioButton rdoFrostProtection;

  @NonNull
  public final RadioButton rdoHeat;

  @NonNull
  public final RadioButton rdoHexc;

  @NonNull
  public final RadioButton rdoLockSign;

  @NonNull
  public final RadioButton rdoNight;

  @NonNull
  public final RadioButton rdoStandBy;

  @NonNull
  public final RelativeLayout relativeCloseLy;

  @NonNull
  public final AppCompatTextView textLabelView;

  @NonNull
  public final AppCompatTextView textStatusView;

  /**
   * Private, so instances come only from bind, which has already null-checked each argument; the
   * constructor only stores references and checks nothing itself.
   */
  private ThermostatModesLyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonFlip, @NonNull vsGridLayout gridLayout,
      @NonNull RadioButton rdoAuto, @NonNull RadioButton rdoBps, @NonNull RadioButton rdoComfort,
      @NonNull RadioButton rdoCool, @NonNull RadioButton rdoDry, @NonNull RadioButton rdoFan,
      @NonNull RadioButton rdoForcingSign, @NonNull RadioButton rdoFrostProtection,
      @NonNull RadioButton rdoHeat, @NonNull RadioButton rdoHexc, @NonNull RadioButton rdoLockSign,
      @NonNull RadioButton rdoNight, @NonNull RadioButton rdoStandBy,
      @NonNull RelativeLayout relativeCloseLy, @NonNull AppCompatTextView textLabelView,
      @NonNull AppCompatTextView textStatusView) {
    this.rootView = rootView;
    this.buttonFlip = buttonFlip;
    this.gridLayout = gridLayout;
    this.rdoAuto = rdoAuto;
    this.rdoBps = rdoBps;
    this.rdoComfort = rdoComfort;
    this.rdoCool = rdoCool;
    this.rdoDry = rdoDry;
    this.rdoFan = rdoFan;
    this.rdoForcingSign = rdoForcingSign;
    this.rdoFrostProtection = rdoFrostProtection;
    this.rdoHeat = rdoHeat;
    this.rdoHexc = rdoHexc;
    this.rdoLockSign = rdoLockSign;
    this.rdoNight = rdoNight;
    this.rdoStandBy = rdoStandBy;
    this.relativeCloseLy = relativeCloseLy;
    this.textLabelView = textLabelView;
    this.textStatusView = textStatusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_* attributes are not resolved against any container
   * and the returned tree is left detached for the caller to add.
   */
  @NonNull
  public static ThermostatModesLyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThermostatModesLyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false and attaches later through addView, so bind
    // always receives the layout's own root and not the parent; passing parent still lets the
    // inflater build layout params suited to that container.
    View root = inflater.inflate(R.layout.thermostat_modes_ly, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThermostatModesLyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labelled block lets a failed lookup skip the constructor and jump straight to the error
    // path, with id still holding the id that was not found. Lookups run in field order, so if
    // both button_flip and text_status_view are absent, button_flip is the one reported.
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

      id = R.id.rdoBps;
      RadioButton rdoBps = rootView.findViewById(id);
      if (rdoBps == null) {
        break missingId;
      }

      id = R.id.rdoComfort;
      RadioButton rdoComfort = rootView.findViewById(id);
      if (rdoComfort == null) {
        break missingId;
      }

      id = R.id.rdoCool;
      RadioButton rdoCool = rootView.findViewById(id);
      if (rdoCool == null) {
        break missingId;
      }

      id = R.id.rdoDry;
      RadioButton rdoDry = rootView.findViewById(id);
      if (rdoDry == null) {
        break missingId;
      }

      id = R.id.rdoFan;
      RadioButton rdoFan = rootView.findViewById(id);
      if (rdoFan == null) {
        break missingId;
      }

      id = R.id.rdoForcingSign;
      RadioButton rdoForcingSign = rootView.findViewById(id);
      if (rdoForcingSign == null) {
        break missingId;
      }

      id = R.id.rdoFrostProtection;
      RadioButton rdoFrostProtection = rootView.findViewById(id);
      if (rdoFrostProtection == null) {
        break missingId;
      }

      id = R.id.rdoHeat;
      RadioButton rdoHeat = rootView.findViewById(id);
      if (rdoHeat == null) {
        break missingId;
      }

      id = R.id.rdoHexc;
      RadioButton rdoHexc = rootView.findViewById(id);
      if (rdoHexc == null) {
        break missingId;
      }

      id = R.id.rdoLockSign;
      RadioButton rdoLockSign = rootView.findViewById(id);
      if (rdoLockSign == null) {
        break missingId;
      }

      id = R.id.rdoNight;
      RadioButton rdoNight = rootView.findViewById(id);
      if (rdoNight == null) {
        break missingId;
      }

      id = R.id.rdoStandBy;
      RadioButton rdoStandBy = rootView.findViewById(id);
      if (rdoStandBy == null) {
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

      // The cast requires the bound view itself to be a RelativeLayout; any other root type throws
      // ClassCastException here, and only after every lookup has succeeded.
      return new ThermostatModesLyBinding((RelativeLayout) rootView, buttonFlip, gridLayout,
          rdoAuto, rdoBps, rdoComfort, rdoCool, rdoDry, rdoFan, rdoForcingSign,
          rdoFrostProtection, rdoHeat, rdoHexc, rdoLockSign, rdoNight, rdoStandBy,
          relativeCloseLy, textLabelView, textStatusView);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing grid_layout
    // shows up as something ending in ":id/grid_layout". Throwing here instead of returning null
    // keeps the @NonNull promise on bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
