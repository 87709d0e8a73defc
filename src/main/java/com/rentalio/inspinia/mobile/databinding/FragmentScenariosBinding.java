/*
 * Binds the fragment_scenarios layout, whose root must be a RelativeLayout, to a single
 * RecyclerView field. inflate creates the tree, optionally adds it to parent, and passes the root
 * to bind. bind finds recycler_scenario_view by id and otherwise throws a NullPointerException
 * naming it.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class FragmentScenariosBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerScenarioView;

  private FragmentScenariosBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerScenarioView) {
    this.rootView = rootView;
    this.recyclerScenarioView = recyclerScenarioView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScenariosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScenariosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scenarios, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScenariosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required id, so it is always the one named if bind throws.
      id = R.id.recycler_scenario_view;
      RecyclerView recyclerScenarioView = rootView.findViewById(id);
      if (recyclerScenarioView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
      return new FragmentScenariosBinding((RelativeLayout) rootView, recyclerScenarioView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
