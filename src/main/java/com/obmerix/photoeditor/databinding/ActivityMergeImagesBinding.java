/*
 * Gathers the merge screen's views: a PhotoEditorView, a ZoomLayout, a progress bar, a
 * SwitchMaterial, the toolbar and the shared tools sheet as a SheetToolsBinding. bind resolves the
 * seven ids in field order, editorView before zoomView, and passes them to the private
 * constructor. inflate only inflates the layout and calls bind.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obmerix.photoeditor.R;
import com.otaliastudios.zoom.ZoomLayout;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Binding for R.layout.activity_merge_images. editorView is the single child of zoomView.
 */
public final class ActivityMergeImagesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SheetToolsBinding bottomSheet;

  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final PhotoEditorView editorView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchMaterial toggleBtn;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ZoomLayout zoomView;

  private ActivityMergeImagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SheetToolsBinding bottomSheet, @NonNull ConstraintLayout constraintRoot,
      @NonNull PhotoEditorView editorView, @NonNull ProgressBar progressBar,
      @NonNull SwitchMaterial toggleBtn, @NonNull MaterialToolbar toolbar,
      @NonNull ZoomLayout zoomView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.constraintRoot = constraintRoot;
    this.editorView = editorView;
    this.progressBar = progressBar;
    this.toggleBtn = toggleBtn;
    this.toolbar = toolbar;
    this.zoomView = zoomView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMergeImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the returned root carries no LayoutParams from its
    // layout_* attributes until a caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMergeImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind() always receives the layout root, then attach by hand.
    View root = inflater.inflate(R.layout.activity_merge_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMergeImagesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Each lookup writes id before searching, so at a break id names the view that failed, not
      // one that was found.
      id = R.id.bottomSheet;
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      // The sheet's binding is made as soon as its root is found; whatever SheetToolsBinding.bind
      // throws propagates out of this method before the remaining ids are checked.
      SheetToolsBinding binding_bottomSheet = SheetToolsBinding.bind(bottomSheet);

      id = R.id.constraintRoot;
      ConstraintLayout constraintRoot = ViewBindings.findChildViewById(rootView, id);
      if (constraintRoot == null) {
        break missingId;
      }

      id = R.id.editorView;
      // findViewById recurses into each child, so editorView is found inside zoomView even though
      // zoomView itself is checked later.
      PhotoEditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toggleBtn;
      // A view with id toggleBtn that is not a SwitchMaterial throws ClassCastException at this
      // assignment.
      SwitchMaterial toggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zoomView;
      ZoomLayout zoomView = ViewBindings.findChildViewById(rootView, id);
      if (zoomView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a CoordinatorLayout.
      return new ActivityMergeImagesBinding((CoordinatorLayout) rootView, binding_bottomSheet,
          constraintRoot, editorView, progressBar, toggleBtn, toolbar, zoomView);
    }
    // If progressBar is absent, checks stop there and the message ends with a name of the form
    // package:id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
