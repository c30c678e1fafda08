/*
 * Binds the ac_tuangou_desc layout, a LinearLayout whose children include a toolbar, a
 * StateLayout, a RecyclerView, a ConstraintLayout, chat and money rows and a MaterialButton. Two
 * inflate overloads exist. The one-argument form delegates with a null parent and no attaching.
 * The three-argument form inflates, optionally adds the root to parent and calls bind. bind
 * resolves eleven children by id, stops at the first one missing, and casts the root to
 * LinearLayout only at the end.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

public final class TuangouDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBuy;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ConstraintLayout lyBottom;

  @NonNull
  public final LinearLayout lyChat;

  @NonNull
  public final LinearLayout lyMoney;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvOriginalPrice;

  private TuangouDescBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnBuy,
      @NonNull ImageView ivChat, @NonNull ConstraintLayout lyBottom, @NonNull LinearLayout lyChat,
      @NonNull LinearLayout lyMoney, @NonNull RecyclerView recyclerView,
      @NonNull StateLayout stateLayout, @NonNull Toolbar toolbar, @NonNull TextView tvChat,
      @NonNull TextView tvMoney, @NonNull TextView tvOriginalPrice) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.ivChat = ivChat;
    this.lyBottom = lyBottom;
    this.lyChat = lyChat;
    this.lyMoney = lyMoney;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
    this.toolbar = toolbar;
    this.tvChat = tvChat;
    this.tvMoney = tvMoney;
    this.tvOriginalPrice = tvOriginalPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuangouDescBinding inflate(@NonNull LayoutInflater inflater) {
    // With parent null the root gets no layout params from a parent. attachToParent false keeps
    // addView from being called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuangouDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, so the tree is never attached twice; the
    // addView call below does the only attaching.
    View root = inflater.inflate(R.layout.ac_tuangou_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuangouDescBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_buy;
      MaterialButton btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.iv_chat;
      ImageView ivChat = rootView.findViewById(id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      ConstraintLayout lyBottom = rootView.findViewById(id);
      if (lyBottom == null) {
        break missingId;
      }

      id = R.id.ly_chat;
      LinearLayout lyChat = rootView.findViewById(id);
      if (lyChat == null) {
        break missingId;
      }

      id = R.id.ly_money;
      LinearLayout lyMoney = rootView.findViewById(id);
      if (lyMoney == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Uses the same id as HuolandeResultBinding but searches only within the view passed to this
      // bind.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The view under state_layout must be a com.evvelio.alibx.StateLayout, or the assignment
      // throws ClassCastException.
      id = R.id.state_layout;
      StateLayout stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view must be an androidx.appcompat.widget.Toolbar, and an android.widget.Toolbar under
      // this id would throw ClassCastException.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_chat;
      TextView tvChat = rootView.findViewById(id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      // If only tv_original_price is absent, the ten views found before it are discarded and the
      // message names tv_original_price.
      TextView tvOriginalPrice = rootView.findViewById(id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameter list. Several arguments
      // share a type, such as the three TextViews, so a swap would still compile but bind the
      // wrong views.
      return new TuangouDescBinding((LinearLayout) rootView, btnBuy, ivChat, lyBottom, lyChat,
          lyMoney, recyclerView, stateLayout, toolbar, tvChat, tvMoney, tvOriginalPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
