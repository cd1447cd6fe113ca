/*
 * Binds the bottom properties dialog layout to typed view fields. inflate builds the view tree
 * without attaching it, optionally adds it to a parent, and hands the root to bind, which looks up
 * eight child views by id in field order. The first lookup that fails stops the search and throws
 * with that view's resource name, so bind never returns a half-filled binding. The root must be a
 * ConstraintLayout for the final cast to succeed; the binding only keeps the references, and
 * getRoot returns that root.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.photoeditor.R;

/**
 * Binding for R.layout.fragment_bottom_properties_dialog. rGroup starts empty; the colour
 * buttons are added in code.
 */
public final class FragmentBottomPropertiesDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The capitalised name follows the layout id as it stands; it is a separate view from
   * txtOpacity, which has its own id.
   */
  @NonNull
  public final TextView Opacity;

  @NonNull
  public final AppCompatImageButton btnCheck;

  @NonNull
  public final AppCompatImageButton btnDismiss;

  @NonNull
  public final RadioGroup rGroup;

  @NonNull
  public final SeekBar seekOpacity;

  @NonNull
  public final SeekBar seekSize;

  @NonNull
  public final TextView txtOpacity;

  @NonNull
  public final TextView txtSize;

  /**
   * Private: instances come only from bind, after every lookup has returned a non-null view.
   */
  private FragmentBottomPropertiesDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView Opacity, @NonNull AppCompatImageButton btnCheck,
      @NonNull AppCompatImageButton btnDismiss, @NonNull RadioGroup rGroup,
      @NonNull SeekBar seekOpacity, @NonNull SeekBar seekSize, @NonNull TextView txtOpacity,
      @NonNull TextView txtSize) {
    this.rootView = rootView;
    this.Opacity = Opacity;
    this.btnCheck = btnCheck;
    this.btnDismiss = btnDismiss;
    this.rGroup = rGroup;
    this.seekOpacity = seekOpacity;
    this.seekSize = seekSize;
    this.txtOpacity = txtOpacity;
    this.txtSize = txtSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomPropertiesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places getRoot() wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomPropertiesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind() always receives the layout root, then attach by hand.
    View root = inflater.inflate(R.layout.fragment_bottom_properties_dialog, parent, false);
    // Passing true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomPropertiesDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    // id is reassigned before each lookup, so on a break it still holds the id that was not found.
    // The block ends in a return, so only a break reaches the code after it. For example, a layout
    // lacking seekSize passes the first five checks and reports seekSize.
    missingId: {
      id = R.id.Opacity;
      TextView Opacity = ViewBindings.findChildViewById(rootView, id);
      if (Opacity == null) {
        break missingId;
      }

      id = R.id.btnCheck;
      AppCompatImageButton btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btnDismiss;
      AppCompatImageButton btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.rGroup;
      RadioGroup rGroup = ViewBindings.findChildViewById(rootView, id);
      if (rGroup == null) {
        break missingId;
      }

      id = R.id.seekOpacity;
      SeekBar seekOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekOpacity == null) {
        break missingId;
      }

      id = R.id.seekSize;
      SeekBar seekSize = ViewBindings.findChildViewById(rootView, id);
      if (seekSize == null) {
        break missingId;
      }

      id = R.id.txtOpacity;
      TextView txtOpacity = ViewBindings.findChildViewById(rootView, id);
      if (txtOpacity == null) {
        break missingId;
      }

      id = R.id.txtSize;
      TextView txtSize = ViewBindings.findChildViewById(rootView, id);
      if (txtSize == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentBottomPropertiesDialogBinding((ConstraintLayout) rootView, Opacity,
          btnCheck, btnDismiss, rGroup, seekOpacity, seekSize, txtOpacity, txtSize);
    }
    // getResourceName turns the int id into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
