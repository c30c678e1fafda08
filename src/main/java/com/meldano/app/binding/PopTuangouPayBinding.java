/*
 * Binds the pop_tuangou_pay layout, whose root is a FrameLayout, to twenty-four public view
 * fields: three MaterialButtons, six ImageViews, two MaterialCardViews, three LinearLayouts, a
 * StateLayout and eight TextViews. inflate builds the tree from that layout and passes the root to
 * bind, which checks every child in turn and returns a binding only when all are found; a missing
 * child ends the walk and throws with that child's id. rootFrame is the root itself rather than a
 * lookup, so it and getRoot refer to one object.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

public final class PopTuangouPayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnOrder;

  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnReturn;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivAlipayCheckbox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSucIcon;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final ImageView ivWechatCheckbox;

  @NonNull
  public final MaterialCardView lyAlipay;

  @NonNull
  public final LinearLayout lyBtnSuc;

  @NonNull
  public final LinearLayout lyContent;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final LinearLayout lySuc;

  @NonNull
  public final MaterialCardView lyWechat;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvAlipaySub;

  @NonNull
  public final TextView tvPriceName;

  @NonNull
  public final TextView tvSucDesc;

  @NonNull
  public final TextView tvSucTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleName;

  @NonNull
  public final TextView tvWechat;

  /**
   * Only bind calls this, passing views it has already null-checked; with twenty-five parameters
   * and long runs of the same type, such as six ImageViews in a row, a reordered argument would
   * still compile, so the order here and in the call at the end of bind must be changed together.
   */
  private PopTuangouPayBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnOrder,
      @NonNull MaterialButton btnPrimary, @NonNull MaterialButton btnReturn,
      @NonNull ImageView ivAlipay, @NonNull ImageView ivAlipayCheckbox, @NonNull ImageView ivClose,
      @NonNull ImageView ivSucIcon, @NonNull ImageView ivWechat,
      @NonNull ImageView ivWechatCheckbox, @NonNull MaterialCardView lyAlipay,
      @NonNull LinearLayout lyBtnSuc, @NonNull LinearLayout lyContent,
      @NonNull FrameLayout rootFrame, @NonNull LinearLayout lySuc,
      @NonNull MaterialCardView lyWechat, @NonNull StateLayout stateLayout, @NonNull TextView tvAlipay,
      @NonNull TextView tvAlipaySub, @NonNull TextView tvPriceName, @NonNull TextView tvSucDesc,
      @NonNull TextView tvSucTitle, @NonNull TextView tvTitle, @NonNull TextView tvTitleName,
      @NonNull TextView tvWechat) {
    this.rootView = rootView;
    this.btnOrder = btnOrder;
    this.btnPrimary = btnPrimary;
    this.btnReturn = btnReturn;
    this.ivAlipay = ivAlipay;
    this.ivAlipayCheckbox = ivAlipayCheckbox;
    this.ivClose = ivClose;
    this.ivSucIcon = ivSucIcon;
    this.ivWechat = ivWechat;
    this.ivWechatCheckbox = ivWechatCheckbox;
    this.lyAlipay = lyAlipay;
    this.lyBtnSuc = lyBtnSuc;
    this.lyContent = lyContent;
    this.rootFrame = rootFrame;
    this.lySuc = lySuc;
    this.lyWechat = lyWechat;
    this.stateLayout = stateLayout;
    this.tvAlipay = tvAlipay;
    this.tvAlipaySub = tvAlipaySub;
    this.tvPriceName = tvPriceName;
    this.tvSucDesc = tvSucDesc;
    this.tvSucTitle = tvSucTitle;
    this.tvTitle = tvTitle;
    this.tvTitleName = tvTitleName;
    this.tvWechat = tvWechat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopTuangouPayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopTuangouPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; the root is attached separately, and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.pop_tuangou_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopTuangouPayBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.btn_order;
      MaterialButton btnOrder = (MaterialButton) rootView.findViewById(id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.btn_primary;
      MaterialButton btnPrimary = (MaterialButton) rootView.findViewById(id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btn_return;
      MaterialButton btnReturn = (MaterialButton) rootView.findViewById(id);
      if (btnReturn == null) {
        break missingId;
      }

      // The six image lookups that start here all cast to ImageView; a layout that put another
      // view type under one of these ids would throw ClassCastException rather than take the
      // missing-view path.
      id = R.id.iv_alipay;
      ImageView ivAlipay = (ImageView) rootView.findViewById(id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.iv_alipay_checkbox;
      ImageView ivAlipayCheckbox = (ImageView) rootView.findViewById(id);
      if (ivAlipayCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_suc_icon;
      ImageView ivSucIcon = (ImageView) rootView.findViewById(id);
      if (ivSucIcon == null) {
        break missingId;
      }

      id = R.id.iv_wechat;
      ImageView ivWechat = (ImageView) rootView.findViewById(id);
      if (ivWechat == null) {
        break missingId;
      }

      id = R.id.iv_wechat_checkbox;
      ImageView ivWechatCheckbox = (ImageView) rootView.findViewById(id);
      if (ivWechatCheckbox == null) {
        break missingId;
      }

      // Both card lookups cast to MaterialCardView, so the layout must use that Material class,
      // not a plain CardView, under this id and the second card id below.
      id = R.id.ly_alipay;
      MaterialCardView lyAlipay = (MaterialCardView) rootView.findViewById(id);
      if (lyAlipay == null) {
        break missingId;
      }

      id = R.id.ly_btn_suc;
      LinearLayout lyBtnSuc = (LinearLayout) rootView.findViewById(id);
      if (lyBtnSuc == null) {
        break missingId;
      }

      id = R.id.ly_content;
      LinearLayout lyContent = (LinearLayout) rootView.findViewById(id);
      if (lyContent == null) {
        break missingId;
      }

      // rootFrame is taken from the root without a lookup, so it has no null check and no id; the
      // cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.ly_suc;
      LinearLayout lySuc = (LinearLayout) rootView.findViewById(id);
      if (lySuc == null) {
        break missingId;
      }

      id = R.id.ly_wechat;
      MaterialCardView lyWechat = (MaterialCardView) rootView.findViewById(id);
      if (lyWechat == null) {
        break missingId;
      }

      // StateLayout is a class from com.evvelio.alibx; the cast requires the layout to declare
      // that type or a subclass under this id.
      id = R.id.stateLayout;
      StateLayout stateLayout = (StateLayout) rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView tvAlipay = (TextView) rootView.findViewById(id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tv_alipay_sub;
      TextView tvAlipaySub = (TextView) rootView.findViewById(id);
      if (tvAlipaySub == null) {
        break missingId;
      }

      id = R.id.tv_price_name;
      TextView tvPriceName = (TextView) rootView.findViewById(id);
      if (tvPriceName == null) {
        break missingId;
      }

      id = R.id.tv_suc_desc;
      TextView tvSucDesc = (TextView) rootView.findViewById(id);
      if (tvSucDesc == null) {
        break missingId;
      }

      id = R.id.tv_suc_title;
      TextView tvSucTitle = (TextView) rootView.findViewById(id);
      if (tvSucTitle == null) {
        break missingId;
      }

      // The title id comes from io.rong.imkit.R, while tv_title_name below comes from
      // com.meldano.app.R.
      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_name;
      TextView tvTitleName = (TextView) rootView.findViewById(id);
      if (tvTitleName == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = (TextView) rootView.findViewById(id);
      if (tvWechat == null) {
        break missingId;
      }

      // Every local passed here has passed its null check; rootFrame and the first argument are
      // the same object.
      return new PopTuangouPayBinding((FrameLayout) rootView, btnOrder, btnPrimary, btnReturn,
          ivAlipay, ivAlipayCheckbox, ivClose, ivSucIcon, ivWechat, ivWechatCheckbox, lyAlipay,
          lyBtnSuc, lyContent, rootFrame, lySuc, lyWechat, stateLayout, tvAlipay, tvAlipaySub,
          tvPriceName, tvSucDesc, tvSucTitle, tvTitle, tvTitleName, tvWechat);
    }
    // For example, if ly_content and tv_price_name are both absent, ly_content is checked earlier,
    // so the message names it and the later gap stays unreported until the first is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
