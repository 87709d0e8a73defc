/*
 * Holds typed references to the eighteen child views of the activity_voip layout beneath its
 * RelativeLayout root. Both inflate overloads build the view tree from the layout resource and
 * pass it to bind, which can also be called on a tree inflated elsewhere. bind looks up each child
 * by ID in a fixed order and calls the private constructor only once every lookup has succeeded,
 * so a binding object never holds a null view. When an ID is absent, bind throws instead and names
 * the first missing ID in that order.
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
import com.rentalio.sip.MMSVideoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implements ViewBinding so code that only knows that interface can still reach the root through
 * getRoot; each view field is public, final and assigned once.
 */
public final class ActivityVoipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabAccept;

  @NonNull
  public final FloatingActionButton fabDoor;

  @NonNull
  public final FloatingActionButton fabReject;

  @NonNull
  public final ImageView imageAvatarView;

  @NonNull
  public final ImageButton imageSpeakerButton;

  @NonNull
  public final ImageView imgCallInfo;

  @NonNull
  public final LinearLayout lyEventButtons;

  @NonNull
  public final LinearLayout lyHeader;

  @NonNull
  public final LinearLayout lycontrols;

  @NonNull
  public final RelativeLayout lyfooter;

  /**
   * Declared as MMSVideoView, so the layout element with ID mmsVideoView must be of that class or
   * a subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MMSVideoView mmsVideoView;

  @NonNull
  public final RelativeLayout relativeAcceptContainer;

  @NonNull
  public final RelativeLayout relativeDoorContainer;

  @NonNull
  public final RelativeLayout relativeEffectView;

  @NonNull
  public final RelativeLayout relativeRejectContainer;

  @NonNull
  public final RelativeLayout relativeSpeakerLy;

  @NonNull
  public final TextView txtContactInfo;

  @NonNull
  public final TextView txtTimeInfo;

  /**
   * Private so every instance comes through bind, which has already null-checked each argument;
   * the constructor only stores references and looks nothing up.
   */
  private ActivityVoipBinding(@NonNull RelativeLayout rootView, @NonNull FloatingActionButton fabAccept,
      @NonNull FloatingActionButton fabDoor, @NonNull FloatingActionButton fabReject,
      @NonNull ImageView imageAvatarView, @NonNull ImageButton imageSpeakerButton,
      @NonNull ImageView imgCallInfo, @NonNull LinearLayout lyEventButtons,
      @NonNull LinearLayout lyHeader, @NonNull LinearLayout lycontrols,
      @NonNull RelativeLayout lyfooter, @NonNull MMSVideoView mmsVideoView,
      @NonNull RelativeLayout relativeAcceptContainer,
      @NonNull RelativeLayout relativeDoorContainer,
      @NonNull RelativeLayout relativeEffectView,
      @NonNull RelativeLayout relativeRejectContainer,
      @NonNull RelativeLayout relativeSpeakerLy, @NonNull TextView txtContactInfo,
      @NonNull TextView txtTimeInfo) {
    this.rootView = rootView;
    this.fabAccept = fabAccept;
    this.fabDoor = fabDoor;
    this.fabReject = fabReject;
    this.imageAvatarView = imageAvatarView;
    this.imageSpeakerButton = imageSpeakerButton;
    this.imgCallInfo = imgCallInfo;
    this.lyEventButtons = lyEventButtons;
    this.lyHeader = lyHeader;
    this.lycontrols = lycontrols;
    this.lyfooter = lyfooter;
    this.mmsVideoView = mmsVideoView;
    this.relativeAcceptContainer = relativeAcceptContainer;
    this.relativeDoorContainer = relativeDoorContainer;
    this.relativeEffectView = relativeEffectView;
    this.relativeRejectContainer = relativeRejectContainer;
    this.relativeSpeakerLy = relativeSpeakerLy;
    this.txtContactInfo = txtContactInfo;
    this.txtTimeInfo = txtTimeInfo;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout; it is the exact view that bind was
   * given.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to resolve against, so the
   * caller must place getRoot() into a hierarchy or set it as content.
   */
  @NonNull
  public static ActivityVoipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attachment LayoutInflater.inflate
    // returns the parent rather than the inflated root, and bind must receive the root. parent is
    // still passed so that layout params are generated for it.
    View root = inflater.inflate(R.layout.activity_voip, parent, false);
    // Attachment happens here instead; parent must be non-null when attachToParent is true, since
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id first, then breaks out of the labeled block on null, skipping the
   * constructor and landing on the error path. Example: if fab_accept and fab_door are found but
   * fab_reject is not, id holds R.id.fab_reject at the break and the remaining fifteen lookups
   * never run, so one call reports at most one missing view.
   */
  @NonNull
  public static ActivityVoipBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.fab_accept;
      FloatingActionButton fabAccept = rootView.findViewById(id);
      if (fabAccept == null) {
        break missingId;
      }

      id = R.id.fab_door;
      FloatingActionButton fabDoor = rootView.findViewById(id);
      if (fabDoor == null) {
        break missingId;
      }

      id = R.id.fab_reject;
      FloatingActionButton fabReject = rootView.findViewById(id);
      if (fabReject == null) {
        break missingId;
      }

      id = R.id.image_avatar_view;
      ImageView imageAvatarView = rootView.findViewById(id);
      if (imageAvatarView == null) {
        break missingId;
      }

      id = R.id.image_speaker_button;
      ImageButton imageSpeakerButton = rootView.findViewById(id);
      if (imageSpeakerButton == null) {
        break missingId;
      }

      id = R.id.imgCallInfo;
      ImageView imgCallInfo = rootView.findViewById(id);
      if (imgCallInfo == null) {
        break missingId;
      }

      id = R.id.ly_event_buttons;
      LinearLayout lyEventButtons = rootView.findViewById(id);
      if (lyEventButtons == null) {
        break missingId;
      }

      id = R.id.ly_header;
      LinearLayout lyHeader = rootView.findViewById(id);
      if (lyHeader == null) {
        break missingId;
      }

      id = R.id.lycontrols;
      LinearLayout lycontrols = rootView.findViewById(id);
      if (lycontrols == null) {
        break missingId;
      }

      id = R.id.lyfooter;
      RelativeLayout lyfooter = rootView.findViewById(id);
      if (lyfooter == null) {
        break missingId;
      }

      id = R.id.mmsVideoView;
      MMSVideoView mmsVideoView = rootView.findViewById(id);
      if (mmsVideoView == null) {
        break missingId;
      }

      id = R.id.relative_accept_container;
      RelativeLayout relativeAcceptContainer = rootView.findViewById(id);
      if (relativeAcceptContainer == null) {
        break missingId;
      }

      id = R.id.relative_door_container;
      RelativeLayout relativeDoorContainer = rootView.findViewById(id);
      if (relativeDoorContainer == null) {
        break missingId;
      }

      id = R.id.relative_effect_view;
      RelativeLayout relativeEffectView = rootView.findViewById(id);
      if (relativeEffectView == null) {
        break missingId;
      }

      id = R.id.relative_reject_container;
      RelativeLayout relativeRejectContainer = rootView.findViewById(id);
      if (relativeRejectContainer == null) {
        break missingId;
      }

      id = R.id.relative_speaker_ly;
      RelativeLayout relativeSpeakerLy = rootView.findViewById(id);
      if (relativeSpeakerLy == null) {
        break missingId;
      }

      id = R.id.txtContactInfo;
      TextView txtContactInfo = rootView.findViewById(id);
      if (txtContactInfo == null) {
        break missingId;
      }

      id = R.id.txtTimeInfo;
      TextView txtTimeInfo = rootView.findViewById(id);
      if (txtTimeInfo == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null; the root is cast here, after the
      // lookups, so a root that is not a RelativeLayout surfaces as ClassCastException only once
      // every ID was found.
      return new ActivityVoipBinding((RelativeLayout) rootView, fabAccept, fabDoor, fabReject,
          imageAvatarView, imageSpeakerButton, imgCallInfo, lyEventButtons, lyHeader, lycontrols,
          lyfooter, mmsVideoView, relativeAcceptContainer, relativeDoorContainer, relativeEffectView,
          relativeRejectContainer, relativeSpeakerLy, txtContactInfo, txtTimeInfo);
    }
    // getResourceName turns the numeric ID into its package:type/name form for a readable message;
    // it throws Resources.NotFoundException if the ID has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
