/*
 * Wraps an already inflated view without looking up any children, so getRoot is its only accessor.
 * bind rejects only a null view and never fails for a missing id.
 */
package com.meldano.app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for the course block included in R.layout.ac_order_detail (id ac_order_detail_course).
 */
public final class OrderCourseBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private OrderCourseBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderCourseBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time. This explicit test turns a null argument
    // into an immediate NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OrderCourseBinding(rootView);
  }
}
