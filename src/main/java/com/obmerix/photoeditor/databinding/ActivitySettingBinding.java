/*
 * Binds the two views of activity_setting, a back button and a SwitchMaterial, beneath a
 * LinearLayout root. inflate creates the tree and passes its root to bind. bind checks btnBack and
 * then switchQuickActions, and either returns the binding or throws NullPointerException naming
 * the first id that is absent.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obmerix.photoeditor.R;

/**
 * Binding for R.layout.activity_setting.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btnBack;

  /**
   * Typed SwitchMaterial, so its checked state and listeners come from the CompoundButton API.
   */
  @NonNull
  public final SwitchMaterial switchQuickActions;

  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton btnBack, @NonNull SwitchMaterial switchQuickActions) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.switchQuickActions = switchQuickActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind() always receives the layout root, then attach by hand.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btnBack;
      // Only descendants of rootView are searched; a root that is not a ViewGroup fails on
      // btnBack, the first id.
      AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.switchQuickActions;
      SwitchMaterial switchQuickActions = ViewBindings.findChildViewById(rootView, id);
      if (switchQuickActions == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, btnBack, switchQuickActions);
    }
    // Reached by a break; a layout without the switch, for example, gives a message ending in
    // package:id/switchQuickActions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
