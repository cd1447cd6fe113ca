/*
 * Binds the views of the sheet_tools layout to typed final fields so callers reach them without
 * their own id lookups. A caller either uses an inflate method, which hands the new root to bind,
 * or passes an already inflated root straight to bind. bind looks up each required child by id in
 * a fixed order and calls the private constructor only when every lookup succeeds; otherwise it
 * throws, naming the id that was not found. The instance holds no other state, and its fields
 * never change after construction.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.photoeditor.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot; every field is final
 * and set once by the private constructor, which only bind calls.
 */
public final class SheetToolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Opacity;

  @NonNull
  public final TextView Size;

  @NonNull
  public final AppCompatImageButton btnCheck;

  @NonNull
  public final AppCompatImageButton btnDismiss;

  @NonNull
  public final AppCompatImageButton btnFilterCheck;

  @NonNull
  public final AppCompatImageButton btnFilterDismiss;

  @NonNull
  public final ConstraintLayout layoutFilters;

  @NonNull
  public final ConstraintLayout layoutSetting;

  @NonNull
  public final RadioGroup rGroup;

  @NonNull
  public final HorizontalScrollView rGroupScroll;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvFilterView;

  @NonNull
  public final SeekBar seekOpacity;

  @NonNull
  public final SeekBar seekSize;

  @NonNull
  public final TextView txtOpacity;

  @NonNull
  public final TextView txtSize;

  /**
   * Typed as plain View, so any widget carrying this id satisfies the lookup.
   */
  @NonNull
  public final View view;

  /**
   * Stores the views as given and checks nothing itself; bind passes only views its lookups found.
   */
  private SheetToolsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView Opacity,
      @NonNull TextView Size, @NonNull AppCompatImageButton btnCheck,
      @NonNull AppCompatImageButton btnDismiss, @NonNull AppCompatImageButton btnFilterCheck,
      @NonNull AppCompatImageButton btnFilterDismiss, @NonNull ConstraintLayout layoutFilters,
      @NonNull ConstraintLayout layoutSetting, @NonNull RadioGroup rGroup,
      @NonNull HorizontalScrollView rGroupScroll, @NonNull RecyclerView rv,
      @NonNull RecyclerView rvFilterView, @NonNull SeekBar seekOpacity, @NonNull SeekBar seekSize,
      @NonNull TextView txtOpacity, @NonNull TextView txtSize, @NonNull View view) {
    this.rootView = rootView;
    this.Opacity = Opacity;
    this.Size = Size;
    this.btnCheck = btnCheck;
    this.btnDismiss = btnDismiss;
    this.btnFilterCheck = btnFilterCheck;
    this.btnFilterDismiss = btnFilterDismiss;
    this.layoutFilters = layoutFilters;
    this.layoutSetting = layoutSetting;
    this.rGroup = rGroup;
    this.rGroupScroll = rGroupScroll;
    this.rv = rv;
    this.rvFilterView = rvFilterView;
    this.seekOpacity = seekOpacity;
    this.seekSize = seekSize;
    this.txtOpacity = txtOpacity;
    this.txtSize = txtSize;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static SheetToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used to build layout params and, only when attachToParent is true, as the place
   * the root is added.
   */
  @NonNull
  public static SheetToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, so
    // bind always receives the sheet's root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.sheet_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetToolsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below with id still holding the
    // failed id; for example, if btnCheck is absent, id is R.id.btnCheck when the block exits,
    // even though Opacity and Size were found.
    missingId: {
      id = R.id.Opacity;
      // findChildViewById returns null when no descendant of rootView has the id, which is what
      // each check tests.
      TextView Opacity = ViewBindings.findChildViewById(rootView, id);
      if (Opacity == null) {
        break missingId;
      }

      id = R.id.Size;
      TextView Size = ViewBindings.findChildViewById(rootView, id);
      if (Size == null) {
        break missingId;
      }

      id = R.id.btnCheck;
      AppCompatImageButton btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btnDismiss;
      AppCompatImageButton btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.btnFilterCheck;
      AppCompatImageButton btnFilterCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterCheck == null) {
        break missingId;
      }

      id = R.id.btnFilterDismiss;
      AppCompatImageButton btnFilterDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterDismiss == null) {
        break missingId;
      }

      id = R.id.layoutFilters;
      ConstraintLayout layoutFilters = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilters == null) {
        break missingId;
      }

      id = R.id.layoutSetting;
      ConstraintLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      id = R.id.rGroup;
      RadioGroup rGroup = ViewBindings.findChildViewById(rootView, id);
      if (rGroup == null) {
        break missingId;
      }

      id = R.id.rGroupScroll;
      HorizontalScrollView rGroupScroll = ViewBindings.findChildViewById(rootView, id);
      if (rGroupScroll == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rvFilterView;
      RecyclerView rvFilterView = ViewBindings.findChildViewById(rootView, id);
      if (rvFilterView == null) {
        break missingId;
      }

      id = R.id.seekOpacity;
      SeekBar seekOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekOpacity == null) {
        break missingId;
      }

      id = R.id.seekSize;
      SeekBar seekSize = ViewBindings.findChildViewById(rootView, id);
      if (seekSize == null) {
        break missingId;
      }

      id = R.id.txtOpacity;
      TextView txtOpacity = ViewBindings.findChildViewById(rootView, id);
      if (txtOpacity == null) {
        break missingId;
      }

      id = R.id.txtSize;
      TextView txtSize = ViewBindings.findChildViewById(rootView, id);
      if (txtSize == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found their view; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new SheetToolsBinding((ConstraintLayout) rootView, Opacity, Size, btnCheck,
          btnDismiss, btnFilterCheck, btnFilterDismiss, layoutFilters, layoutSetting, rGroup,
          rGroupScroll, rv, rvFilterView, seekOpacity, seekSize, txtOpacity, txtSize, view);
    }
    // Turns the numeric id into its resource name so the message names the view rather than
    // showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps the @NonNull promise on every field instead of returning a binding with a
    // null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
