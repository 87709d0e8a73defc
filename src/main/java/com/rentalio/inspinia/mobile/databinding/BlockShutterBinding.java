/*
 * Binds the block_shutter layout: a CardView root holding two images and a title text. inflate
 * builds the view tree and passes its root to bind. bind casts the root and stores it again as
 * cardShutter, then checks the three children in the order arrow image, block image, title. It
 * stops at the first one absent and puts that id's resource name in a NullPointerException, so
 * each failure reports only one missing view.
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

public final class BlockShutterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardShutter;

  @NonNull
  public final ImageView imageArrowView;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final TextView textTitleView;

  private BlockShutterBinding(@NonNull CardView rootView, @NonNull CardView cardShutter,
      @NonNull ImageView imageArrowView, @NonNull ImageView imageBlockView,
      @NonNull TextView textTitleView) {
    this.rootView = rootView;
    this.cardShutter = cardShutter;
    this.imageArrowView = imageArrowView;
    this.imageBlockView = imageBlockView;
    this.textTitleView = textTitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockShutterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockShutterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when nothing is attached; attaching happens separately
    // below so that bind receives the inflated card rather than parent.
    View root = inflater.inflate(R.layout.block_shutter, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if a child is missing the exception leaves the card already
      // inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockShutterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Casting before the lookups makes a non-CardView root fail with ClassCastException before
      // any child is checked.
      CardView cardShutter = (CardView) rootView;

      id = R.id.image_arrow_view;
      ImageView imageArrowView = rootView.findViewById(id);
      if (imageArrowView == null) {
        break missingId;
      }

      id = R.id.image_block_view;
      ImageView imageBlockView = rootView.findViewById(id);
      if (imageBlockView == null) {
        break missingId;
      }

      id = R.id.text_title_view;
      TextView textTitleView = rootView.findViewById(id);
      if (textTitleView == null) {
        break missingId;
      }

      return new BlockShutterBinding((CardView) rootView, cardShutter, imageArrowView, imageBlockView,
          textTitleView);
    }
    // Example: if image_arrow_view exists but image_block_view does not, id holds
    // R.id.image_block_view here and the message ends in id/image_block_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
