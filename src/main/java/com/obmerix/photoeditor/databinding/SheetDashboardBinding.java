/*
 * Binds the sheet_dashboard layout, a ConstraintLayout root holding seven FloatingActionButtons
 * (camera, draw, extract, gallery, merge, QShot and shot) and two TextViews labelling the camera
 * and extract actions. inflate builds the tree from the resource and delegates to bind. bind
 * checks the nine child IDs strictly in declaration order and stops at the first one not found,
 * throwing with that ID's resource name. When all nine are present, it builds one instance whose
 * public final fields hold every view, so callers wire listeners through the fields without
 * further lookups.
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

public final class SheetDashboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnCamera;

  @NonNull
  public final FloatingActionButton btnDraw;

  @NonNull
  public final FloatingActionButton btnExtract;

  @NonNull
  public final FloatingActionButton btnGallery;

  @NonNull
  public final FloatingActionButton btnMerge;

  @NonNull
  public final FloatingActionButton btnQShot;

  @NonNull
  public final FloatingActionButton btnShot;

  @NonNull
  public final TextView txtCamera;

  @NonNull
  public final TextView txtExtract;

  private SheetDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnCamera, @NonNull FloatingActionButton btnDraw,
      @NonNull FloatingActionButton btnExtract, @NonNull FloatingActionButton btnGallery,
      @NonNull FloatingActionButton btnMerge, @NonNull FloatingActionButton btnQShot,
      @NonNull FloatingActionButton btnShot, @NonNull TextView txtCamera,
      @NonNull TextView txtExtract) {
    this.rootView = rootView;
    this.btnCamera = btnCamera;
    this.btnDraw = btnDraw;
    this.btnExtract = btnExtract;
    this.btnGallery = btnGallery;
    this.btnMerge = btnMerge;
    this.btnQShot = btnQShot;
    this.btnShot = btnShot;
    this.txtCamera = txtCamera;
    this.txtExtract = txtExtract;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the sheet is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the ConstraintLayout root itself, not the
    // parent. parent, when non-null, only resolves the root's layout params.
    View root = inflater.inflate(R.layout.sheet_dashboard, parent, false);
    // The root is added to parent only on request. parent must then be non-null, or addView throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetDashboardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // For example, if btnCamera and btnDraw are found but btnExtract is not, the block exits
      // with id set to R.id.btnExtract. The remaining six views are never looked up, and the
      // message names btnExtract.
      id = R.id.btnCamera;
      FloatingActionButton btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnDraw;
      FloatingActionButton btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.btnExtract;
      FloatingActionButton btnExtract = ViewBindings.findChildViewById(rootView, id);
      if (btnExtract == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      FloatingActionButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnMerge;
      FloatingActionButton btnMerge = ViewBindings.findChildViewById(rootView, id);
      if (btnMerge == null) {
        break missingId;
      }

      id = R.id.btnQShot;
      FloatingActionButton btnQShot = ViewBindings.findChildViewById(rootView, id);
      if (btnQShot == null) {
        break missingId;
      }

      id = R.id.btnShot;
      FloatingActionButton btnShot = ViewBindings.findChildViewById(rootView, id);
      if (btnShot == null) {
        break missingId;
      }

      id = R.id.txtCamera;
      TextView txtCamera = ViewBindings.findChildViewById(rootView, id);
      if (txtCamera == null) {
        break missingId;
      }

      id = R.id.txtExtract;
      TextView txtExtract = ViewBindings.findChildViewById(rootView, id);
      if (txtExtract == null) {
        break missingId;
      }

      // This is reached only after all nine lookups succeed. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new SheetDashboardBinding((ConstraintLayout) rootView, btnCamera, btnDraw, btnExtract,
          btnGallery, btnMerge, btnQShot, btnShot, txtCamera, txtExtract);
    }
    // Reached only by a break, so id holds the ID of the first view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
