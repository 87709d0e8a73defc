package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.sip.MMSVideoView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the fragment_camera layout's six child views, among them a TabLayout, an ImageButton, an
 * MMSVideoView, an ImageView, a RelativeLayout and a TextView, to final fields beside the
 * RelativeLayout root. Control flows from inflate to bind, or straight into bind for an existing
 * tree. bind performs six findViewById calls in declaration order and constructs the object only
 * after each has returned non-null. The first failed lookup ends the search and raises a
 * NullPointerException naming that id.
 */
public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout camTabLayout;

  @NonNull
  public final ImageButton imageCamListButton;

  @NonNull
  public final MMSVideoView mmsVideoView;

  @NonNull
  public final ImageView noVideoImage;

  @NonNull
  public final RelativeLayout relativeTabContainer;

  @NonNull
  public final TextView textInfoView;

  /**
   * Private, and called only from bind once all six views are known to exist, which is what makes
   * the NonNull field annotations hold.
   */
  private FragmentCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull TabLayout camTabLayout, @NonNull ImageButton imageCamListButton,
      @NonNull MMSVideoView mmsVideoView, @NonNull ImageView noVideoImage,
      @NonNull RelativeLayout relativeTabContainer, @NonNull TextView textInfoView) {
    this.rootView = rootView;
    this.camTabLayout = camTabLayout;
    this.imageCamListButton = imageCamListButton;
    this.mmsVideoView = mmsVideoView;
    this.noVideoImage = noVideoImage;
    this.relativeTabContainer = relativeTabContainer;
    this.textInfoView = textInfoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params here; attaching happens next, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run cam_tab_layout, image_cam_list_button, mmsVideoView, no_video_image,
    // relative_tab_container, text_info_view. If only no_video_image and text_info_view are
    // missing, the error names no_video_image.
    missingId: {
      id = R.id.cam_tab_layout;
      TabLayout camTabLayout = rootView.findViewById(id);
      if (camTabLayout == null) {
        break missingId;
      }

      id = R.id.image_cam_list_button;
      ImageButton imageCamListButton = rootView.findViewById(id);
      if (imageCamListButton == null) {
        break missingId;
      }

      // This id is in camel case, so a failure here reports a resource name ending in
      // mmsVideoView, not a snake_case entry.
      id = R.id.mmsVideoView;
      MMSVideoView mmsVideoView = rootView.findViewById(id);
      if (mmsVideoView == null) {
        break missingId;
      }

      id = R.id.no_video_image;
      ImageView noVideoImage = rootView.findViewById(id);
      if (noVideoImage == null) {
        break missingId;
      }

      id = R.id.relative_tab_container;
      RelativeLayout relativeTabContainer = rootView.findViewById(id);
      if (relativeTabContainer == null) {
        break missingId;
      }

      id = R.id.text_info_view;
      TextView textInfoView = rootView.findViewById(id);
      if (textInfoView == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new FragmentCameraBinding((RelativeLayout) rootView, camTabLayout, imageCamListButton,
          mmsVideoView, noVideoImage, relativeTabContainer, textInfoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
