/*
 * Binds holder_huolande_result3, a layout made of a single AppCompatTextView with no children, so
 * bind only casts the root.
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

import java.util.Objects;

public final class Huolande3Binding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView text;

  private Huolande3Binding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static Huolande3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_huolande_result3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Huolande3Binding bind(@NonNull View rootView) {
    // There is no ID lookup to report here, so a null root fails at this check with a
    // NullPointerException carrying the message rootView.
    Objects.requireNonNull(rootView, "rootView");

    // text and the root are the same view object. A root of another type throws
    // ClassCastException.
    AppCompatTextView text = (AppCompatTextView) rootView;

    return new Huolande3Binding((AppCompatTextView) rootView, text);
  }
}
