/*
 * Binds the holder_article_list layout to six typed views: ivAd, ivCover, the lyDesc
 * RelativeLayout, tvLabel, tvNum and tvTitle. inflate creates the tree detached, adds it to parent
 * if asked, then passes the root to bind. bind resolves each child by id in a fixed order and only
 * then casts the root to ConstraintLayout. A missing child stops the search at the first absent id
 * and throws. A root of another type throws ClassCastException only once all children are found.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class ArticleListHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final RelativeLayout lyDesc;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvTitle;

  private ArticleListHolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAd,
      @NonNull ImageView ivCover, @NonNull RelativeLayout lyDesc, @NonNull TextView tvLabel,
      @NonNull TextView tvNum, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAd = ivAd;
    this.ivCover = ivCover;
    this.lyDesc = lyDesc;
    this.tvLabel = tvLabel;
    this.tvNum = tvNum;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleListHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params from it. Because the flag is false, the
    // call returns the inflated root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.holder_article_list, parent, false);
    // Attaching requires a non-null parent. A null one makes addView fail.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleListHolderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // Lookups run in field order. If iv_ad is present but iv_cover is not, id still holds
    // R.id.iv_cover when the block is left. The message then names iv_cover, and nothing after it
    // is checked.
    missingId: {
      id = R.id.iv_ad;
      ImageView ivAd = rootView.findViewById(id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ly_desc;
      RelativeLayout lyDesc = rootView.findViewById(id);
      if (lyDesc == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ArticleListHolderBinding((ConstraintLayout) rootView, ivAd, ivCover, lyDesc,
          tvLabel, tvNum, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
