/*
 * Binds the security valve screen layout, exposing its close image, a RecyclerView, the title
 * container and the title text as typed public fields. Both inflate overloads end in bind. bind
 * looks the four views up under the root in a fixed order and constructs the binding only when all
 * are present, so the fields are never null afterwards.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;

public final class ActivitySecurityValveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RecyclerView recyclerValveView;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  @NonNull
  public final AppCompatTextView textViewListTitle;

  private ActivitySecurityValveBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView close, @NonNull RecyclerView recyclerValveView,
      @NonNull RelativeLayout relativeTitleContainer,
      @NonNull AppCompatTextView textViewListTitle) {
    this.rootView = rootView;
    this.close = close;
    this.recyclerValveView = recyclerValveView;
    this.relativeTitleContainer = relativeTitleContainer;
    this.textViewListTitle = textViewListTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityValveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityValveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params here; attaching happens below when attachToParent is
    // true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_security_valve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityValveBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view so the failing id can be reported.
    int id;
    missingId: {
      id = R.id.close;
      // findViewById is generic, so the cast to ImageView happens at this assignment; a view with
      // this id but another type throws ClassCastException instead of taking the missing-view
      // path.
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.recycler_valve_view;
      RecyclerView recyclerValveView = rootView.findViewById(id);
      if (recyclerValveView == null) {
        break missingId;
      }

      id = R.id.relative_title_container;
      RelativeLayout relativeTitleContainer = rootView.findViewById(id);
      if (relativeTitleContainer == null) {
        break missingId;
      }

      id = R.id.textView_list_title;
      AppCompatTextView textViewListTitle = rootView.findViewById(id);
      if (textViewListTitle == null) {
        break missingId;
      }

      return new ActivitySecurityValveBinding((RelativeLayout) rootView, close, recyclerValveView,
          relativeTitleContainer, textViewListTitle);
    }
    // Reached only when a lookup broke out; id still holds the id of that failed lookup, and
    // getResourceName turns it into the package-qualified name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
