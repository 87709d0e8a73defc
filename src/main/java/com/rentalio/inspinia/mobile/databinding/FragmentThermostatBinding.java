/*
 * Binds the fragment_thermostat layout to typed references for its twenty-four child views. These
 * include an ArcSeekBar, a RollingTextView, an ImageButton, and several image, text and layout
 * views. inflate builds the tree from that resource and hands the root to bind, which looks up
 * each child by id in a fixed order, null-checks it, casts it, and passes them all to the private
 * constructor. Apart from these references the object keeps no state. Binding fails fast: the
 * first absent id ends the lookups and becomes the exception message, and later views are not
 * searched for.
 */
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

public final class FragmentThermostatBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to RelativeLayout only after all twenty-four
   * children are found.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the ArcSeekBar widget from the imported library, so a plain view with this id fails
   * the cast in bind rather than binding.
   */
  @NonNull
  public final ArcSeekBar arcSeek;

  @NonNull
  public final ImageView imageAscButton;

  @NonNull
  public final ImageView imageDescView;

  @NonNull
  public final ImageView imageFanView;

  @NonNull
  public final ImageView imageModeStatusView;

  @NonNull
  public final ImageView imageModeView;

  /**
   * The only field typed as ImageButton; the other image fields, imageAscButton included, are cast
   * to ImageView, so a view with this id must be an ImageButton or a subclass.
   */
  @NonNull
  public final ImageButton imagePowerButton;

  @NonNull
  public final ImageView imageSwingView;

  @NonNull
  public final LinearLayout indoorContainer;

  @NonNull
  public final LinearLayout linearControlLy;

  @NonNull
  public final LinearLayout linearSetTempButtons;

  @NonNull
  public final RelativeLayout relativeFanButton;

  @NonNull
  public final RelativeLayout relativeModeButton;

  @NonNull
  public final RelativeLayout relativeOnOffContainer;

  @NonNull
  public final RelativeLayout relativeSeekContainerLy;

  @NonNull
  public final RelativeLayout relativeSwingButton;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  /**
   * Typed as the RollingTextView library class rather than TextView, so the cast in bind requires
   * that exact widget or a subclass.
   */
  @NonNull
  public final RollingTextView textDetailRoomTempView;

  @NonNull
  public final TextView textDetailTitleView;

  @NonNull
  public final TextView textFanView;

  @NonNull
  public final TextView textModeView;

  @NonNull
  public final TextView textSetTempView;

  @NonNull
  public final TextView textSwingView;

  /**
   * Looked up as a plain View, so no cast applies and any view class with this id is accepted.
   */
  @NonNull
  public final View thermostatEffect;

  /**
   * Reached only from bind after every argument has been null-checked; it stores references as
   * given, so field order in the call must match the parameter order, since many parameters share
   * a type and a swap would not fail to compile.
   */
  private FragmentThermostatBinding(@NonNull RelativeLayout rootView, @NonNull ArcSeekBar arcSeek,
      @NonNull ImageView imageAscButton, @NonNull ImageView imageDescView,
      @NonNull ImageView imageFanView, @NonNull ImageView imageModeStatusView,
      @NonNull ImageView imageModeView, @NonNull ImageButton imagePowerButton,
      @NonNull ImageView imageSwingView, @NonNull LinearLayout indoorContainer,
      @NonNull LinearLayout linearControlLy, @NonNull LinearLayout linearSetTempButtons,
      @NonNull RelativeLayout relativeFanButton, @NonNull RelativeLayout relativeModeButton,
      @NonNull RelativeLayout relativeOnOffContainer,
      @NonNull RelativeLayout relativeSeekContainerLy, @NonNull RelativeLayout relativeSwingButton,
      @NonNull RelativeLayout relativeTitleContainer,
      @NonNull RollingTextView textDetailRoomTempView, @NonNull TextView textDetailTitleView,
      @NonNull TextView textFanView, @NonNull TextView textModeView,
      @NonNull TextView textSetTempView, @NonNull TextView textSwingView,
      @NonNull View thermostatEffect) {
    this.rootView = rootView;
    this.arcSeek = arcSeek;
    this.imageAscButton = imageAscButton;
    this.imageDescView = imageDescView;
    this.imageFanView = imageFanView;
    this.imageModeStatusView = imageModeStatusView;
    this.imageModeView = imageModeView;
    this.imagePowerButton = imagePowerButton;
    this.imageSwingView = imageSwingView;
    this.indoorContainer = indoorContainer;
    this.linearControlLy = linearControlLy;
    this.linearSetTempButtons = linearSetTempButtons;
    this.relativeFanButton = relativeFanButton;
    this.relativeModeButton = relativeModeButton;
    this.relativeOnOffContainer = relativeOnOffContainer;
    this.relativeSeekContainerLy = relativeSeekContainerLy;
    this.relativeSwingButton = relativeSwingButton;
    this.relativeTitleContainer = relativeTitleContainer;
    this.textDetailRoomTempView = textDetailRoomTempView;
    this.textDetailTitleView = textDetailTitleView;
    this.textFanView = textFanView;
    this.textModeView = textModeView;
    this.textSetTempView = textSetTempView;
    this.textSwingView = textSwingView;
    this.thermostatEffect = thermostatEffect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentThermostatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThermostatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done separately below, and the
    // returned root is the layout's own root.
    View root = inflater.inflate(R.layout.fragment_thermostat, parent, false);
    // With attachToParent true, a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThermostatBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    missingId: {
      // findViewById searches rootView and its descendants. For example, if both text_setTemp_view
      // and text_swing_view are absent, the twenty-one earlier lookups pass, text_setTemp_view
      // breaks first, and only it is named.
      id = R.id.arcSeek;
      ArcSeekBar arcSeek = (ArcSeekBar) rootView.findViewById(id);
      if (arcSeek == null) {
        break missingId;
      }

      id = R.id.image_asc_button;
      ImageView imageAscButton = (ImageView) rootView.findViewById(id);
      if (imageAscButton == null) {
        break missingId;
      }

      id = R.id.image_desc_view;
      ImageView imageDescView = (ImageView) rootView.findViewById(id);
      if (imageDescView == null) {
        break missingId;
      }

      id = R.id.image_fan_view;
      ImageView imageFanView = (ImageView) rootView.findViewById(id);
      if (imageFanView == null) {
        break missingId;
      }

      id = R.id.image_mode_status_view;
      ImageView imageModeStatusView = (ImageView) rootView.findViewById(id);
      if (imageModeStatusView == null) {
        break missingId;
      }

      id = R.id.image_mode_view;
      ImageView imageModeView = (ImageView) rootView.findViewById(id);
      if (imageModeView == null) {
        break missingId;
      }

      id = R.id.image_power_button;
      // If a view is found under this id but is not an ImageButton, the cast throws
      // ClassCastException instead of producing the missing-view message.
      ImageButton imagePowerButton = (ImageButton) rootView.findViewById(id);
      if (imagePowerButton == null) {
        break missingId;
      }

      id = R.id.image_swing_view;
      ImageView imageSwingView = (ImageView) rootView.findViewById(id);
      if (imageSwingView == null) {
        break missingId;
      }

      id = R.id.indoor_container;
      LinearLayout indoorContainer = (LinearLayout) rootView.findViewById(id);
      if (indoorContainer == null) {
        break missingId;
      }

      id = R.id.linear_control_ly;
      LinearLayout linearControlLy = (LinearLayout) rootView.findViewById(id);
      if (linearControlLy == null) {
        break missingId;
      }

      id = R.id.linear_setTemp_buttons;
      LinearLayout linearSetTempButtons = (LinearLayout) rootView.findViewById(id);
      if (linearSetTempButtons == null) {
        break missingId;
      }

      id = R.id.relative_fan_button;
      RelativeLayout relativeFanButton = (RelativeLayout) rootView.findViewById(id);
      if (relativeFanButton == null) {
        break missingId;
      }

      id = R.id.relative_mode_button;
      RelativeLayout relativeModeButton = (RelativeLayout) rootView.findViewById(id);
      if (relativeModeButton == null) {
        break missingId;
      }

      id = R.id.relative_onOff_container;
      RelativeLayout relativeOnOffContainer = (RelativeLayout) rootView.findViewById(id);
      if (relativeOnOffContainer == null) {
        break missingId;
      }

      id = R.id.relative_seek_container_ly;
      RelativeLayout relativeSeekContainerLy = (RelativeLayout) rootView.findViewById(id);
      if (relativeSeekContainerLy == null) {
        break missingId;
      }

      id = R.id.relative_swing_button;
      RelativeLayout relativeSwingButton = (RelativeLayout) rootView.findViewById(id);
      if (relativeSwingButton == null) {
        break missingId;
      }

      id = R.id.relative_title_container;
      RelativeLayout relativeTitleContainer = (RelativeLayout) rootView.findViewById(id);
      if (relativeTitleContainer == null) {
        break missingId;
      }

      id = R.id.text_detail_roomTemp_view;
      // As with the other casts, a view of the wrong class here throws ClassCastException rather
      // than being reported as missing.
      RollingTextView textDetailRoomTempView = (RollingTextView) rootView.findViewById(id);
      if (textDetailRoomTempView == null) {
        break missingId;
      }

      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = (TextView) rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_fan_view;
      TextView textFanView = (TextView) rootView.findViewById(id);
      if (textFanView == null) {
        break missingId;
      }

      id = R.id.text_mode_view;
      TextView textModeView = (TextView) rootView.findViewById(id);
      if (textModeView == null) {
        break missingId;
      }

      id = R.id.text_setTemp_view;
      TextView textSetTempView = (TextView) rootView.findViewById(id);
      if (textSetTempView == null) {
        break missingId;
      }

      id = R.id.text_swing_view;
      TextView textSwingView = (TextView) rootView.findViewById(id);
      if (textSwingView == null) {
        break missingId;
      }

      id = R.id.thermostat_effect;
      View thermostatEffect = rootView.findViewById(id);
      if (thermostatEffect == null) {
        break missingId;
      }

      // The root cast to RelativeLayout happens only after all lookups succeed, so any missing
      // child is reported before a wrongly typed root.
      return new FragmentThermostatBinding((RelativeLayout) rootView, arcSeek, imageAscButton,
          imageDescView, imageFanView, imageModeStatusView, imageModeView, imagePowerButton,
          imageSwingView, indoorContainer, linearControlLy, linearSetTempButtons,
          relativeFanButton, relativeModeButton, relativeOnOffContainer, relativeSeekContainerLy,
          relativeSwingButton, relativeTitleContainer, textDetailRoomTempView, textDetailTitleView,
          textFanView, textModeView, textSetTempView, textSwingView, thermostatEffect);
    }
    // Reached only by a break; getResourceName converts the integer id to its package:type/entry
    // name, so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
