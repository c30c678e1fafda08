/*
 * Wraps the mul_sur2_user_vip layout, keeping its ConstraintLayout root and the single
 * AppCompatImageView found under id iv_vip. inflate builds the tree and passes it to bind, which
 * can also wrap a tree inflated elsewhere.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;

public final class UserVipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivVip;

  private UserVipBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivVip) {
    this.rootView = rootView;
    this.ivVip = ivVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches by itself; with attachToParent true, addView needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.mul_sur2_user_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserVipBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // With a single lookup, any failure names iv_vip; a root that is not a ConstraintLayout
    // instead throws ClassCastException at the return.
    missingId: {
      id = R.id.iv_vip;
      AppCompatImageView ivVip = (AppCompatImageView) rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      return new UserVipBinding((ConstraintLayout) rootView, ivVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
