/*
 * Binds the layout_item_tool layout, a ConstraintLayout root holding a FloatingActionButton and a
 * TextView for the tool's name. inflate builds the tree from the resource and sends it to bind.
 * bind locates both children in order and wraps them in an instance with public final fields,
 * throwing with the missing view's resource name if a lookup fails.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obmerix.photoeditor.R;

public final class LayoutItemToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton card;

  @NonNull
  public final TextView toolName;

  private LayoutItemToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton card, @NonNull TextView toolName) {
    this.rootView = rootView;
    this.card = card;
    this.toolName = toolName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemToolBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the result is not in any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, inflate returns the ConstraintLayout root, not the parent, which is
    // what bind casts. parent only shapes layout params.
    View root = inflater.inflate(R.layout.layout_item_tool, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemToolBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // card is checked first. If it is found but toolName is absent, id ends as R.id.toolName and
      // that name is reported.
      id = R.id.card;
      FloatingActionButton card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.toolName;
      TextView toolName = ViewBindings.findChildViewById(rootView, id);
      if (toolName == null) {
        break missingId;
      }

      // This is reached only after both lookups succeed. It throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new LayoutItemToolBinding((ConstraintLayout) rootView, card, toolName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
