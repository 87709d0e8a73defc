/*
 * Binds the fragment_rooms layout to sixteen typed view fields: two FloatingActionButtons, a
 * LinearLayout, an ImageButton, six ImageViews with rb_ ids, a RecyclerView, a TabLayout and four
 * RelativeLayouts. inflate creates the view tree and hands it to bind. bind resolves fifteen of
 * the fields by id in declaration order and takes the sixteenth, relativeContainer, directly from
 * the root. The result is either a fully populated binding or a NullPointerException naming the
 * first id that was missing.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentRoomsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabClose;

  @NonNull
  public final FloatingActionButton fabFilter;

  /**
   * Declared as LinearLayout, so only LinearLayout methods are reachable through this field
   * without a cast.
   */
  @NonNull
  public final LinearLayout filterRadioGroup;

  @NonNull
  public final ImageButton imageRoomListButton;

  @NonNull
  public final RelativeLayout mView;

  @NonNull
  public final ImageView rbAll;

  @NonNull
  public final ImageView rbCurtain;

  @NonNull
  public final ImageView rbLighting;

  @NonNull
  public final ImageView rbMultimedia;

  @NonNull
  public final ImageView rbOther;

  @NonNull
  public final ImageView rbThermostat;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the same object as rootView, because bind assigns the root itself rather than looking
   * up an id. Changes made through either reference affect the one view.
   */
  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final RelativeLayout relativeRejectContainer;

  @NonNull
  public final RelativeLayout relativeRoomTabLy;

  @NonNull
  public final TabLayout roomTabLayout;

  /**
   * Private. bind passes the root twice, once as rootView and once as relativeContainer.
   */
  private FragmentRoomsBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabClose, @NonNull FloatingActionButton fabFilter,
      @NonNull LinearLayout filterRadioGroup, @NonNull ImageButton imageRoomListButton,
      @NonNull RelativeLayout mView, @NonNull ImageView rbAll, @NonNull ImageView rbCurtain,
      @NonNull ImageView rbLighting, @NonNull ImageView rbMultimedia, @NonNull ImageView rbOther,
      @NonNull ImageView rbThermostat, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout relativeContainer, @NonNull RelativeLayout relativeRejectContainer,
      @NonNull RelativeLayout relativeRoomTabLy, @NonNull TabLayout roomTabLayout) {
    this.rootView = rootView;
    this.fabClose = fabClose;
    this.fabFilter = fabFilter;
    this.filterRadioGroup = filterRadioGroup;
    this.imageRoomListButton = imageRoomListButton;
    this.mView = mView;
    this.rbAll = rbAll;
    this.rbCurtain = rbCurtain;
    this.rbLighting = rbLighting;
    this.rbMultimedia = rbMultimedia;
    this.rbOther = rbOther;
    this.rbThermostat = rbThermostat;
    this.recyclerView = recyclerView;
    this.relativeContainer = relativeContainer;
    this.relativeRejectContainer = relativeRejectContainer;
    this.relativeRoomTabLy = relativeRoomTabLy;
    this.roomTabLayout = roomTabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater but attachment is refused. Whether the view is attached
    // depends only on the flag checked below.
    View root = inflater.inflate(R.layout.fragment_rooms, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before looking it up, so a break leaves id pointing at the failing
    // lookup. For example, with fab_close present and fab_filter absent, the error names
    // fab_filter.
    missingId: {
      id = R.id.fab_close;
      FloatingActionButton fabClose = rootView.findViewById(id);
      if (fabClose == null) {
        break missingId;
      }

      id = R.id.fab_filter;
      FloatingActionButton fabFilter = rootView.findViewById(id);
      if (fabFilter == null) {
        break missingId;
      }

      id = R.id.filter_radio_group;
      LinearLayout filterRadioGroup = rootView.findViewById(id);
      if (filterRadioGroup == null) {
        break missingId;
      }

      id = R.id.image_room_list_button;
      ImageButton imageRoomListButton = rootView.findViewById(id);
      if (imageRoomListButton == null) {
        break missingId;
      }

      id = R.id.mView;
      RelativeLayout mView = rootView.findViewById(id);
      if (mView == null) {
        break missingId;
      }

      id = R.id.rb_all;
      ImageView rbAll = rootView.findViewById(id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rb_curtain;
      ImageView rbCurtain = rootView.findViewById(id);
      if (rbCurtain == null) {
        break missingId;
      }

      id = R.id.rb_lighting;
      ImageView rbLighting = rootView.findViewById(id);
      if (rbLighting == null) {
        break missingId;
      }

      id = R.id.rb_multimedia;
      ImageView rbMultimedia = rootView.findViewById(id);
      if (rbMultimedia == null) {
        break missingId;
      }

      id = R.id.rb_other;
      ImageView rbOther = rootView.findViewById(id);
      if (rbOther == null) {
        break missingId;
      }

      id = R.id.rb_thermostat;
      ImageView rbThermostat = rootView.findViewById(id);
      if (rbThermostat == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This step does no lookup and has no break. The root is reused as relativeContainer, so it
      // fails only by ClassCastException, and id keeps recycler_view's value until the next
      // assignment.
      RelativeLayout relativeContainer = (RelativeLayout) rootView;

      id = R.id.relative_reject_container;
      RelativeLayout relativeRejectContainer = rootView.findViewById(id);
      if (relativeRejectContainer == null) {
        break missingId;
      }

      id = R.id.relative_room_tab_ly;
      RelativeLayout relativeRoomTabLy = rootView.findViewById(id);
      if (relativeRoomTabLy == null) {
        break missingId;
      }

      id = R.id.room_tab_layout;
      TabLayout roomTabLayout = rootView.findViewById(id);
      if (roomTabLayout == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned views.
      return new FragmentRoomsBinding((RelativeLayout) rootView, fabClose, fabFilter,
          filterRadioGroup, imageRoomListButton, mView, rbAll, rbCurtain, rbLighting, rbMultimedia,
          rbOther, rbThermostat, recyclerView, relativeContainer, relativeRejectContainer,
          relativeRoomTabLy, roomTabLayout);
    }
    // Converts the stored id to its resource name, so the exception text shows which layout entry
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
