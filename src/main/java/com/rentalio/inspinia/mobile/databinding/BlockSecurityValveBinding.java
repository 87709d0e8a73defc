/*
 * Binds the block_security_valve layout, whose root is itself a CardView and is exposed twice,
 * through getRoot() and as cardValveLy. Either inflate overload hands the new root to bind. bind
 * casts the root first, then looks up one image and one title text, and throws a
 * NullPointerException naming the resource of the first id not found.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class BlockSecurityValveBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardValveLy;

  @NonNull
  public final ImageView imageValveView;

  @NonNull
  public final TextView textTitleView;

  private BlockSecurityValveBinding(@NonNull CardView rootView, @NonNull CardView cardValveLy,
      @NonNull ImageView imageValveView, @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardValveLy = cardValveLy;
    this.imageValveView = imageValveView;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockSecurityValveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockSecurityValveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_security_valve, parent, false);
    // The view is added to parent before bind checks its children, so a failed bind still leaves
    // it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockSecurityValveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a CardView fails with
      // ClassCastException even when both children exist; the same object later fills both
      // rootView and cardValveLy.
      CardView cardValveLy = (CardView) rootView;

      id = R.id.image_valve_view;
      ImageView imageValveView = rootView.findViewById(id);
      if (imageValveView == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new BlockSecurityValveBinding((CardView) rootView, cardValveLy, imageValveView,
          textTitleView);
    }
    // With image_valve_view absent, id still holds that id and the message ends in
    // id/image_valve_view; text_title_view is never looked up because the search stops at the
    // first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
