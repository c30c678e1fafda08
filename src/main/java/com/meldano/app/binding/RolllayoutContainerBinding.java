/*
 * Wraps the rolllayout_container layout, whose root view is itself a Banner from
 * com.evvelio.alibx, so bind needs no child lookups and both rootView and banner point at the same
 * object. inflate builds the tree and passes the root to bind.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldano.app.R;
import com.evvelio.alibx.Banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class RolllayoutContainerBinding implements ViewBinding {
  @NonNull
  private final Banner rootView;

  @NonNull
  public final Banner banner;

  private RolllayoutContainerBinding(@NonNull Banner rootView, @NonNull Banner banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public Banner getRoot() {
    return rootView;
  }

  @NonNull
  public static RolllayoutContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rolllayout_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RolllayoutContainerBinding bind(@NonNull View rootView) {
    // Throws a NullPointerException with the message rootView for a null argument, before the cast
    // is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the Banner, so the layout's root element must be that class; a root of
    // any other type throws ClassCastException.
    Banner banner = (Banner) rootView;

    return new RolllayoutContainerBinding(banner, banner);
  }
}
