/*
 * Binds the layout_image_align layout: a ConstraintLayout root with two AppCompatImageButton
 * children for horizontal and vertical alignment. The static inflate methods create the tree from
 * the resource and delegate to bind. bind resolves both button IDs in turn and builds an instance
 * holding them as public final fields, or throws if either is absent.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.photoeditor.R;

public final class LayoutImageAlignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnHorizontal;

  @NonNull
  public final AppCompatImageButton btnVertical;

  private LayoutImageAlignBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnHorizontal, @NonNull AppCompatImageButton btnVertical) {
    this.rootView = rootView;
    this.btnHorizontal = btnHorizontal;
    this.btnVertical = btnVertical;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageAlignBinding inflate(@NonNull LayoutInflater inflater) {
    // This shorthand inflates with no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageAlignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the inflater returns the root view itself. parent, when given,
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.layout_image_align, parent, false);
    // addView is the only place the root is attached. It needs a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageAlignBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // btnHorizontal is checked before btnVertical. When both are missing, only btnHorizontal's
      // name is reported, because the block is left at the first null.
      id = R.id.btnHorizontal;
      AppCompatImageButton btnHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (btnHorizontal == null) {
        break missingId;
      }

      id = R.id.btnVertical;
      AppCompatImageButton btnVertical = ViewBindings.findChildViewById(rootView, id);
      if (btnVertical == null) {
        break missingId;
      }

      // The root must really be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutImageAlignBinding((ConstraintLayout) rootView, btnHorizontal, btnVertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
