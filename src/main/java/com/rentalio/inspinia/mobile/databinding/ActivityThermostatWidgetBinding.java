/*
 * Binds the thermostat widget layout, exposing as typed public fields a SeekArc, asc and desc
 * images, a power ImageButton, mode, fan and swing buttons with their images and texts, several
 * text views, a title and a set of layout holders plus an effect view. inflate turns
 * activity_thermostat_widget into a view tree and passes it to bind. bind resolves twenty-four
 * children by id in alphabetical field order and aborts on the first one absent. Only when all are
 * found does it call the private constructor, so every field of an instance is non-null, and the
 * root cast to RelativeLayout is what getRoot() returns.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.triggertrap.seekarc.SeekArc;

public final class ActivityThermostatWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameControlLy;

  @NonNull
  public final ImageView imageAscButton;

  @NonNull
  public final ImageView imageDescView;

  @NonNull
  public final ImageView imageFanView;

  @NonNull
  public final ImageView imageModeView;

  /**
   * The only ImageButton in the binding; a layout that declares image_power_button as a plain
   * ImageView would throw ClassCastException in bind.
   */
  @NonNull
  public final ImageButton imagePowerButton;

  @NonNull
  public final ImageView imageSwingView;

  @NonNull
  public final LinearLayout linearControlLy;

  @NonNull
  public final LinearLayout linearSetTempButtons;

  @NonNull
  public final LinearLayout linearTextLy;

  @NonNull
  public final RelativeLayout relativeCloseLy;

  @NonNull
  public final RelativeLayout relativeContainerLy;

  @NonNull
  public final RelativeLayout relativeFanButton;

  @NonNull
  public final RelativeLayout relativeModeButton;

  @NonNull
  public final RelativeLayout relativeSwingButton;

  @NonNull
  public final RelativeLayout relativeTempControlLy;

  /**
   * Its type comes from the com.triggertrap.seekarc library, so the view with id seekArc must be
   * that class or a subclass of it.
   */
  @NonNull
  public final SeekArc seekArc;

  @NonNull
  public final TextView textDetailRoomTempView;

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

  @NonNull
  public final View thermostatEffect;

  /**
   * Twenty-five parameters: the root followed by the twenty-four looked-up views in the same order
   * bind passes them; many share a type, so a swap would compile and store the wrong view.
   */
  private ActivityThermostatWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameControlLy, @NonNull ImageView imageAscButton,
      @NonNull ImageView imageDescView, @NonNull ImageView imageFanView,
      @NonNull ImageView imageModeView, @NonNull ImageButton imagePowerButton,
      @NonNull ImageView imageSwingView, @NonNull LinearLayout linearControlLy,
      @NonNull LinearLayout linearSetTempButtons, @NonNull LinearLayout linearTextLy,
      @NonNull RelativeLayout relativeCloseLy, @NonNull RelativeLayout relativeContainerLy,
      @NonNull RelativeLayout relativeFanButton, @NonNull RelativeLayout relativeModeButton,
      @NonNull RelativeLayout relativeSwingButton, @NonNull RelativeLayout relativeTempControlLy,
      @NonNull SeekArc seekArc, @NonNull TextView textDetailRoomTempView,
      @NonNull TextView textDetailTitleView, @NonNull TextView textFanView,
      @NonNull TextView textModeView, @NonNull TextView textSetTempView,
      @NonNull TextView textSwingView, @NonNull View thermostatEffect) {
    this.rootView = rootView;
    this.frameControlLy = frameControlLy;
    this.imageAscButton = imageAscButton;
    this.imageDescView = imageDescView;
    this.imageFanView = imageFanView;
    this.imageModeView = imageModeView;
    this.imagePowerButton = imagePowerButton;
    this.imageSwingView = imageSwingView;
    this.linearControlLy = linearControlLy;
    this.linearSetTempButtons = linearSetTempButtons;
    this.linearTextLy = linearTextLy;
    this.relativeCloseLy = relativeCloseLy;
    this.relativeContainerLy = relativeContainerLy;
    this.relativeFanButton = relativeFanButton;
    this.relativeModeButton = relativeModeButton;
    this.relativeSwingButton = relativeSwingButton;
    this.relativeTempControlLy = relativeTempControlLy;
    this.seekArc = seekArc;
    this.textDetailRoomTempView = textDetailRoomTempView;
    this.textDetailTitleView = textDetailTitleView;
    this.textFanView = textFanView;
    this.textModeView = textModeView;
    this.textSetTempView = textSetTempView;
    this.textSwingView = textSwingView;
    this.thermostatEffect = thermostatEffect;
  }

  /**
   * Returns the same object bind received as rootView, after its cast to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not applied as layout params
   * until the caller attaches it.
   */
  @NonNull
  public static ActivityThermostatWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThermostatWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout params; the add below depends on
    // attachToParent, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_thermostat_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThermostatWidgetBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view so the failing id can be reported.
    int id;
    missingId: {
      // Each findViewById searches the root's whole subtree, and its generic return is cast at the
      // assignment, so a view with the right id but the wrong class throws ClassCastException
      // rather than taking the missing-view path.
      id = R.id.frame_control_ly;
      FrameLayout frameControlLy = rootView.findViewById(id);
      if (frameControlLy == null) {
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

      id = R.id.image_fan_view;
      ImageView imageFanView = rootView.findViewById(id);
      if (imageFanView == null) {
        break missingId;
      }

      id = R.id.image_mode_view;
      ImageView imageModeView = rootView.findViewById(id);
      if (imageModeView == null) {
        break missingId;
      }

      id = R.id.image_power_button;
      ImageButton imagePowerButton = rootView.findViewById(id);
      if (imagePowerButton == null) {
        break missingId;
      }

      id = R.id.image_swing_view;
      ImageView imageSwingView = rootView.findViewById(id);
      if (imageSwingView == null) {
        break missingId;
      }

      id = R.id.linear_control_ly;
      LinearLayout linearControlLy = rootView.findViewById(id);
      if (linearControlLy == null) {
        break missingId;
      }

      // Mixed-case ids such as linear_setTemp_buttons must match the layout exactly, since R.id
      // names are case-sensitive.
      id = R.id.linear_setTemp_buttons;
      LinearLayout linearSetTempButtons = rootView.findViewById(id);
      if (linearSetTempButtons == null) {
        break missingId;
      }

      id = R.id.linear_text_ly;
      LinearLayout linearTextLy = rootView.findViewById(id);
      if (linearTextLy == null) {
        break missingId;
      }

      // relative_close_ly is also an id in the shutter layout; R.id constants are shared across
      // layouts, and this lookup only searches this binding's own root.
      id = R.id.relative_close_ly;
      RelativeLayout relativeCloseLy = rootView.findViewById(id);
      if (relativeCloseLy == null) {
        break missingId;
      }

      id = R.id.relative_container_ly;
      RelativeLayout relativeContainerLy = rootView.findViewById(id);
      if (relativeContainerLy == null) {
        break missingId;
      }

      id = R.id.relative_fan_button;
      RelativeLayout relativeFanButton = rootView.findViewById(id);
      if (relativeFanButton == null) {
        break missingId;
      }

      id = R.id.relative_mode_button;
      RelativeLayout relativeModeButton = rootView.findViewById(id);
      if (relativeModeButton == null) {
        break missingId;
      }

      id = R.id.relative_swing_button;
      RelativeLayout relativeSwingButton = rootView.findViewById(id);
      if (relativeSwingButton == null) {
        break missingId;
      }

      id = R.id.relative_temp_control_ly;
      RelativeLayout relativeTempControlLy = rootView.findViewById(id);
      if (relativeTempControlLy == null) {
        break missingId;
      }

      id = R.id.seekArc;
      SeekArc seekArc = rootView.findViewById(id);
      if (seekArc == null) {
        break missingId;
      }

      id = R.id.text_detail_roomTemp_view;
      TextView textDetailRoomTempView = rootView.findViewById(id);
      if (textDetailRoomTempView == null) {
        break missingId;
      }

      // text_detail_title_view is likewise shared with the shutter layout and is bound here as a
      // plain TextView.
      id = R.id.text_detail_title_view;
      TextView textDetailTitleView = rootView.findViewById(id);
      if (textDetailTitleView == null) {
        break missingId;
      }

      id = R.id.text_fan_view;
      TextView textFanView = rootView.findViewById(id);
      if (textFanView == null) {
        break missingId;
      }

      id = R.id.text_mode_view;
      TextView textModeView = rootView.findViewById(id);
      if (textModeView == null) {
        break missingId;
      }

      id = R.id.text_setTemp_view;
      TextView textSetTempView = rootView.findViewById(id);
      if (textSetTempView == null) {
        break missingId;
      }

      id = R.id.text_swing_view;
      TextView textSwingView = rootView.findViewById(id);
      if (textSwingView == null) {
        break missingId;
      }

      // Final lookup; since checks stop at the first absence, a layout missing both
      // frame_control_ly and thermostat_effect reports only frame_control_ly, and fixing that one
      // reveals the next.
      id = R.id.thermostat_effect;
      View thermostatEffect = rootView.findViewById(id);
      if (thermostatEffect == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded; the cast of the root to
      // RelativeLayout happens here at the end, so a wrong root type surfaces only after every
      // child was found.
      return new ActivityThermostatWidgetBinding((RelativeLayout) rootView, frameControlLy,
          imageAscButton, imageDescView, imageFanView, imageModeView, imagePowerButton,
          imageSwingView, linearControlLy, linearSetTempButtons, linearTextLy, relativeCloseLy,
          relativeContainerLy, relativeFanButton, relativeModeButton, relativeSwingButton,
          relativeTempControlLy, seekArc, textDetailRoomTempView, textDetailTitleView, textFanView,
          textModeView, textSetTempView, textSwingView, thermostatEffect);
    }
    // Runs only after a break; id still holds the id of the failed lookup, which getResourceName
    // expands into the package-qualified name placed in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
