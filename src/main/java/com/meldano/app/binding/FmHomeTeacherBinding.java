/*
 * Wraps fm_home_teacher, whose FrameLayout root doubles as contentView. bind does no id lookups,
 * only a null check and a cast.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class FmHomeTeacherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentView;

  private FmHomeTeacherBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmHomeTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fm_home_teacher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmHomeTeacherBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so this check is what keeps null out of the fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root, exposed under a second name.
    FrameLayout contentView = (FrameLayout) rootView;

    return new FmHomeTeacherBinding((FrameLayout) rootView, contentView);
  }
}
