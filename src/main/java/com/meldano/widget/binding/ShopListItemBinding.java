/*
 * Keeps direct references to the twelve child views of the mul_sur2_shop_list_item layout together
 * with its CardView root: an avatar ShapeableImageView, a LinearLayout, an inner CardView, two
 * AppCompatCheckedTextView views and seven AppCompatTextView views. Only the three-argument
 * inflate exists, so callers always state a parent, which may be null, and whether to attach.
 * inflate forwards the new tree to bind, and bind can also wrap a tree built elsewhere. bind
 * resolves the twelve ids in a fixed order and creates the object only when none is missing.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meldano.widget.R;

public final class ShopListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final LinearLayout lyBottom;

  /**
   * Looked up by id ly_tmp, separately from the CardView root that getRoot returns.
   */
  @NonNull
  public final CardView lyTmp;

  /**
   * Declared as AppCompatCheckedTextView, so unlike the plain text fields it carries a checked
   * state that callers can set or read; tvPayState has the same type.
   */
  @NonNull
  public final AppCompatCheckedTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvPay;

  @NonNull
  public final AppCompatTextView tvPayDes;

  @NonNull
  public final AppCompatCheckedTextView tvPayState;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ShopListItemBinding(@NonNull CardView rootView, @NonNull ShapeableImageView ivAvatar,
      @NonNull LinearLayout lyBottom, @NonNull CardView lyTmp,
      @NonNull AppCompatCheckedTextView tvCancel, @NonNull AppCompatTextView tvDate,
      @NonNull AppCompatTextView tvMore, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvPay, @NonNull AppCompatTextView tvPayDes,
      @NonNull AppCompatCheckedTextView tvPayState, @NonNull AppCompatTextView tvPrice,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.lyBottom = lyBottom;
    this.lyTmp = lyTmp;
    this.tvCancel = tvCancel;
    this.tvDate = tvDate;
    this.tvMore = tvMore;
    this.tvName = tvName;
    this.tvPay = tvPay;
    this.tvPayDes = tvPayDes;
    this.tvPayState = tvPayState;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView attaches the root afterwards when asked, and
    // throws NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.mul_sur2_shop_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopListItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // The first lookup that returns null ends this block and is the one reported. For a layout
    // that lacks both tv_date and tv_price, the search stops at tv_date, never reaches tv_price,
    // and the message names tv_date only.
    missingId: {
      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = (ShapeableImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      LinearLayout lyBottom = (LinearLayout) rootView.findViewById(id);
      if (lyBottom == null) {
        break missingId;
      }

      id = R.id.ly_tmp;
      CardView lyTmp = (CardView) rootView.findViewById(id);
      if (lyTmp == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatCheckedTextView tvCancel = (AppCompatCheckedTextView) rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_date;
      AppCompatTextView tvDate = (AppCompatTextView) rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_more;
      AppCompatTextView tvMore = (AppCompatTextView) rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = (AppCompatTextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      AppCompatTextView tvPay = (AppCompatTextView) rootView.findViewById(id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_pay_des;
      AppCompatTextView tvPayDes = (AppCompatTextView) rootView.findViewById(id);
      if (tvPayDes == null) {
        break missingId;
      }

      id = R.id.tv_pay_state;
      AppCompatCheckedTextView tvPayState = (AppCompatCheckedTextView) rootView.findViewById(id);
      if (tvPayState == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView tvPrice = (AppCompatTextView) rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = (AppCompatTextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to CardView without a check, so any other root type throws
      // ClassCastException.
      return new ShopListItemBinding((CardView) rootView, ivAvatar, lyBottom, lyTmp, tvCancel,
          tvDate, tvMore, tvName, tvPay, tvPayDes, tvPayState, tvPrice, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
