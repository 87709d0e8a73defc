/*
 * Gives typed access to the sixteen child views of the fragment_multimedia_v1 layout. These are a
 * playback area with previous, play and next containers, open, close and play images, power, list,
 * random and repeat buttons, a seek bar with its text, and title and power-status texts.
 * Construction always goes through bind, reached directly or via an inflate overload. bind checks
 * every ID in turn before the constructor runs, so a missing view is reported by name at creation
 * time rather than as a null later. After that, the fields are fixed for the life of the binding.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class FragmentMultimediaV1Binding implements ViewBinding {
  /**
   * Exposed only through getRoot; the fields below all refer to views inside this root's tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so it always points to the view
   * found by bind, never to one looked up later.
   */
  @NonNull
  public final AppCompatImageView imageCloseView;

  @NonNull
  public final ImageButton imageListButton;

  @NonNull
  public final AppCompatImageView imageOpenView;

  @NonNull
  public final AppCompatImageView imagePlayView;

  @NonNull
  public final ImageButton imagePowerButton;

  @NonNull
  public final ImageButton imageRandomButton;

  @NonNull
  public final ImageButton imageRepeatButton;

  @NonNull
  public final LinearLayout linearControlLy;

  @NonNull
  public final RelativeLayout relativeNextLy;

  @NonNull
  public final RelativeLayout relativePlayLy;

  @NonNull
  public final RelativeLayout relativePrevLy;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textPowerStatusView;

  @NonNull
  public final TextView textSeekbarText;

  /**
   * Private, and called only from bind with all sixteen views already checked as non-null; the
   * parameter order must match the argument order in bind's return statement.
   */
  private FragmentMultimediaV1Binding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageCloseView, @NonNull ImageButton imageListButton,
      @NonNull AppCompatImageView imageOpenView, @NonNull AppCompatImageView imagePlayView,
      @NonNull ImageButton imagePowerButton, @NonNull ImageButton imageRandomButton,
      @NonNull ImageButton imageRepeatButton, @NonNull LinearLayout linearControlLy,
      @NonNull RelativeLayout relativeNextLy, @NonNull RelativeLayout relativePlayLy,
      @NonNull RelativeLayout relativePrevLy, @NonNull RelativeLayout relativeTitleContainer,
      @NonNull AppCompatSeekBar seekbar, @NonNull TextView textDetailTitleView,
      @NonNull TextView textPowerStatusView, @NonNull TextView textSeekbarText) {
    this.rootView = rootView;
    this.imageCloseView = imageCloseView;
    this.imageListButton = imageListButton;
    this.imageOpenView = imageOpenView;
    this.imagePlayView = imagePlayView;
    this.imagePowerButton = imagePowerButton;
    this.imageRandomButton = imageRandomButton;
    this.imageRepeatButton = imageRepeatButton;
    this.linearControlLy = linearControlLy;
    this.relativeNextLy = relativeNextLy;
    this.relativePlayLy = relativePlayLy;
    this.relativePrevLy = relativePrevLy;
    this.relativeTitleContainer = relativeTitleContainer;
    this.seekbar = seekbar;
    this.textDetailTitleView = textDetailTitleView;
    this.textPowerStatusView = textPowerStatusView;
    this.textSeekbarText = textSeekbarText;
  }

  /**
   * Satisfies ViewBinding with a covariant RelativeLayout return, so callers need no cast to use
   * RelativeLayout methods on the root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates without a parent and without attaching; the caller then adds getRoot to
   * a container itself.
   */
  @NonNull
  public static FragmentMultimediaV1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultimediaV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return parent and bind would
    // search from it instead of from the layout root. Passing parent still lets the inflater build
    // LayoutParams for the root from its layout_* attributes. If attachToParent is true, parent
    // must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_multimedia_v1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultimediaV1Binding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. Because each break leaves it unchanged, it
    // identifies the view that was absent once control falls out of the labeled block.
    int id;
    missingId: {
      // Lookups start with image_close_view and end with text_seekbar_text. Only the first missing
      // ID in this order is reported, even if several are absent.
      id = R.id.image_close_view;
      // findViewById is generic, so the assignment casts to the declared type and throws
      // ClassCastException if the view with this ID has a different class.
      AppCompatImageView imageCloseView = rootView.findViewById(id);
      if (imageCloseView == null) {
        break missingId;
      }

      id = R.id.image_list_button;
      ImageButton imageListButton = rootView.findViewById(id);
      if (imageListButton == null) {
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

      id = R.id.image_power_button;
      ImageButton imagePowerButton = rootView.findViewById(id);
      if (imagePowerButton == null) {
        break missingId;
      }

      id = R.id.image_random_button;
      ImageButton imageRandomButton = rootView.findViewById(id);
      if (imageRandomButton == null) {
        break missingId;
      }

      id = R.id.image_repeat_button;
      ImageButton imageRepeatButton = rootView.findViewById(id);
      if (imageRepeatButton == null) {
        break missingId;
      }

      id = R.id.linear_control_ly;
      LinearLayout linearControlLy = rootView.findViewById(id);
      if (linearControlLy == null) {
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

      // The seek bar is stored as an AppCompatSeekBar, so the layout element with this ID must be
      // that class or a subclass of it.
      id = R.id.seekbar;
      AppCompatSeekBar seekbar = rootView.findViewById(id);
      if (seekbar == null) {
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

      id = R.id.text_seekbar_text;
      TextView textSeekbarText = rootView.findViewById(id);
      if (textSeekbarText == null) {
        break missingId;
      }

      // Reached only if all sixteen lookups succeeded. The cast throws ClassCastException unless
      // the root element of the layout is a RelativeLayout.
      return new FragmentMultimediaV1Binding((RelativeLayout) rootView, imageCloseView,
          imageListButton, imageOpenView, imagePlayView, imagePowerButton, imageRandomButton,
          imageRepeatButton, linearControlLy, relativeNextLy, relativePlayLy, relativePrevLy,
          relativeTitleContainer, seekbar, textDetailTitleView, textPowerStatusView,
          textSeekbarText);
    }
    // getResourceName maps the saved ID to its package:type/entry name. For example, a layout
    // without text_seekbar_text passes fifteen checks and produces a message ending in
    // id/text_seekbar_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
