/*
 * Binds the banner_hld_recomm layout, rooted in a FrameLayout, to fourteen typed view fields.
 * inflate builds the tree from that layout and passes its root to bind, while bind alone serves a
 * tree inflated elsewhere. bind looks up each view by id in declaration order. On the first id
 * that returns null it throws a NullPointerException carrying that id's resource name, so a
 * returned binding never holds a null view. There is no one-argument inflate, so callers always
 * pass a parent and an attach flag.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class BannerHldRecommBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the Material ShapeableImageView, so the view under iv_cover must be that class or a
   * subclass.
   */
  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ImageView ivSub;

  @NonNull
  public final ImageView ivT1;

  @NonNull
  public final ImageView ivT2;

  @NonNull
  public final ImageView ivT3;

  @NonNull
  public final ImageView ivT4;

  @NonNull
  public final ImageView ivTagIcon;

  @NonNull
  public final LinearLayout lyTag;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvT1;

  @NonNull
  public final TextView tvT2;

  @NonNull
  public final TextView tvT3;

  @NonNull
  public final TextView tvT4;

  @NonNull
  public final TextView tvTagTitle;

  private BannerHldRecommBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView ivCover,
      @NonNull ImageView ivSub, @NonNull ImageView ivT1, @NonNull ImageView ivT2,
      @NonNull ImageView ivT3, @NonNull ImageView ivT4, @NonNull ImageView ivTagIcon,
      @NonNull LinearLayout lyTag, @NonNull TextView tvBadge, @NonNull TextView tvT1,
      @NonNull TextView tvT2, @NonNull TextView tvT3, @NonNull TextView tvT4,
      @NonNull TextView tvTagTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivSub = ivSub;
    this.ivT1 = ivT1;
    this.ivT2 = ivT2;
    this.ivT3 = ivT3;
    this.ivT4 = ivT4;
    this.ivTagIcon = ivTagIcon;
    this.lyTag = lyTag;
    this.tvBadge = tvBadge;
    this.tvT1 = tvT1;
    this.tvT2 = tvT2;
    this.tvT3 = tvT3;
    this.tvT4 = tvT4;
    this.tvTagTitle = tvTagTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent is nullable, but it must be non-null when attachToParent is true, since addView is then
   * called on it.
   */
  @NonNull
  public static BannerHldRecommBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, which is
    // the view bind needs to cast to FrameLayout.
    View root = inflater.inflate(R.layout.banner_hld_recomm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerHldRecommBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first missing id ends the block; for example, if iv_t2
    // and tv_t3 are both absent, the message names iv_t2 and tv_t3 is never searched.
    missingId: {
      id = R.id.iv_cover;
      ShapeableImageView ivCover = (ShapeableImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_sub;
      ImageView ivSub = (ImageView) rootView.findViewById(id);
      if (ivSub == null) {
        break missingId;
      }

      id = R.id.iv_t1;
      ImageView ivT1 = (ImageView) rootView.findViewById(id);
      if (ivT1 == null) {
        break missingId;
      }

      id = R.id.iv_t2;
      ImageView ivT2 = (ImageView) rootView.findViewById(id);
      if (ivT2 == null) {
        break missingId;
      }

      id = R.id.iv_t3;
      ImageView ivT3 = (ImageView) rootView.findViewById(id);
      if (ivT3 == null) {
        break missingId;
      }

      id = R.id.iv_t4;
      ImageView ivT4 = (ImageView) rootView.findViewById(id);
      if (ivT4 == null) {
        break missingId;
      }

      id = R.id.iv_tag_icon;
      ImageView ivTagIcon = (ImageView) rootView.findViewById(id);
      if (ivTagIcon == null) {
        break missingId;
      }

      id = R.id.ly_tag;
      LinearLayout lyTag = (LinearLayout) rootView.findViewById(id);
      if (lyTag == null) {
        break missingId;
      }

      // The id here is tv_label while the field is tvBadge, so the layout must keep tv_label on
      // this TextView for the binding to succeed.
      id = R.id.tv_label;
      TextView tvBadge = (TextView) rootView.findViewById(id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_t1;
      TextView tvT1 = (TextView) rootView.findViewById(id);
      if (tvT1 == null) {
        break missingId;
      }

      id = R.id.tv_t2;
      TextView tvT2 = (TextView) rootView.findViewById(id);
      if (tvT2 == null) {
        break missingId;
      }

      id = R.id.tv_t3;
      TextView tvT3 = (TextView) rootView.findViewById(id);
      if (tvT3 == null) {
        break missingId;
      }

      id = R.id.tv_t4;
      TextView tvT4 = (TextView) rootView.findViewById(id);
      if (tvT4 == null) {
        break missingId;
      }

      id = R.id.tv_tag_title;
      TextView tvTagTitle = (TextView) rootView.findViewById(id);
      if (tvTagTitle == null) {
        break missingId;
      }

      // Only after every lookup succeeds is the root cast to FrameLayout; another root type throws
      // ClassCastException.
      return new BannerHldRecommBinding((FrameLayout) rootView, ivCover, ivSub, ivT1, ivT2, ivT3,
          ivT4, ivTagIcon, lyTag, tvBadge, tvT1, tvT2, tvT3, tvT4, tvTagTitle);
    }
    // The message is built from the id left by the failed step, giving that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
