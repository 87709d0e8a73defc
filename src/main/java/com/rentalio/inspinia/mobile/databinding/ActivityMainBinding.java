/*
 * Binds the main screen layout, holding the root RelativeLayout plus a toolbar, a TabLayout, a
 * page container, a logo image, a separator view and a mainTab RelativeLayout. inflate builds the
 * tree from activity_main and passes it to bind. bind resolves six children by id in a fixed order
 * and stops at the first one missing, reporting its resource name in a NullPointerException. The
 * container field is not looked up: it is the root itself, so container and getRoot() return the
 * same object.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView imageLogoView;

  @NonNull
  public final RelativeLayout mainTab;

  @NonNull
  public final FrameLayout pageContainer;

  @NonNull
  public final View separator2;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind, which has already checked every argument for null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull ImageView imageLogoView, @NonNull RelativeLayout mainTab,
      @NonNull FrameLayout pageContainer, @NonNull View separator2, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.imageLogoView = imageLogoView;
    this.mainTab = mainTab;
    this.pageContainer = pageContainer;
    this.separator2 = separator2;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params while attachment stays
    // under attachToParent; a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view so the failing id can be reported.
    int id;
    missingId: {
      // The root itself serves as container, so a root of any type other than RelativeLayout
      // throws ClassCastException here, before any lookup runs.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.image_logo_view;
      ImageView imageLogoView = rootView.findViewById(id);
      if (imageLogoView == null) {
        break missingId;
      }

      id = R.id.main_tab;
      RelativeLayout mainTab = rootView.findViewById(id);
      if (mainTab == null) {
        break missingId;
      }

      id = R.id.page_container;
      FrameLayout pageContainer = rootView.findViewById(id);
      if (pageContainer == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = rootView.findViewById(id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Checks run in field order, so when several views are missing the first one in this
      // sequence is reported; with tab_layout and toolbar both absent, the message names
      // tab_layout.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, container, imageLogoView, mainTab,
          pageContainer, separator2, tabLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
