/*
 * Binds the pop_var_func_dialog layout, rooted in a LinearLayout, to a button, background and
 * close images, a frame, and a tips text, and also exposes the root itself as rootContainer.
 * inflate builds the tree and passes it to bind. bind looks up five ids in order and throws a
 * NullPointerException naming the first one that is missing. The one-argument inflate returns a
 * tree that is not added to any parent.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

public final class VarFuncDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton button;

  public final ImageView bgImage;

  public final ImageView closeImage;

  public final FrameLayout frame;

  /**
   * Refers to the same object as rootView and getRoot, exposed here as a public field.
   */
  public final LinearLayout rootContainer;

  public final TextView tipsText;

  private VarFuncDialogBinding(LinearLayout rootView, MaterialButton button,
      ImageView bgImage, ImageView closeImage, FrameLayout frame, LinearLayout rootContainer,
      TextView tipsText) {
    this.rootView = rootView;
    this.button = button;
    this.bgImage = bgImage;
    this.closeImage = closeImage;
    this.frame = frame;
    this.rootContainer = rootContainer;
    this.tipsText = tipsText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static VarFuncDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VarFuncDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_var_func_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VarFuncDialogBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn;
      MaterialButton button = (MaterialButton) rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView bgImage = (ImageView) rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeImage = (ImageView) rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = (FrameLayout) rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      // No lookup is needed here because the container is the root. The cast succeeds only if the
      // layout's root is a LinearLayout, and id keeps its previous value.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.tv_tips;
      TextView tipsText = (TextView) rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      return new VarFuncDialogBinding((LinearLayout) rootView, button, bgImage, closeImage, frame,
          rootContainer, tipsText);
    }
    // If iv_bg and iv_close are both missing, id holds iv_bg's value at the break, so only iv_bg
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
