/*
 * Binds the fragment_settings layout to twelve typed fields: two ImageViews, two RelativeLayout
 * rows, three SwitchMaterial toggles and five TextViews. Unlike the other bindings here, its root
 * is a LinearLayout rather than a RelativeLayout. inflate builds the tree and passes it to bind.
 * bind looks the twelve ids up in order and constructs the binding only if every one is found;
 * otherwise it throws a NullPointerException carrying the first missing id's resource name.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * A LinearLayout, so bind's cast requires fragment_settings to have a LinearLayout root. A
   * RelativeLayout root would throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final RelativeLayout relativeLogoutLy;

  @NonNull
  public final RelativeLayout relativePermissionLy;

  /**
   * All three switches are SwitchMaterial, so a view under these ids of another class fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final SwitchMaterial switchNotification;

  @NonNull
  public final SwitchMaterial switchVideoCall;

  @NonNull
  public final SwitchMaterial switchVoiceCall;

  @NonNull
  public final TextView textVersionView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView5;

  /**
   * Private. bind calls it only after all twelve lookups succeed, so every field it stores is
   * non-null.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull RelativeLayout relativeLogoutLy,
      @NonNull RelativeLayout relativePermissionLy, @NonNull SwitchMaterial switchNotification,
      @NonNull SwitchMaterial switchVideoCall, @NonNull SwitchMaterial switchVoiceCall,
      @NonNull TextView textVersionView, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.relativeLogoutLy = relativeLogoutLy;
    this.relativePermissionLy = relativePermissionLy;
    this.switchNotification = switchNotification;
    this.switchVideoCall = switchVideoCall;
    this.switchVoiceCall = switchVoiceCall;
    this.textVersionView = textVersionView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView5 = textView5;
  }

  /**
   * Returns the LinearLayout root, narrowing the ViewBinding return type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. It is applied by hand on the next line.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the id just searched. For example, if
    // imageView and imageView2 are found but relative_logout_ly is not, the message names
    // relative_logout_ly.
    missingId: {
      id = R.id.imageView;
      // findViewById searches the root and its descendants, and the assignment casts the result to
      // the local's declared type.
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.relative_logout_ly;
      RelativeLayout relativeLogoutLy = rootView.findViewById(id);
      if (relativeLogoutLy == null) {
        break missingId;
      }

      id = R.id.relative_permission_ly;
      RelativeLayout relativePermissionLy = rootView.findViewById(id);
      if (relativePermissionLy == null) {
        break missingId;
      }

      id = R.id.switch_notification;
      SwitchMaterial switchNotification = rootView.findViewById(id);
      if (switchNotification == null) {
        break missingId;
      }

      id = R.id.switch_video_call;
      SwitchMaterial switchVideoCall = rootView.findViewById(id);
      if (switchVideoCall == null) {
        break missingId;
      }

      id = R.id.switch_voice_call;
      SwitchMaterial switchVoiceCall = rootView.findViewById(id);
      if (switchVoiceCall == null) {
        break missingId;
      }

      id = R.id.text_version_view;
      TextView textVersionView = rootView.findViewById(id);
      if (textVersionView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      // Reached only when none of the twelve lookups returned null.
      return new FragmentSettingsBinding((LinearLayout) rootView, imageView, imageView2,
          relativeLogoutLy, relativePermissionLy, switchNotification, switchVideoCall,
          switchVoiceCall, textVersionView, textView1, textView2, textView3, textView5);
    }
    // getResourceName gives the full name of the missing id, so the thrown message identifies it
    // without looking up the numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
