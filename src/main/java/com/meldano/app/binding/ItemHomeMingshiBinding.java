/*
 * Binds the item_home_mingshi layout, rooted in a FrameLayout, to seven typed view fields, among
 * them a ConstraintLayout container, a CardView tag and three AppCompatTextViews. inflate builds
 * the tree from the layout and passes it to bind. bind looks up each id in turn and throws a
 * NullPointerException naming the first missing one, so every field of a returned binding is
 * non-null. Callers that already hold an inflated tree can call bind directly.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemHomeMingshiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as AppCompatImageView, so this field offers image methods and no checked state; the view
   * under check_box must be an AppCompatImageView or a subclass.
   */
  @NonNull
  public final AppCompatImageView checkBox;

  @NonNull
  public final CardView cvTag;

  @NonNull
  public final AppCompatImageView ivIcon;

  /**
   * Found under cl_container; it cannot be the root itself, because the root must be a FrameLayout
   * and the cast to ConstraintLayout would then fail.
   */
  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvLabel;

  @NonNull
  public final AppCompatTextView tvTag;

  private ItemHomeMingshiBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView checkBox, @NonNull CardView cvTag,
      @NonNull AppCompatImageView ivIcon, @NonNull ConstraintLayout clContainer,
      @NonNull AppCompatTextView tvDesc, @NonNull AppCompatTextView tvLabel,
      @NonNull AppCompatTextView tvTag) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.cvTag = cvTag;
    this.ivIcon = ivIcon;
    this.clContainer = clContainer;
    this.tvDesc = tvDesc;
    this.tvLabel = tvLabel;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeMingshiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the FrameLayout root is returned for bind; attaching, if
    // asked, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_mingshi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeMingshiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Seven lookups run in this order, and a break at any of them skips the rest; if check_box
      // and tv_tag were both missing, only check_box would be reported.
      id = R.id.check_box;
      AppCompatImageView checkBox = (AppCompatImageView) rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.cv_tag;
      CardView cvTag = (CardView) rootView.findViewById(id);
      if (cvTag == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = (AppCompatImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = (ConstraintLayout) rootView.findViewById(id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = (AppCompatTextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_label;
      AppCompatTextView tvLabel = (AppCompatTextView) rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      AppCompatTextView tvTag = (AppCompatTextView) rootView.findViewById(id);
      if (tvTag == null) {
        break missingId;
      }

      // The FrameLayout cast on the root is checked only after all seven views are found.
      return new ItemHomeMingshiBinding((FrameLayout) rootView, checkBox, cvTag, ivIcon,
          clContainer, tvDesc, tvLabel, tvTag);
    }
    // The id still holds the value from the failed step, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
