/*
 * Wraps fg_home_member_holder_img_tv, whose root LinearLayout is also the single exposed child,
 * contentView. No id lookups take place, so bind can fail only on a null or wrongly typed root.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class FgHomeMemberHolderImgTvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  private FgHomeMemberHolderImgTvBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgHomeMemberHolderImgTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fg_home_member_holder_img_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgHomeMemberHolderImgTvBinding bind(@NonNull View rootView) {
    // Without this guard a null root would pass through the cast and produce a binding whose
    // fields are null. The annotation alone does not stop that at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // contentView and rootView end up as the same object.
    LinearLayout contentView = (LinearLayout) rootView;

    return new FgHomeMemberHolderImgTvBinding((LinearLayout) rootView, contentView);
  }
}
