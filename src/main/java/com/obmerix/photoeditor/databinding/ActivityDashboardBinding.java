/*
 * Looks up the dashboard layout's views by id and holds them as typed fields. inflate creates the
 * view tree and passes its root to bind. bind finds each required view in a fixed order and wraps
 * the bottomSheet view in its own SheetDashboardBinding. It then either builds the binding or
 * throws NullPointerException naming the first id it could not find.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.photoeditor.R;

/**
 * Binding for R.layout.activity_dashboard. bottomSheet wraps the included sheet_dashboard, whose
 * root is the BottomSheetBehavior child of this CoordinatorLayout.
 */
public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SheetDashboardBinding bottomSheet;

  @NonNull
  public final AppCompatImageButton btnSettings;

  @NonNull
  public final LinearLayout layoutFiles;

  @NonNull
  public final LinearLayout layoutLogo;

  @NonNull
  public final RecyclerView rv;

  private ActivityDashboardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SheetDashboardBinding bottomSheet, @NonNull AppCompatImageButton btnSettings,
      @NonNull LinearLayout layoutFiles, @NonNull LinearLayout layoutLogo,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.btnSettings = btnSettings;
    this.layoutFiles = layoutFiles;
    this.layoutLogo = layoutLogo;
    this.rv = rv;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes are not turned into LayoutParams; the root
    // comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind() always receives the layout root, then attach by hand.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.bottomSheet;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when rootView is not a ViewGroup, so such a root fails here on bottomSheet.
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      // The nested binding is built before btnSettings is looked up, so anything
      // SheetDashboardBinding.bind throws comes ahead of a missing-id error for the later views.
      SheetDashboardBinding binding_bottomSheet = SheetDashboardBinding.bind(bottomSheet);

      id = R.id.btnSettings;
      // The generic result is cast on assignment: a view with this id but of another class throws
      // ClassCastException here instead of reaching the NullPointerException below.
      AppCompatImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.layoutFiles;
      LinearLayout layoutFiles = ViewBindings.findChildViewById(rootView, id);
      if (layoutFiles == null) {
        break missingId;
      }

      id = R.id.layoutLogo;
      LinearLayout layoutLogo = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogo == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a CoordinatorLayout.
      return new ActivityDashboardBinding((CoordinatorLayout) rootView, binding_bottomSheet,
          btnSettings, layoutFiles, layoutLogo, rv);
    }
    // id still holds the last id tried, so getResourceName reports that view; a missing rv, for
    // example, gives the message prefix followed by a name of the form package:id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
