/*
 * Binds the fragment_multimedia_v3 layout: a RelativeLayout holding a GridLayout, previous, play
 * and next containers, a title container, open, close, play and on/off images, and detail and
 * power-status texts. inflate builds the tree and calls bind on its root. bind finds all eleven
 * children by ID in a fixed order. If every one is present it passes them to the private
 * constructor; otherwise it throws with the resource name of the first ID that was not found.
 * Callers then use the public final fields as direct view handles.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class FragmentMultimediaV3Binding implements ViewBinding {
  /**
   * Returned by getRoot; all eleven public fields refer to views inside this root's tree, not
   * copies of them.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only field here typed as android.widget.GridLayout; the view with grid_layout must be that
   * class or a subclass.
   */
  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final AppCompatImageView imageCloseView;

  /**
   * Typed as ImageView rather than AppCompatImageView, so the lookup accepts either class for
   * image_onOff_view.
   */
  @NonNull
  public final ImageView imageOnOffView;

  @NonNull
  public final AppCompatImageView imageOpenView;

  @NonNull
  public final AppCompatImageView imagePlayView;

  @NonNull
  public final RelativeLayout relativeNextLy;

  @NonNull
  public final RelativeLayout relativePlayLy;

  @NonNull
  public final RelativeLayout relativePrevLy;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textPowerStatusView;

  /**
   * Private, so a binding exists only after bind has confirmed every view; the argument order in
   * bind's return must match these parameters.
   */
  private FragmentMultimediaV3Binding(@NonNull RelativeLayout rootView,
      @NonNull GridLayout gridLayout, @NonNull AppCompatImageView imageCloseView,
      @NonNull ImageView imageOnOffView, @NonNull AppCompatImageView imageOpenView,
      @NonNull AppCompatImageView imagePlayView, @NonNull RelativeLayout relativeNextLy,
      @NonNull RelativeLayout relativePlayLy, @NonNull RelativeLayout relativePrevLy,
      @NonNull RelativeLayout relativeTitleContainer, @NonNull TextView textDetailTitleView,
      @NonNull TextView textPowerStatusView) {
    this.rootView = rootView;
    this.gridLayout = gridLayout;
    this.imageCloseView = imageCloseView;
    this.imageOnOffView = imageOnOffView;
    this.imageOpenView = imageOpenView;
    this.imagePlayView = imagePlayView;
    this.relativeNextLy = relativeNextLy;
    this.relativePlayLy = relativePlayLy;
    this.relativePrevLy = relativePrevLy;
    this.relativeTitleContainer = relativeTitleContainer;
    this.textDetailTitleView = textDetailTitleView;
    this.textPowerStatusView = textPowerStatusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, leaving the root without LayoutParams from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentMultimediaV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultimediaV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, because attaching would make inflate
    // return parent instead of the layout root that bind must search. parent still supplies
    // LayoutParams, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_multimedia_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultimediaV3Binding bind(@NonNull View rootView) {
    // Set before each findViewById so a break leaves it on the failed ID. grid_layout is checked
    // first, so if it and any later view are both absent, only grid_layout appears in the message.
    int id;
    missingId: {
      id = R.id.grid_layout;
      // The generic findViewById result is cast to the declared type at this assignment; a view of
      // another class with this ID throws ClassCastException.
      GridLayout gridLayout = rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.image_close_view;
      AppCompatImageView imageCloseView = rootView.findViewById(id);
      if (imageCloseView == null) {
        break missingId;
      }

      id = R.id.image_onOff_view;
      ImageView imageOnOffView = rootView.findViewById(id);
      if (imageOnOffView == null) {
        break missingId;
      }

      id = R.id.image_open_view;
      AppCompatImageView imageOpenView = rootView.findViewById(id);
      if (imageOpenView == null) {
        break missingId;
      }

      id = R.id.image_play_view;
      AppCompatImageView imagePlayView = rootView.findViewById(id);
      if (imagePlayView == null) {
        break missingId;
      }

      id = R.id.relative_next_ly;
      RelativeLayout relativeNextLy = rootView.findViewById(id);
      if (relativeNextLy == null) {
        break missingId;
      }

      id = R.id.relative_play_ly;
      RelativeLayout relativePlayLy = rootView.findViewById(id);
      if (relativePlayLy == null) {
        break missingId;
      }

      id = R.id.relative_prev_ly;
      RelativeLayout relativePrevLy = rootView.findViewById(id);
      if (relativePrevLy == null) {
        break missingId;
      }

      id = R.id.relative_title_container;
      RelativeLayout relativeTitleContainer = rootView.findViewById(id);
      if (relativeTitleContainer == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_power_status_view;
      TextView textPowerStatusView = rootView.findViewById(id);
      if (textPowerStatusView == null) {
        break missingId;
      }

      // Runs only when all eleven lookups found a view. The cast to RelativeLayout throws
      // ClassCastException if the layout's root element is of another class.
      return new FragmentMultimediaV3Binding((RelativeLayout) rootView, gridLayout, imageCloseView,
          imageOnOffView, imageOpenView, imagePlayView, relativeNextLy, relativePlayLy,
          relativePrevLy, relativeTitleContainer, textDetailTitleView, textPowerStatusView);
    }
    // Resolves the saved ID to its package:type/entry name; for example, a layout lacking only
    // text_power_status_view passes ten checks and yields a message ending in
    // id/text_power_status_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
