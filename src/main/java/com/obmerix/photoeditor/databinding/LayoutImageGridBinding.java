/*
 * Binds the layout_image_grid layout, a MaterialCardView root wrapping a single
 * AppCompatImageView. inflate creates the tree from the resource and passes it to bind. bind finds
 * the image child and returns an instance exposing it as a public final field.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.obmerix.photoeditor.R;

public final class LayoutImageGridBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView image;

  private LayoutImageGridBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the card detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the card itself for bind. Attaching, if
    // asked for, follows and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_image_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageGridBinding bind(@NonNull View rootView) {
    // A missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // This is reached only if the image was found. It also needs the root to be a
      // MaterialCardView, else ClassCastException.
      return new LayoutImageGridBinding((MaterialCardView) rootView, image);
    }
    // The only way here is the break above, so id is R.id.image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
