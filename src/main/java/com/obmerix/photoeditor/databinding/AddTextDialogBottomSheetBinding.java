/*
 * Holds typed references to the thirteen views of add_text_dialog_bottom_sheet under a
 * LinearLayout root. These are a text field and done label, check and dismiss buttons, three
 * MaterialCardView style controls, a ChipGroup, a RadioGroup, a MaterialButtonToggleGroup and
 * three MaterialButtons. bind looks each id up in field order and constructs the binding only when
 * all thirteen resolve; the first absent one stops the checks and is reported by resource name in
 * a NullPointerException. Both inflate overloads funnel into bind.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.obmerix.photoeditor.R;

/**
 * Binding for R.layout.add_text_dialog_bottom_sheet. The style cards carry the tag
 * "unselected" from the layout; rGroup and chipGroup are filled in code.
 */
public final class AddTextDialogBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * addTextDoneTv is bound from R.id.add_text_done_tv and addTextEditText from
   * R.id.add_text_edit_text; the other fields share their ids' names.
   */
  @NonNull
  public final TextView addTextDoneTv;

  @NonNull
  public final EditText addTextEditText;

  /**
   * The bold, italic and underline controls are MaterialCardView fields, not buttons; a layout
   * that puts a button class under these ids makes bind throw ClassCastException.
   */
  @NonNull
  public final MaterialCardView btnBold;

  @NonNull
  public final AppCompatImageButton btnCheck;

  @NonNull
  public final AppCompatImageButton btnDismiss;

  @NonNull
  public final MaterialCardView btnItalic;

  @NonNull
  public final MaterialCardView btnUnderline;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final RadioGroup rGroup;

  @NonNull
  public final MaterialButton toggleCenter;

  /**
   * toggleGroup and the three MaterialButtons are separate lookups; bind does not check that the
   * buttons sit inside the group.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final MaterialButton toggleLeft;

  @NonNull
  public final MaterialButton toggleRight;

  /**
   * Takes views that bind has already found non-null; being private, it is called only from bind.
   */
  private AddTextDialogBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addTextDoneTv, @NonNull EditText addTextEditText,
      @NonNull MaterialCardView btnBold, @NonNull AppCompatImageButton btnCheck,
      @NonNull AppCompatImageButton btnDismiss, @NonNull MaterialCardView btnItalic,
      @NonNull MaterialCardView btnUnderline, @NonNull ChipGroup chipGroup,
      @NonNull RadioGroup rGroup, @NonNull MaterialButton toggleCenter,
      @NonNull MaterialButtonToggleGroup toggleGroup, @NonNull MaterialButton toggleLeft,
      @NonNull MaterialButton toggleRight) {
    this.rootView = rootView;
    this.addTextDoneTv = addTextDoneTv;
    this.addTextEditText = addTextEditText;
    this.btnBold = btnBold;
    this.btnCheck = btnCheck;
    this.btnDismiss = btnDismiss;
    this.btnItalic = btnItalic;
    this.btnUnderline = btnUnderline;
    this.chipGroup = chipGroup;
    this.rGroup = rGroup;
    this.toggleCenter = toggleCenter;
    this.toggleGroup = toggleGroup;
    this.toggleLeft = toggleLeft;
    this.toggleRight = toggleRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTextDialogBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach returns a detached root whose layout_* attributes were not
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTextDialogBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind() always receives the layout root, then attach by hand.
    View root = inflater.inflate(R.layout.add_text_dialog_bottom_sheet, parent, false);
    // attachToParent true needs a non-null parent; addView runs before bind, so the root stays
    // attached even when bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTextDialogBottomSheetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.add_text_done_tv;
      // The search starts under rootView, so add_text_done_tv must sit on a descendant of the
      // root, not on the root itself.
      TextView addTextDoneTv = ViewBindings.findChildViewById(rootView, id);
      if (addTextDoneTv == null) {
        break missingId;
      }

      id = R.id.add_text_edit_text;
      EditText addTextEditText = ViewBindings.findChildViewById(rootView, id);
      if (addTextEditText == null) {
        break missingId;
      }

      id = R.id.btnBold;
      MaterialCardView btnBold = ViewBindings.findChildViewById(rootView, id);
      if (btnBold == null) {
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

      id = R.id.btnItalic;
      MaterialCardView btnItalic = ViewBindings.findChildViewById(rootView, id);
      if (btnItalic == null) {
        break missingId;
      }

      id = R.id.btnUnderline;
      MaterialCardView btnUnderline = ViewBindings.findChildViewById(rootView, id);
      if (btnUnderline == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      // chipGroup and rGroup are only checked for presence; no children are required inside them
      // for bind to succeed.
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.rGroup;
      RadioGroup rGroup = ViewBindings.findChildViewById(rootView, id);
      if (rGroup == null) {
        break missingId;
      }

      id = R.id.toggleCenter;
      MaterialButton toggleCenter = ViewBindings.findChildViewById(rootView, id);
      if (toggleCenter == null) {
        break missingId;
      }

      id = R.id.toggleGroup;
      // findChildViewById returns the first view with this id in child order, so a duplicate id
      // elsewhere in the tree may bind a different view.
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.toggleLeft;
      MaterialButton toggleLeft = ViewBindings.findChildViewById(rootView, id);
      if (toggleLeft == null) {
        break missingId;
      }

      id = R.id.toggleRight;
      MaterialButton toggleRight = ViewBindings.findChildViewById(rootView, id);
      if (toggleRight == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new AddTextDialogBottomSheetBinding((LinearLayout) rootView, addTextDoneTv,
          addTextEditText, btnBold, btnCheck, btnDismiss, btnItalic, btnUnderline, chipGroup,
          rGroup, toggleCenter, toggleGroup, toggleLeft, toggleRight);
    }
    // id names the last lookup; a sheet without toggleRight, the final check, gives a message
    // ending in package:id/toggleRight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
