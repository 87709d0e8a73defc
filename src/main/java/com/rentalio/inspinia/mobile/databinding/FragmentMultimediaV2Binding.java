/*
 * Binds the fragment_multimedia_v2 layout, a RelativeLayout holding previous, play and next
 * containers, a title container, open, close and play images, an on/off image and detail and
 * power-status texts. The inflate overloads create the view tree and forward its root to bind.
 * bind resolves the ten children by ID in a fixed sequence and either returns a binding with every
 * field set or throws naming the first ID not found. The fields stay fixed for the life of the
 * binding.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class FragmentMultimediaV2Binding implements ViewBinding {
  /**
   * Private root of the bound tree, exposed through getRoot; every field below is a descendant
   * found from it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imageCloseView;

  /**
   * Declared as a plain ImageView, unlike the three images typed as AppCompatImageView, so any
   * ImageView subclass with this ID is accepted.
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
   * Private, so instances come only from bind after all ten lookups have succeeded.
   */
  private FragmentMultimediaV2Binding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageCloseView, @NonNull ImageView imageOnOffView,
      @NonNull AppCompatImageView imageOpenView, @NonNull AppCompatImageView imagePlayView,
      @NonNull RelativeLayout relativeNextLy, @NonNull RelativeLayout relativePlayLy,
      @NonNull RelativeLayout relativePrevLy, @NonNull RelativeLayout relativeTitleContainer,
      @NonNull TextView textDetailTitleView, @NonNull TextView textPowerStatusView) {
    this.rootView = rootView;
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
   * Inflates with no parent and no attachment; the root's layout_* attributes are not applied
   * until the caller adds it to a container with suitable LayoutParams.
   */
  @NonNull
  public static FragmentMultimediaV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultimediaV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned view is the layout's own root and
    // not parent. When attachToParent is true the root is added afterwards by addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_multimedia_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultimediaV2Binding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it names the view that was not found.
    // With image_onOff_view missing, for instance, one check passes and the message ends in
    // id/image_onOff_view.
    int id;
    missingId: {
      // The assignment target sets the expected class: findViewById's generic result is cast here,
      // and a view of another class under this ID throws ClassCastException.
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

      // Reached only after all ten checks pass. The cast requires the layout's root element to be
      // a RelativeLayout, or a ClassCastException is thrown.
      return new FragmentMultimediaV2Binding((RelativeLayout) rootView, imageCloseView,
          imageOnOffView, imageOpenView, imagePlayView, relativeNextLy, relativePlayLy,
          relativePrevLy, relativeTitleContainer, textDetailTitleView, textPowerStatusView);
    }
    // Converts the failing numeric ID into its package:type/entry name for the exception text;
    // NullPointerException is the type thrown for any missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
