/*
 * Binds the thermostat_fan_list_ly layout: a RelativeLayout root with ten RadioButtons, a
 * vsGridLayout, two RelativeLayouts and two AppCompatTextViews. inflate builds the tree, and bind
 * resolves each of the fifteen required children by ID in turn. A layout lacking any of them
 * therefore fails at binding time, naming the first child not found, rather than failing later at
 * first use. The radio buttons are exposed only as separate fields; nothing here groups them or
 * tracks which one is checked.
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

public final class ThermostatFanListLyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as RelativeLayout, so the view under button_flip must be a RelativeLayout or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final RelativeLayout buttonFlip;

  /**
   * Typed with the project's own vsGridLayout class, so the view under grid_layout must be that
   * class or a subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final vsGridLayout gridLayout;

  @NonNull
  public final RadioButton rdoAuto;

  @NonNull
  public final RadioButton rdoBps;

  @NonNull
  public final RadioButton rdoFHi;

  @NonNull
  public final RadioButton rdoHigh;

  @NonNull
  public final RadioButton rdoLow;

  @NonNull
  public final RadioButton rdoMed;

  @NonNull
  public final RadioButton rdoNone;

  @NonNull
  public final RadioButton rdoTop;

  @NonNull
  public final RadioButton rdoVHi;

  @NonNull
  public final RadioButton rdoVLow;

  @NonNull
  public final RelativeLayout relativeCloseLy;

  @NonNull
  public final AppCompatTextView textLabelView;

  @NonNull
  public final AppCompatTextView textStatusView;

  /**
   * The ten RadioButton parameters are told apart only by position. The order of this parameter
   * list, the call in bind and the field assignments below must stay aligned.
   */
  private ThermostatFanListLyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonFlip, @NonNull vsGridLayout gridLayout,
      @NonNull RadioButton rdoAuto, @NonNull RadioButton rdoBps, @NonNull RadioButton rdoFHi,
      @NonNull RadioButton rdoHigh, @NonNull RadioButton rdoLow, @NonNull RadioButton rdoMed,
      @NonNull RadioButton rdoNone, @NonNull RadioButton rdoTop, @NonNull RadioButton rdoVHi,
      @NonNull RadioButton rdoVLow, @NonNull RelativeLayout relativeCloseLy,
      @NonNull AppCompatTextView textLabelView, @NonNull AppCompatTextView textStatusView) {
    this.rootView = rootView;
    this.buttonFlip = buttonFlip;
    this.gridLayout = gridLayout;
    this.rdoAuto = rdoAuto;
    this.rdoBps = rdoBps;
    this.rdoFHi = rdoFHi;
    this.rdoHigh = rdoHigh;
    this.rdoLow = rdoLow;
    this.rdoMed = rdoMed;
    this.rdoNone = rdoNone;
    this.rdoTop = rdoTop;
    this.rdoVHi = rdoVHi;
    this.rdoVLow = rdoVLow;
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
  public static ThermostatFanListLyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThermostatFanListLyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The root is attached by the
    // addView below, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.thermostat_fan_list_ly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThermostatFanListLyBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so the failure path can name the first missing
    // child.
    int id;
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

      // The radio IDs are camel case, such as rdoAuto, while the other IDs here are snake case.
      // Each constant must match the layout exactly.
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

      id = R.id.rdoFHi;
      RadioButton rdoFHi = rootView.findViewById(id);
      if (rdoFHi == null) {
        break missingId;
      }

      id = R.id.rdoHigh;
      RadioButton rdoHigh = rootView.findViewById(id);
      if (rdoHigh == null) {
        break missingId;
      }

      id = R.id.rdoLow;
      RadioButton rdoLow = rootView.findViewById(id);
      if (rdoLow == null) {
        break missingId;
      }

      id = R.id.rdoMed;
      RadioButton rdoMed = rootView.findViewById(id);
      if (rdoMed == null) {
        break missingId;
      }

      id = R.id.rdoNone;
      RadioButton rdoNone = rootView.findViewById(id);
      if (rdoNone == null) {
        break missingId;
      }

      id = R.id.rdoTop;
      RadioButton rdoTop = rootView.findViewById(id);
      if (rdoTop == null) {
        break missingId;
      }

      id = R.id.rdoVHi;
      RadioButton rdoVHi = rootView.findViewById(id);
      if (rdoVHi == null) {
        break missingId;
      }

      id = R.id.rdoVLow;
      RadioButton rdoVLow = rootView.findViewById(id);
      if (rdoVLow == null) {
        break missingId;
      }

      // relative_close_ly is the same R.id constant that TesttBinding uses. findViewById searches
      // only this root, so the two layouts do not clash.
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

      // The root must be a RelativeLayout, or this cast throws ClassCastException even after all
      // fifteen children were found.
      return new ThermostatFanListLyBinding((RelativeLayout) rootView, buttonFlip, gridLayout,
          rdoAuto, rdoBps, rdoFHi, rdoHigh, rdoLow, rdoMed, rdoNone, rdoTop, rdoVHi, rdoVLow,
          relativeCloseLy, textLabelView, textStatusView);
    }
    // Example: if rdoAuto through rdoLow are found but rdoMed is absent, id still holds
    // R.id.rdoMed and the message ends with id/rdoMed. The seven lookups after it are never made.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
