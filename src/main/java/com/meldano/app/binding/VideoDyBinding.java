/*
 * Binds holder_video_dy, a FrameLayout root holding image views, linear and frame layouts, four
 * text views and a VideoPortraitDy player. inflate creates the tree unattached and hands it to
 * bind, which looks up thirteen ids in a fixed order and reuses the root as container. bind
 * returns a binding only when every lookup succeeds; otherwise the first absent id is named in a
 * NullPointerException. Callers then reach each child through the public final fields without
 * searching the tree again.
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
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.ui.cus.VideoPortraitDy;

public final class VideoDyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivExtra;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final LinearLayout lyCollect;

  @NonNull
  public final LinearLayout lyComment;

  @NonNull
  public final FrameLayout lyName;

  /**
   * Holds the root FrameLayout itself, not a child found by id, so it is always the same object as
   * getRoot().
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout lyThumb;

  @NonNull
  public final TextView tvCollectNum;

  @NonNull
  public final TextView tvCommentNum;

  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tvThumbNum;

  @NonNull
  public final VideoPortraitDy videoPlayer;

  /**
   * Private and called only from bind once all thirteen lookups succeeded, so each field is set
   * and never null.
   */
  private VideoDyBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivExtra, @NonNull ImageView ivComment, @NonNull ImageView ivThumb,
      @NonNull LinearLayout lyCollect, @NonNull LinearLayout lyComment, @NonNull FrameLayout lyName,
      @NonNull FrameLayout container, @NonNull LinearLayout lyThumb, @NonNull TextView tvCollectNum,
      @NonNull TextView tvCommentNum, @NonNull TextView tvExtra, @NonNull TextView tvThumbNum,
      @NonNull VideoPortraitDy videoPlayer) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivExtra = ivExtra;
    this.ivComment = ivComment;
    this.ivThumb = ivThumb;
    this.lyCollect = lyCollect;
    this.lyComment = lyComment;
    this.lyName = lyName;
    this.container = container;
    this.lyThumb = lyThumb;
    this.tvCollectNum = tvCollectNum;
    this.tvCommentNum = tvCommentNum;
    this.tvExtra = tvExtra;
    this.tvThumbNum = tvThumbNum;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params, while attachToRoot false makes inflate return the root
    // itself; attaching is done below only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.holder_video_dy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDyBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      // Order matters only for the error: if iv_icon and video_player were both absent, the
      // message would name iv_icon, because the block is left at the first null.
      id = R.id.iv_icon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_extra;
      ImageView ivExtra = (ImageView) rootView.findViewById(id);
      if (ivExtra == null) {
        break missingId;
      }

      id = R.id.iv_comment;
      ImageView ivComment = (ImageView) rootView.findViewById(id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = (ImageView) rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ly_collect;
      LinearLayout lyCollect = (LinearLayout) rootView.findViewById(id);
      if (lyCollect == null) {
        break missingId;
      }

      id = R.id.ly_comment;
      LinearLayout lyComment = (LinearLayout) rootView.findViewById(id);
      if (lyComment == null) {
        break missingId;
      }

      id = R.id.ly_name;
      FrameLayout lyName = (FrameLayout) rootView.findViewById(id);
      if (lyName == null) {
        break missingId;
      }

      // Taking the root as container does not touch id, and a root that is not a FrameLayout
      // throws ClassCastException here, after the first seven lookups rather than at the end.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.ly_thumb;
      LinearLayout lyThumb = (LinearLayout) rootView.findViewById(id);
      if (lyThumb == null) {
        break missingId;
      }

      id = R.id.tv_collect_num;
      TextView tvCollectNum = (TextView) rootView.findViewById(id);
      if (tvCollectNum == null) {
        break missingId;
      }

      id = R.id.tv_comment_num;
      TextView tvCommentNum = (TextView) rootView.findViewById(id);
      if (tvCommentNum == null) {
        break missingId;
      }

      id = R.id.tv_extra;
      TextView tvExtra = (TextView) rootView.findViewById(id);
      if (tvExtra == null) {
        break missingId;
      }

      id = R.id.tv_thumb_num;
      TextView tvThumbNum = (TextView) rootView.findViewById(id);
      if (tvThumbNum == null) {
        break missingId;
      }

      id = R.id.video_player;
      // A view of another class under video_player makes this cast throw ClassCastException rather
      // than producing the missing-id message.
      VideoPortraitDy videoPlayer = (VideoPortraitDy) rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      return new VideoDyBinding((FrameLayout) rootView, ivIcon, ivExtra, ivComment, ivThumb,
          lyCollect, lyComment, lyName, container, lyThumb, tvCollectNum, tvCommentNum, tvExtra,
          tvThumbNum, videoPlayer);
    }
    // id still holds the value assigned just before the failed lookup, so getResourceName names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
