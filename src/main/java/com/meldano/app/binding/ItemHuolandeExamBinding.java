/*
 * Wraps R.layout.item_huolande_exam, whose root view is itself the MaterialButton, so bind does no
 * child lookups and has no missing-view error.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemHuolandeExamBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  /**
   * Same object as the root returned by getRoot().
   */
  @NonNull
  public final MaterialButton button;

  private ItemHuolandeExamBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHuolandeExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_huolande_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHuolandeExamBinding bind(@NonNull View rootView) {
    // With no id lookups, this check is bind's only null handling; a null root fails here with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException at this cast.
    MaterialButton button = (MaterialButton) rootView;

    return new ItemHuolandeExamBinding((MaterialButton) rootView, button);
  }
}
