/*
 * Binds nine required child views of activity_device_list to final fields, among them a
 * RecyclerView, an AndroidX Toolbar and a FloatingActionButton. inflate builds the layout and
 * passes its root to bind. bind looks the ids up in a fixed order and throws NullPointerException
 * naming the first one missing. Otherwise it returns a binding whose fields never change, over a
 * RelativeLayout root.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityDeviceListBinding implements ViewBinding {
  /**
   * The root of the layout that this binding holds. There are no
   * guarantees on the state of the layout, other than the fact that
   * it has been fully inflated and can be modified.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Add button
   */
  @NonNull
  public final FloatingActionButton fabAdd;

  /**
   * Logo view
   */
  @NonNull
  public final ImageView imageLogoView;

  /**
   * Device list recycler view
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout relativeNoRecord;
  /**
   * Typed as plain View, so bind accepts any view class under the separator id.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * App Versionname TextView
   */
  @NonNull
  public final TextView textVersionView;

  /**
   * Toolbar Holder
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityDeviceListBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabAdd, @NonNull ImageView imageLogoView,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout relativeNoRecord,
      @NonNull View separator, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull TextView textVersionView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.imageLogoView = imageLogoView;
    this.recyclerView = recyclerView;
    this.relativeNoRecord = relativeNoRecord;
    this.separator = separator;
    this.text1 = text1;
    this.text2 = text2;
    this.textVersionView = textVersionView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the call returns the inflated root, which bind needs.
    // Attaching happens afterwards through addView, and that throws NullPointerException if
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // Lookup stops at the first miss. For example, if both text1 and text2 are absent, the message
    // names only text1, because it is checked first.
    missingId: {
      id = R.id.fab_add;
      FloatingActionButton fabAdd = rootView.findViewById(id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.image_logo_view;
      ImageView imageLogoView = rootView.findViewById(id);
      if (imageLogoView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.relative_no_record;
      RelativeLayout relativeNoRecord = rootView.findViewById(id);
      if (relativeNoRecord == null) {
        break missingId;
      }

      id = R.id.separator;
      // View is the broadest type, so this lookup fails only when no view carries the id at all.
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text_version_view;
      TextView textVersionView = rootView.findViewById(id);
      if (textVersionView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // findViewById's generic result is cast to the AndroidX Toolbar here. A layout that uses a
      // different Toolbar class under this id fails with ClassCastException instead of the
      // missing-view error.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast needs the layout root to be a
      // RelativeLayout.
      return new ActivityDeviceListBinding((RelativeLayout) rootView, fabAdd, imageLogoView,
          recyclerView, relativeNoRecord, separator, text1, text2, textVersionView, toolbar);
    }
    // The message carries the resource name of whichever id was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
