/*
 * Binds the layout_ocr_sheet layout, a ScrollView root containing a close button, a copy-all
 * TextView, a text container and a title. inflate produces the tree from the resource and calls
 * bind. bind looks up the four children in declaration order, stopping at the first missing one to
 * report its resource name. On success it returns an instance whose public final fields give
 * direct access to each view.
 */
package com.obmerix.photoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.photoeditor.R;

public final class LayoutOcrSheetBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageButton btnClose;

  @NonNull
  public final TextView btnCopyAll;

  @NonNull
  public final TextView textContainer;

  @NonNull
  public final TextView title;

  private LayoutOcrSheetBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageButton btnClose, @NonNull TextView btnCopyAll,
      @NonNull TextView textContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCopyAll = btnCopyAll;
    this.textContainer = textContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOcrSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOcrSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false, so the ScrollView root itself is returned and can be cast in bind.
    // Attachment happens below only on request.
    View root = inflater.inflate(R.layout.layout_ocr_sheet, parent, false);
    // Asking to attach while passing a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOcrSheetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // For example, if btnClose, btnCopyAll and textContainer are found but title is not, id
      // holds R.id.title when the block exits, and the thrown message names title.
      id = R.id.btnClose;
      AppCompatImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCopyAll;
      TextView btnCopyAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAll == null) {
        break missingId;
      }

      id = R.id.textContainer;
      TextView textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This is reached only when all four views exist. The root must be a ScrollView, or the cast
      // throws ClassCastException.
      return new LayoutOcrSheetBinding((ScrollView) rootView, btnClose, btnCopyAll, textContainer,
          title);
    }
    // id still holds the ID whose lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
