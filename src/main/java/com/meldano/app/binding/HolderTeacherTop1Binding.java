/*
 * Wraps holder_teacher_top1, whose root is a single AppCompatTextView exposed again as textView.
 * bind performs only a null check and a cast, with no id lookups.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class HolderTeacherTop1Binding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView textView;

  private HolderTeacherTop1Binding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderTeacherTop1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_teacher_top1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderTeacherTop1Binding bind(@NonNull View rootView) {
    // The cast below would let null through unchanged, so the root is rejected here before any
    // field can be null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // textView is the root itself, and a layout with any other root type fails here with
    // ClassCastException.
    AppCompatTextView textView = (AppCompatTextView) rootView;

    return new HolderTeacherTop1Binding((AppCompatTextView) rootView, textView);
  }
}
