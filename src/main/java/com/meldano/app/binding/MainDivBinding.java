/*
 * Wraps the fg_main_div layout, which has no child ids to look up, so the binding carries only its
 * root View of whatever type it is. inflate creates the view and passes it to bind, which rejects
 * only a null root.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class MainDivBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MainDivBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDivBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fg_main_div, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDivBinding bind(@NonNull View rootView) {
    // There is no cast here, unlike the id-based binders, so any View is accepted as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MainDivBinding(rootView);
  }
}
