/*
 * Binds the block_scenario layout, whose root is a CardView, to an object holding that card plus
 * five required children. The children are three ImageViews, a SpinKitView and a title TextView.
 * inflate builds the tree and hands it to bind. bind looks each child up by ID in order, stops at
 * the first null and throws naming that ID. Otherwise it returns a binding whose fields are all
 * non-null and never reassigned.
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
import com.github.ybq.android.spinkit.SpinKitView;

public final class BlockScenarioBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The root card itself; bind supplies the same cast object for this field and rootView.
   */
  @NonNull
  public final CardView cardScenario;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final ImageView imageEffectView;

  @NonNull
  public final ImageView imageMarkView;

  @NonNull
  public final SpinKitView spinKitView;

  @NonNull
  public final TextView textTitleView;

  /**
   * Private, so every instance comes from bind with all five children already found.
   */
  private BlockScenarioBinding(@NonNull CardView rootView, @NonNull CardView cardScenario,
      @NonNull ImageView imageBlockView, @NonNull ImageView imageEffectView,
      @NonNull ImageView imageMarkView, @NonNull SpinKitView spinKitView,
      @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardScenario = cardScenario;
    this.imageBlockView = imageBlockView;
    this.imageEffectView = imageEffectView;
    this.imageMarkView = imageMarkView;
    this.spinKitView = spinKitView;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockScenarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockScenarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the card, with layout params
    // derived from parent when one is given.
    View root = inflater.inflate(R.layout.block_scenario, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockScenarioBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // A root of any type other than CardView throws ClassCastException before the lookups.
      CardView cardScenario = (CardView) rootView;

      // Setting id ahead of each lookup means a break leaves it pointing at the view that was not
      // found.
      id = R.id.image_block_view;
      ImageView imageBlockView = rootView.findViewById(id);
      if (imageBlockView == null) {
        break missingId;
      }

      id = R.id.image_effect_view;
      ImageView imageEffectView = rootView.findViewById(id);
      if (imageEffectView == null) {
        break missingId;
      }

      id = R.id.image_mark_view;
      ImageView imageMarkView = rootView.findViewById(id);
      if (imageMarkView == null) {
        break missingId;
      }

      // Assigned to SpinKitView, so a view with this ID of another class throws ClassCastException
      // instead of reaching the missing-ID path.
      id = R.id.spinKitView;
      SpinKitView spinKitView = rootView.findViewById(id);
      if (spinKitView == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new BlockScenarioBinding((CardView) rootView, cardScenario, imageBlockView,
          imageEffectView, imageMarkView, spinKitView, textTitleView);
    }
    // E.g. if spinKitView is absent, the three image lookups pass, id holds R.id.spinKitView, and
    // getResourceName gives the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
