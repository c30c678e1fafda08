/*
 * Binds the pop_home_mingshi layout: a FrameLayout root holding two buttons, two icons,
 * refreshLayout, two step containers, a RecyclerView and four texts. Both inflate overloads funnel
 * into bind. bind resolves the twelve children in field order and returns a binding only when
 * every one is found. Some field names differ from their ids, such as cancelButton for btn_cancel
 * and stepLayout for ly_step1. Finding a field by its id therefore needs the mapping in bind.
 */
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

public final class PopHomeMingshiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton subButton;

  @NonNull
  public final AppCompatImageView refreshIcon;

  @NonNull
  public final AppCompatImageView remarkIcon;

  @NonNull
  public final LinearLayout refreshLayout;

  /**
   * stepLayout and stepTwoLayout map to ly_step1 and ly_step2 and have different types. The first
   * must be a ConstraintLayout and the second a LinearLayout, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout stepLayout;

  @NonNull
  public final LinearLayout stepTwoLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatTextView remark;

  @NonNull
  public final AppCompatTextView subText;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  private PopHomeMingshiBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton subButton,
      @NonNull AppCompatImageView refreshIcon, @NonNull AppCompatImageView remarkIcon,
      @NonNull LinearLayout refreshLayout, @NonNull ConstraintLayout stepLayout,
      @NonNull LinearLayout stepTwoLayout, @NonNull RecyclerView list, @NonNull AppCompatTextView remark,
      @NonNull AppCompatTextView subText, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.subButton = subButton;
    this.refreshIcon = refreshIcon;
    this.remarkIcon = remarkIcon;
    this.refreshLayout = refreshLayout;
    this.stepLayout = stepLayout;
    this.stepTwoLayout = stepTwoLayout;
    this.list = list;
    this.remark = remark;
    this.subText = subText;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from. The root's
   * layout_ attributes therefore produce no params until the caller adds the root somewhere
   * itself.
   */
  @NonNull
  public static PopHomeMingshiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopHomeMingshiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_home_mingshi, parent, false);
    // A true flag requires a non-null parent. The single-argument overload never reaches this line
    // because it passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopHomeMingshiBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // Lookups run in field order. The first null leaves the block with id set to that view's id,
    // so later views are not searched.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_sub;
      MaterialButton subButton = rootView.findViewById(id);
      if (subButton == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      AppCompatImageView refreshIcon = rootView.findViewById(id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.iv_remark;
      AppCompatImageView remarkIcon = rootView.findViewById(id);
      if (remarkIcon == null) {
        break missingId;
      }

      id = R.id.ly_refresh;
      LinearLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.ly_step1;
      ConstraintLayout stepLayout = rootView.findViewById(id);
      if (stepLayout == null) {
        break missingId;
      }

      id = R.id.ly_step2;
      LinearLayout stepTwoLayout = rootView.findViewById(id);
      if (stepTwoLayout == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      AppCompatTextView remark = rootView.findViewById(id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.tv_sub_txt;
      AppCompatTextView subText = rootView.findViewById(id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = io.rong.imkit.R.id.tv_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast runs only after all twelve children are found. A non-FrameLayout root
      // therefore surfaces as ClassCastException only in a layout that is otherwise complete.
      return new PopHomeMingshiBinding((FrameLayout) rootView, cancelButton, subButton, refreshIcon,
          remarkIcon, refreshLayout, stepLayout, stepTwoLayout, list, remark, subText, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
