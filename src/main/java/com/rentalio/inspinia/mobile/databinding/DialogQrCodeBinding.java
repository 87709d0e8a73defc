/*
 * Wraps the view tree of the dialog_qr_code layout in typed final fields: a RelativeLayout root
 * holding a QRCodeReaderView, a PointsOverlayView and a close container. Both inflate overloads
 * end in bind, and a caller may also pass an existing tree to bind directly. bind looks up every
 * child by id once and throws if any is absent, so after construction no field is null.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.util.PointsOverlayView;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public final class DialogQrCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PointsOverlayView pointsOverlayView;

  @NonNull
  public final QRCodeReaderView qrdecoderview;

  @NonNull
  public final RelativeLayout relativeCloseLy;

  private DialogQrCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull PointsOverlayView pointsOverlayView, @NonNull QRCodeReaderView qrdecoderview,
      @NonNull RelativeLayout relativeCloseLy) {
    this.rootView = rootView;
    this.pointsOverlayView = pointsOverlayView;
    this.qrdecoderview = qrdecoderview;
    this.relativeCloseLy = relativeCloseLy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply layout params without
    // adding the view, and the next lines attach it by hand. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrCodeBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // Each lookup breaks out at the first null, leaving id set to that view's id. If both
    // qrdecoderview and relative_close_ly are absent, only qrdecoderview is reported, because it
    // is checked first.
    missingId: {
      id = R.id.points_overlay_view;
      PointsOverlayView pointsOverlayView = rootView.findViewById(id);
      if (pointsOverlayView == null) {
        break missingId;
      }

      id = R.id.qrdecoderview;
      QRCodeReaderView qrdecoderview = rootView.findViewById(id);
      if (qrdecoderview == null) {
        break missingId;
      }

      id = R.id.relative_close_ly;
      RelativeLayout relativeCloseLy = rootView.findViewById(id);
      if (relativeCloseLy == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new DialogQrCodeBinding((RelativeLayout) rootView, pointsOverlayView, qrdecoderview,
          relativeCloseLy);
    }
    // getResourceName gives the full package:type/entry name, so the message names the layout id
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
