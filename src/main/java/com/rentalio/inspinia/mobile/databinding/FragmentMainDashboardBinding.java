/*
 * Holds typed references to the views of the fragment_main_dashboard layout: an indicator view, a
 * page-control row, a title text and a ViewPager2, all under a RelativeLayout root. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up each child by ID once
 * and throws if any is absent. Callers then read the public final fields instead of calling
 * findViewById again.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.rentalio.inspinia.mobile.R;

public final class FragmentMainDashboardBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type from
   * View to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View indicator;

  @NonNull
  public final LinearLayout linearPageControlLy;

  @NonNull
  public final AppCompatTextView textViewListTitle;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentMainDashboardBinding(@NonNull RelativeLayout rootView, @NonNull View indicator,
      @NonNull LinearLayout linearPageControlLy, @NonNull AppCompatTextView textViewListTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.linearPageControlLy = linearPageControlLy;
    this.textViewListTitle = textViewListTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent. Without a parent, the root's layout_* attributes are not turned into
   * LayoutParams, so the container it is later added to decides its sizing.
   */
  @NonNull
  public static FragmentMainDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attach set, inflate returns the parent
    // instead of the new root, and bind would then search from the wrong view. The parent is still
    // passed so the root gets LayoutParams from it. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_main_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainDashboardBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still holds the ID that was not
    // found. For example, if only view_pager is absent, three checks pass and the message ends in
    // id/view_pager.
    int id;
    missingId: {
      id = R.id.indicator;
      View indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.linear_page_control_ly;
      LinearLayout linearPageControlLy = rootView.findViewById(id);
      if (linearPageControlLy == null) {
        break missingId;
      }

      id = R.id.textView_list_title;
      AppCompatTextView textViewListTitle = rootView.findViewById(id);
      if (textViewListTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a RelativeLayout. Each typed local
      // above likewise throws if the view with that ID has another class.
      return new FragmentMainDashboardBinding((RelativeLayout) rootView, indicator,
          linearPageControlLy, textViewListTitle, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
