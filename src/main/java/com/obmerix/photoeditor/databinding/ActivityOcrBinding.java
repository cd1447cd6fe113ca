/*
 * Holds typed references to the views of activity_ocr: two buttons, an ImageView, a TextView and a
 * LinearLayout named parentLayout, under a LinearLayout root. bind looks up the five ids in order
 * and either returns the binding or throws NullPointerException naming the first one absent. Both
 * inflate methods end in bind.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.obmerix.photoeditor.R;

/**
 * Binding for R.layout.activity_ocr.
 */
public final class ActivityOcrBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btnBack;

  @NonNull
  public final MaterialButton btnCopyAll;

  @NonNull
  public final ImageView image;

  /**
   * Distinct from rootView: findChildViewById skips the root, so the parentLayout id has to sit on
   * a descendant for bind to succeed.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final TextView textContainer;

  private ActivityOcrBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton btnBack,
      @NonNull MaterialButton btnCopyAll, @NonNull ImageView image,
      @NonNull LinearLayout parentLayout, @NonNull TextView textContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCopyAll = btnCopyAll;
    this.image = image;
    this.parentLayout = parentLayout;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOcrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOcrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind() always receives the layout root, then attach by hand.
    View root = inflater.inflate(R.layout.activity_ocr, parent, false);
    // attachToParent true calls addView on parent, so parent must then be non-null; with false,
    // parent only shapes the root's LayoutParams.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOcrBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btnBack;
      // btnBack is checked first; a layout lacking both btnBack and image reports only btnBack.
      AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCopyAll;
      // A MaterialButton is required here while btnBack takes an AppCompatImageButton; swapping
      // the two widgets in the layout makes these assignments throw ClassCastException.
      MaterialButton btnCopyAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAll == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.parentLayout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.textContainer;
      TextView textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new ActivityOcrBinding((LinearLayout) rootView, btnBack, btnCopyAll, image,
          parentLayout, textContainer);
    }
    // getResourceName returns the full package:id/name form, so the message says which layout id
    // to restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
