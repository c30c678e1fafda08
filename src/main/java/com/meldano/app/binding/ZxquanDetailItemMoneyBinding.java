/*
 * Binds the acy_zxquan_detail_item_money layout, whose root is a ConstraintLayout, to one
 * ImageView and two TextViews. inflate creates the tree and hands its root to bind, which looks
 * them up in the order iv_bg, tv_money, tv_yu_e and builds the binding only when all three exist,
 * otherwise throwing with the first missing id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class ZxquanDetailItemMoneyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvYuE;

  private ZxquanDetailItemMoneyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBg, @NonNull TextView tvMoney, @NonNull TextView tvYuE) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.tvMoney = tvMoney;
    this.tvYuE = tvYuE;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZxquanDetailItemMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // There is only the three-argument inflate here; passing null and false yields a detached root
    // whose layout_ attributes are not applied.
    View root = inflater.inflate(R.layout.acy_zxquan_detail_item_money, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZxquanDetailItemMoneyBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.iv_bg;
      ImageView ivBg = (ImageView) rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = (TextView) rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_yu_e;
      TextView tvYuE = (TextView) rootView.findViewById(id);
      if (tvYuE == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root, so binding an item view whose root has another
      // type throws ClassCastException.
      return new ZxquanDetailItemMoneyBinding((ConstraintLayout) rootView, ivBg, tvMoney, tvYuE);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
