package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.gcssloop.widget.ArcSeekBar;
import com.yy.mobile.rollingtextview.RollingTextView;

/**
 * Maps the fragment_heater layout's thirteen children to typed final fields under its
 * RelativeLayout root, including an ArcSeekBar, a RollingTextView, image buttons, linear and
 * relative containers, text views and a plain View. The inflate overloads create the tree and may
 * attach it to a parent, then pass it to bind. bind is the single validation point: it looks up
 * the thirteen ids one by one, exits at the first null and throws with that id's resource name.
 * Only a fully resolved set reaches the private constructor, so a caller can use any field without
 * a null check.
 */
public final class FragmentHeaterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ArcSeekBar, so the view at arcSeek must be that class or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ArcSeekBar arcSeek;

  @NonNull
  public final ImageView imageAscButton;

  @NonNull
  public final ImageView imageDescView;

  @NonNull
  public final ImageButton imagePowerButton;

  @NonNull
  public final LinearLayout indoorContainer;

  @NonNull
  public final LinearLayout linearControlLy;

  @NonNull
  public final LinearLayout linearSetTempButtons;

  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  /**
   * Typed as RollingTextView and not TextView, so the layout must use that class at
   * text_detail_roomTemp_view.
   */
  @NonNull
  public final RollingTextView textDetailRoomTempView;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textSetTempView;

  /**
   * Declared as plain View, so any widget type at thermostat_effect passes the lookup, and callers
   * see only View methods unless they cast.
   */
  @NonNull
  public final View thermostatEffect;

  /**
   * Private, and reached only from bind after each of the thirteen views has been checked for
   * null.
   */
  private FragmentHeaterBinding(@NonNull RelativeLayout rootView, @NonNull ArcSeekBar arcSeek,
      @NonNull ImageView imageAscButton, @NonNull ImageView imageDescView,
      @NonNull ImageButton imagePowerButton, @NonNull LinearLayout indoorContainer,
      @NonNull LinearLayout linearControlLy, @NonNull LinearLayout linearSetTempButtons,
      @NonNull RelativeLayout relativeContainerLy, @NonNull RelativeLayout relativeTitleContainer,
      @NonNull RollingTextView textDetailRoomTempView, @NonNull TextView textDetailTitleView,
      @NonNull TextView textSetTempView, @NonNull View thermostatEffect) {
    this.rootView = rootView;
    this.arcSeek = arcSeek;
    this.imageAscButton = imageAscButton;
    this.imageDescView = imageDescView;
    this.imagePowerButton = imagePowerButton;
    this.indoorContainer = indoorContainer;
    this.linearControlLy = linearControlLy;
    this.linearSetTempButtons = linearSetTempButtons;
    this.relativeContainerLy = relativeContainerLy;
    this.relativeTitleContainer = relativeTitleContainer;
    this.textDetailRoomTempView = textDetailRoomTempView;
    this.textDetailTitleView = textDetailTitleView;
    this.textSetTempView = textSetTempView;
    this.thermostatEffect = thermostatEffect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind gets the layout's root; the parent, if any, only
    // supplies layout params until addView below. A true attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_heater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeaterBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    // Thirteen sequential checks share one exit, so id always holds the view that failed. If
    // indoor_container and thermostat_effect are both missing, the message names indoor_container
    // because it is checked fifth and thermostat_effect last.
    missingId: {
      id = R.id.arcSeek;
      // findViewById is generic, so assigning to ArcSeekBar casts the result; a view of another
      // class throws ClassCastException instead of breaking out.
      ArcSeekBar arcSeek = rootView.findViewById(id);
      if (arcSeek == null) {
        break missingId;
      }

      id = R.id.image_asc_button;
      ImageView imageAscButton = rootView.findViewById(id);
      if (imageAscButton == null) {
        break missingId;
      }

      id = R.id.image_desc_view;
      ImageView imageDescView = rootView.findViewById(id);
      if (imageDescView == null) {
        break missingId;
      }

      id = R.id.image_power_button;
      ImageButton imagePowerButton = rootView.findViewById(id);
      if (imagePowerButton == null) {
        break missingId;
      }

      id = R.id.indoor_container;
      LinearLayout indoorContainer = rootView.findViewById(id);
      if (indoorContainer == null) {
        break missingId;
      }

      id = R.id.linear_control_ly;
      LinearLayout linearControlLy = rootView.findViewById(id);
      if (linearControlLy == null) {
        break missingId;
      }

      id = R.id.linear_setTemp_buttons;
      LinearLayout linearSetTempButtons = rootView.findViewById(id);
      if (linearSetTempButtons == null) {
        break missingId;
      }

      id = R.id.relative_container_ly;
      RelativeLayout relativeContainerLy = rootView.findViewById(id);
      if (relativeContainerLy == null) {
        break missingId;
      }

      // FragmentDimmerDetailBinding uses the same id name, but findViewById searches only this
      // rootView's subtree, so the two bindings never resolve each other's views.
      id = R.id.relative_title_container;
      RelativeLayout relativeTitleContainer = rootView.findViewById(id);
      if (relativeTitleContainer == null) {
        break missingId;
      }

      id = R.id.text_detail_roomTemp_view;
      RollingTextView textDetailRoomTempView = rootView.findViewById(id);
      if (textDetailRoomTempView == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_setTemp_view;
      TextView textSetTempView = rootView.findViewById(id);
      if (textSetTempView == null) {
        break missingId;
      }

      id = R.id.thermostat_effect;
      // Any view with this id is accepted, because the variable is typed as View.
      View thermostatEffect = rootView.findViewById(id);
      if (thermostatEffect == null) {
        break missingId;
      }

      // All thirteen views were found; the RelativeLayout cast is the last check that can fail,
      // throwing ClassCastException for any other root type.
      return new FragmentHeaterBinding((RelativeLayout) rootView, arcSeek, imageAscButton,
          imageDescView, imagePowerButton, indoorContainer, linearControlLy, linearSetTempButtons,
          relativeContainerLy, relativeTitleContainer, textDetailRoomTempView,
          textDetailTitleView, textSetTempView, thermostatEffect);
    }
    // Turns the failing int id into its package:type/entry name, which the exception message then
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
