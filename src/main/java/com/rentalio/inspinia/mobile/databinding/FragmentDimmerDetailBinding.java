package com.rentalio.inspinia.mobile.databinding;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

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

/**
 * Binds the fragment_dimmer_detail layout's seven children to typed fields under its
 * RelativeLayout root: an ImageView, two RelativeLayout containers, a BoxedVertical and three
 * TextViews. inflate creates the tree and may attach it, then passes it to bind. bind resolves
 * each id in a fixed sequence, stops at the first absent one and throws with its resource name.
 * Only after all seven are found does it run the private constructor, so every field of a returned
 * binding is non-null and belongs to the same root.
 */
public final class FragmentDimmerDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageOnOffView;

  @NonNull
  public final RelativeLayout relativeSeekContainer;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  /**
   * Typed as BoxedVertical, so the view at seek_dimmer_bar must be that class; a different class
   * fails with ClassCastException inside bind.
   */
  @NonNull
  public final BoxedVertical seekDimmerBar;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textDimValView;

  @NonNull
  public final TextView textPowerStatusView;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private FragmentDimmerDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageOnOffView, @NonNull RelativeLayout relativeSeekContainer,
      @NonNull RelativeLayout relativeTitleContainer, @NonNull BoxedVertical seekDimmerBar,
      @NonNull TextView textDetailTitleView, @NonNull TextView textDimValView,
      @NonNull TextView textPowerStatusView) {
    this.rootView = rootView;
    this.imageOnOffView = imageOnOffView;
    this.relativeSeekContainer = relativeSeekContainer;
    this.relativeTitleContainer = relativeTitleContainer;
    this.seekDimmerBar = seekDimmerBar;
    this.textDetailTitleView = textDetailTitleView;
    this.textDimValView = textDimValView;
    this.textPowerStatusView = textPowerStatusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDimmerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form with no parent; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDimmerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false keeps bind working on the layout's own root; attaching is done on
    // the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dimmer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDimmerDetailBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // Order is image_onOff_view, relative_seekContainer, relative_title_container,
    // seek_dimmer_bar, text_detail_title_view, text_dim_val_view, text_power_status_view. If
    // relative_seekContainer and text_dim_val_view are both missing, only relative_seekContainer
    // is reported.
    missingId: {
      // Ids here mix camel case and snake_case, and the reported resource name keeps the spelling
      // exactly as declared, for example image_onOff_view.
      id = R.id.image_onOff_view;
      ImageView imageOnOffView = rootView.findViewById(id);
      if (imageOnOffView == null) {
        break missingId;
      }

      id = R.id.relative_seekContainer;
      RelativeLayout relativeSeekContainer = rootView.findViewById(id);
      if (relativeSeekContainer == null) {
        break missingId;
      }

      id = R.id.relative_title_container;
      RelativeLayout relativeTitleContainer = rootView.findViewById(id);
      if (relativeTitleContainer == null) {
        break missingId;
      }

      id = R.id.seek_dimmer_bar;
      BoxedVertical seekDimmerBar = rootView.findViewById(id);
      if (seekDimmerBar == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_dim_val_view;
      TextView textDimValView = rootView.findViewById(id);
      if (textDimValView == null) {
        break missingId;
      }

      id = R.id.text_power_status_view;
      TextView textPowerStatusView = rootView.findViewById(id);
      if (textPowerStatusView == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; it throws ClassCastException if the root is
      // not a RelativeLayout.
      return new FragmentDimmerDetailBinding((RelativeLayout) rootView, imageOnOffView,
          relativeSeekContainer, relativeTitleContainer, seekDimmerBar, textDetailTitleView,
          textDimValView, textPowerStatusView);
    }
    // The full package:type/entry resource name identifies which layout id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
