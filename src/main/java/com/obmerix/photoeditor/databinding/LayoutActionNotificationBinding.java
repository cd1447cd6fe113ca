/*
 * Binds the views of the layout_action_notification layout, whose root is a LinearLayout holding
 * two ImageView buttons and four LinearLayout sections. An instance comes either from inflate,
 * which builds the tree from the layout resource and passes it to bind, or from bind alone when
 * the tree already exists. bind looks up each child ID once and stores the results in public final
 * fields, so callers read the views directly with no further lookups.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.photoeditor.R;

public final class LayoutActionNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDraw;

  @NonNull
  public final ImageView btnSS;

  @NonNull
  public final LinearLayout layoutDraw;

  @NonNull
  public final LinearLayout layoutOCR;

  @NonNull
  public final LinearLayout layoutQS;

  @NonNull
  public final LinearLayout layoutSS;

  private LayoutActionNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnDraw, @NonNull ImageView btnSS, @NonNull LinearLayout layoutDraw,
      @NonNull LinearLayout layoutOCR, @NonNull LinearLayout layoutQS,
      @NonNull LinearLayout layoutSS) {
    this.rootView = rootView;
    this.btnDraw = btnDraw;
    this.btnSS = btnSS;
    this.layoutDraw = layoutDraw;
    this.layoutOCR = layoutOCR;
    this.layoutQS = layoutQS;
    this.layoutSS = layoutSS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until some caller adds it to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout attributes resolve against it. Attach is always false
    // here, so inflate returns the bare root that bind expects, and any attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.layout_action_notification, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionNotificationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run in declaration order. If btnDraw and btnSS are found but layoutDraw is not, id
      // still holds R.id.layoutDraw when the block is left, and that name goes into the message.
      id = R.id.btnDraw;
      ImageView btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.btnSS;
      ImageView btnSS = ViewBindings.findChildViewById(rootView, id);
      if (btnSS == null) {
        break missingId;
      }

      id = R.id.layoutDraw;
      LinearLayout layoutDraw = ViewBindings.findChildViewById(rootView, id);
      if (layoutDraw == null) {
        break missingId;
      }

      id = R.id.layoutOCR;
      LinearLayout layoutOCR = ViewBindings.findChildViewById(rootView, id);
      if (layoutOCR == null) {
        break missingId;
      }

      id = R.id.layoutQS;
      LinearLayout layoutQS = ViewBindings.findChildViewById(rootView, id);
      if (layoutQS == null) {
        break missingId;
      }

      id = R.id.layoutSS;
      LinearLayout layoutSS = ViewBindings.findChildViewById(rootView, id);
      if (layoutSS == null) {
        break missingId;
      }

      // This is reached only when all six lookups succeeded. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new LayoutActionNotificationBinding((LinearLayout) rootView, btnDraw, btnSS,
          layoutDraw, layoutOCR, layoutQS, layoutSS);
    }
    // This is reached only through a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
