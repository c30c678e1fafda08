package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

/**
 * Binding for pop_home_mingshi: a FrameLayout root holding the ly_step1 and ly_step2 containers, a
 * RecyclerView list, two buttons, a refresh row and four text views.
 */
public final class PopHomeMingshiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSub;

  @NonNull
  public final AppCompatImageView ivRefresh;

  @NonNull
  public final AppCompatImageView ivRemark;

  @NonNull
  public final LinearLayout lyRefresh;

  @NonNull
  public final ConstraintLayout lyStep1;

  @NonNull
  public final LinearLayout lyStep2;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatTextView tvRemark;

  @NonNull
  public final AppCompatTextView tvSubTxt;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  private PopHomeMingshiBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnSub,
      @NonNull AppCompatImageView ivRefresh, @NonNull AppCompatImageView ivRemark,
      @NonNull LinearLayout lyRefresh, @NonNull ConstraintLayout lyStep1,
      @NonNull LinearLayout lyStep2, @NonNull RecyclerView list, @NonNull AppCompatTextView tvRemark,
      @NonNull AppCompatTextView tvSubTxt, @NonNull AppCompatTextView tvSubtitle,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSub = btnSub;
    this.ivRefresh = ivRefresh;
    this.ivRemark = ivRemark;
    this.lyRefresh = lyRefresh;
    this.lyStep1 = lyStep1;
    this.lyStep2 = lyStep2;
    this.list = list;
    this.tvRemark = tvRemark;
    this.tvSubTxt = tvSubTxt;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the view stays detached. Layout attributes on the pop_home_mingshi
   * root then have no parent to build LayoutParams from, and the caller must supply them when
   * adding the view.
   */
  @NonNull
  public static PopHomeMingshiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated detached and added only when attachToParent is true. True with a null
   * parent throws at addView.
   */
  @NonNull
  public static PopHomeMingshiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_home_mingshi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Twelve children are looked up in field order. Nested views such as the contents of ly_step1 or
   * ly_step2 are found too, because findViewById searches the whole subtree. The first null ends
   * the bind.
   */
  @NonNull
  public static PopHomeMingshiBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_sub;
      MaterialButton btnSub = rootView.findViewById(id);
      if (btnSub == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      AppCompatImageView ivRefresh = rootView.findViewById(id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.iv_remark;
      AppCompatImageView ivRemark = rootView.findViewById(id);
      if (ivRemark == null) {
        break missingId;
      }

      id = R.id.ly_refresh;
      LinearLayout lyRefresh = rootView.findViewById(id);
      if (lyRefresh == null) {
        break missingId;
      }

      id = R.id.ly_step1;
      ConstraintLayout lyStep1 = rootView.findViewById(id);
      if (lyStep1 == null) {
        break missingId;
      }

      id = R.id.ly_step2;
      LinearLayout lyStep2 = rootView.findViewById(id);
      if (lyStep2 == null) {
        break missingId;
      }

      // The lookup requires a RecyclerView under this id. If the id is on a different view class,
      // the assignment throws ClassCastException instead of reaching the null check.
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      AppCompatTextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_sub_txt;
      AppCompatTextView tvSubTxt = rootView.findViewById(id);
      if (tvSubTxt == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      AppCompatTextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = io.rong.imkit.R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to FrameLayout comes after all twelve lookups. A different root type throws
      // ClassCastException here.
      return new PopHomeMingshiBinding((FrameLayout) rootView, btnCancel, btnSub, ivRefresh,
          ivRemark, lyRefresh, lyStep1, lyStep2, list, tvRemark, tvSubTxt, tvSubtitle, tvTitle);
    }
    // Names the first missing view by its resource name so the broken layout entry is easy to
    // locate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
