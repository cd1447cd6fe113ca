/*
 * Binds activity_share: a FloatingActionButton, an ImageView named result and a MaterialToolbar
 * under a ConstraintLayout root. Both inflate methods inflate detached and end in bind. bind
 * checks fabShare, result and toolbar in that order and throws NullPointerException with the
 * resource name of the first one it cannot find.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obmerix.photoeditor.R;

/**
 * Binding for R.layout.activity_share.
 */
public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabShare;

  @NonNull
  public final ImageView result;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabShare, @NonNull ImageView result,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fabShare = fabShare;
    this.result = result;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is added to a parent here, so the caller has to attach the returned root itself, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind() always receives the layout root, then attach by hand.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    // With attachToParent true the root is added with the LayoutParams parent built during
    // inflation; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.fabShare;
      FloatingActionButton fabShare = ViewBindings.findChildViewById(rootView, id);
      if (fabShare == null) {
        break missingId;
      }

      id = R.id.result;
      // findViewById recurses through each child, so result may sit at any depth below the root,
      // but the root's own id is never matched.
      ImageView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // toolbar must be a MaterialToolbar; any other class under this id throws ClassCastException
      // on assignment.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new ActivityShareBinding((ConstraintLayout) rootView, fabShare, result, toolbar);
    }
    // A layout lacking toolbar, for example, yields a message ending in package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
