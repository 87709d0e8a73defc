/*
 * Wraps the dialog_keypad layout, whose root is a RelativeLayout. It exposes ten digit buttons,
 * backspace, close and done controls, the grid, a PasswordView, a ShimmerTextView and several
 * containers as typed final fields. inflate builds the tree and passes it to bind. bind looks up
 * the 21 children by id in order and constructs the binding only when every lookup succeeds.
 * Otherwise it throws, naming the first missing id. The root is stored twice: privately for
 * getRoot and publicly as rootView.
 */
package com.rentalio.inspinia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.rentalio.inspinia.mobile.R;
import com.keijumt.passwordview.PasswordView;
import com.romainpiel.shimmer.ShimmerTextView;

public final class DialogKeypadBinding implements ViewBinding {
  /**
   * The object getRoot returns; bind passes the same cast root here and to the public rootView
   * field.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Each digit field matches the id with the same digit (button0 to button_0 up to button9 to
   * button_9), so a handler can map a field directly to its digit.
   */
  @NonNull
  public final AppCompatButton button0;

  @NonNull
  public final AppCompatButton button1;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final AppCompatButton button3;

  @NonNull
  public final AppCompatButton button4;

  @NonNull
  public final AppCompatButton button5;

  @NonNull
  public final AppCompatButton button6;

  @NonNull
  public final AppCompatButton button7;

  @NonNull
  public final AppCompatButton button8;

  @NonNull
  public final AppCompatButton button9;

  @NonNull
  public final ImageButton buttonBackSpace;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageButton done;

  @NonNull
  public final RelativeLayout gridContainer;

  /**
   * This is android.widget.GridLayout, not the androidx one, so the layout must declare the
   * framework class under grid_layout or bind throws ClassCastException.
   */
  @NonNull
  public final GridLayout gridLayout;

  /**
   * Class from the com.keijumt.passwordview library; the layout element with id passwordView must
   * be that class.
   */
  @NonNull
  public final PasswordView passwordView;

  @NonNull
  public final RelativeLayout relativePwdLy;

  @NonNull
  public final RelativeLayout relativeStatusView;

  @NonNull
  public final RelativeLayout relativeTitleContainer;

  /**
   * Same object as rootLayout, because bind casts the one root view for both arguments; code that
   * uses either refers to the dialog's top-level RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View separator;

  @NonNull
  public final ShimmerTextView shimmerTv;

  /**
   * Private, so only bind creates instances, after all 21 lookups returned non-null.
   */
  private DialogKeypadBinding(@NonNull RelativeLayout rootLayout, @NonNull AppCompatButton button0,
      @NonNull AppCompatButton button1, @NonNull AppCompatButton button2,
      @NonNull AppCompatButton button3, @NonNull AppCompatButton button4,
      @NonNull AppCompatButton button5, @NonNull AppCompatButton button6,
      @NonNull AppCompatButton button7, @NonNull AppCompatButton button8,
      @NonNull AppCompatButton button9, @NonNull ImageButton buttonBackSpace,
      @NonNull ImageView close, @NonNull ImageButton done, @NonNull RelativeLayout gridContainer,
      @NonNull GridLayout gridLayout, @NonNull PasswordView passwordView,
      @NonNull RelativeLayout relativePwdLy, @NonNull RelativeLayout relativeStatusView,
      @NonNull RelativeLayout relativeTitleContainer, @NonNull RelativeLayout rootView,
      @NonNull View separator, @NonNull ShimmerTextView shimmerTv) {
    this.rootLayout = rootLayout;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonBackSpace = buttonBackSpace;
    this.close = close;
    this.done = done;
    this.gridContainer = gridContainer;
    this.gridLayout = gridLayout;
    this.passwordView = passwordView;
    this.relativePwdLy = relativePwdLy;
    this.relativeStatusView = relativeStatusView;
    this.relativeTitleContainer = relativeTitleContainer;
    this.rootView = rootView;
    this.separator = separator;
    this.shimmerTv = shimmerTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from it while
    // the adding waits for the next line; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogKeypadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id still set to that lookup, so only the first missing
    // view in this order is named, from button_0 through shimmer_tv.
    missingId: {
      id = R.id.button_0;
      // The typed assignment casts the found view, so an element with this id that is not an
      // AppCompatButton throws ClassCastException here.
      AppCompatButton button0 = rootView.findViewById(id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button_1;
      AppCompatButton button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button_2;
      AppCompatButton button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button_3;
      AppCompatButton button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button_4;
      AppCompatButton button4 = rootView.findViewById(id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button_5;
      AppCompatButton button5 = rootView.findViewById(id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button_6;
      AppCompatButton button6 = rootView.findViewById(id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button_7;
      AppCompatButton button7 = rootView.findViewById(id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button_8;
      AppCompatButton button8 = rootView.findViewById(id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button_9;
      AppCompatButton button9 = rootView.findViewById(id);
      if (button9 == null) {
        break missingId;
      }

      // The backspace and done controls are ImageButton while close is an ImageView, so each
      // layout element must match the class of its field.
      id = R.id.button_back_space;
      ImageButton buttonBackSpace = rootView.findViewById(id);
      if (buttonBackSpace == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.done;
      ImageButton done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.grid_container;
      RelativeLayout gridContainer = rootView.findViewById(id);
      if (gridContainer == null) {
        break missingId;
      }

      id = R.id.grid_layout;
      GridLayout gridLayout = rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.passwordView;
      PasswordView passwordView = rootView.findViewById(id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.relative_pwd_ly;
      RelativeLayout relativePwdLy = rootView.findViewById(id);
      if (relativePwdLy == null) {
        break missingId;
      }

      id = R.id.relative_status_view;
      RelativeLayout relativeStatusView = rootView.findViewById(id);
      if (relativeStatusView == null) {
        break missingId;
      }

      id = R.id.relative_title_container;
      RelativeLayout relativeTitleContainer = rootView.findViewById(id);
      if (relativeTitleContainer == null) {
        break missingId;
      }

      // The root is cast only after 19 lookups have passed, so a root that is not a RelativeLayout
      // fails here with ClassCastException rather than at the start.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.shimmer_tv;
      ShimmerTextView shimmerTv = rootView.findViewById(id);
      if (shimmerTv == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same reference, cast twice from the one root.
      return new DialogKeypadBinding((RelativeLayout) rootView, button0, button1, button2, button3,
          button4, button5, button6, button7, button8, button9, buttonBackSpace, close, done,
          gridContainer, gridLayout, passwordView, relativePwdLy, relativeStatusView,
          relativeTitleContainer, rootView_, separator, shimmerTv);
    }
    // Reached only through a break; getResourceName yields the package:type/name form of the id,
    // and the message reports it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
