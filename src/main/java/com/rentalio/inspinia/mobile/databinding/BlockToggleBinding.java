/*
 * Wraps the block_toggle layout, whose CardView root is also exposed as cardToggle. It adds one
 * image and two text views. inflate builds the tree and passes it to bind. bind looks up the three
 * children and returns the binding, or throws, naming the first id it did not find.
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

public final class BlockToggleBinding implements ViewBinding {
  /**
   * Same object as cardToggle, since bind hands the cast root to both constructor arguments.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardToggle;

  @NonNull
  public final ImageView imageBlockView;

  @NonNull
  public final TextView textTitleView;

  @NonNull
  public final TextView textValueView;

  private BlockToggleBinding(@NonNull CardView rootView, @NonNull CardView cardToggle,
      @NonNull ImageView imageBlockView, @NonNull TextView textTitleView,
      @NonNull TextView textValueView) {
    this.rootView = rootView;
    this.cardToggle = cardToggle;
    this.imageBlockView = imageBlockView;
    this.textTitleView = textTitleView;
    this.textValueView = textValueView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params apply; the adding happens on the next line, and only
    // then is a non-null parent required.
    View root = inflater.inflate(R.layout.block_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockToggleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    CardView cardToggle = (CardView) rootView;

    // The cast just above runs before any lookup, so a root that is not a CardView throws
    // ClassCastException rather than the missing-view message.
    int id;
    // The first null lookup breaks out with id still naming it; the order checked is the block
    // image, then the title text, then the value text.
    missingId: {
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

      id = R.id.text_value_view;
      TextView textValueView = rootView.findViewById(id);
      if (textValueView == null) {
        break missingId;
      }

      return new BlockToggleBinding((CardView) rootView, cardToggle, imageBlockView, textTitleView,
          textValueView);
    }
    // Reached only through a break; getResourceName converts the id into a readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
