/*
 * Binds the test22 layout: a RelativeLayout root that must contain a MaterialCardView with the ID
 * card_view. inflate creates the views and delegates to bind. bind finds the card, throws a
 * NullPointerException naming the ID when it is absent, and otherwise returns the root and card
 * through the private constructor.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.google.android.material.card.MaterialCardView;

public final class Test22Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  private Test22Binding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView cardView) {
    this.rootView = rootView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Test22Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Test22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.test22, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Test22Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      // The view under card_view must be a MaterialCardView or a subclass. Otherwise this typed
      // assignment throws ClassCastException instead of yielding null.
      MaterialCardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      return new Test22Binding((RelativeLayout) rootView, cardView);
    }
    // There is only one lookup, so id can only be the card_view ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
