/*
 * Looks up and holds every view of one forum post row so callers can reach them without repeating
 * lookups. The layout is inflated directly into the caller's parent, and that parent then acts as
 * the root. Both inflate and bind end in bind, which looks up each id in a fixed order and stops
 * at the first one that is missing. The exception raised then names the missing resource. After
 * construction the binding holds only final references and does no further work.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.control.IndexGridView;
import com.meldano.app.control.MultTag;
import com.meldano.app.ui.cus.VideoBbs;

/**
 * Binding for R.layout.bbs_item, a merge layout inflated into BbsItemView: one forum post row.
 */
public final class BbsItemBinding implements ViewBinding {
  /**
   * This is the parent handed to inflate or bind, not a view created by the layout, because a
   * merge layout has no root element of its own.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ImageView ivIdentity;

  @NonNull
  public final ImageView ivTagOrgan;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTagLevel;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvContent;

  /**
   * Custom view type. The generic findViewById casts to it when the result is assigned, so a view
   * of another class under this id fails with ClassCastException.
   */
  @NonNull
  public final IndexGridView gvImages;

  @NonNull
  public final LinearLayout llVideo;

  /**
   * Custom video view type, checked by the same assignment cast as the other fields.
   */
  @NonNull
  public final VideoBbs videoView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvVideoContent;

  @NonNull
  public final LinearLayout llNiceVideo;

  @NonNull
  public final ImageView ivNiceVideo;

  @NonNull
  public final TextView tvNiceCountVideo;

  /**
   * Custom tag container type, fetched the same way as the standard widgets.
   */
  @NonNull
  public final MultTag tagsLayout;

  @NonNull
  public final LinearLayout llOperation;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llCollection;

  @NonNull
  public final ImageView ivCollection;

  @NonNull
  public final TextView tvCollectionCount;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final TextView tvReplyCount;

  @NonNull
  public final LinearLayout llNice;

  @NonNull
  public final ImageView ivNice;

  @NonNull
  public final TextView tvNiceCount;

  @NonNull
  public final LinearLayout llReplies;

  /**
   * Declared as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View divider;

  /**
   * The constructor is private, so instances come only from bind after all 31 lookups have
   * succeeded. That is why every public field can be relied on as non-null.
   */
  private BbsItemBinding(@NonNull ViewGroup rootView, @NonNull ImageView ivAvatar, @NonNull ImageView ivVip, @NonNull ImageView ivIdentity, @NonNull ImageView ivTagOrgan, @NonNull TextView tvName, @NonNull TextView tvTagLevel, @NonNull TextView tvTime, @NonNull ImageView ivMore, @NonNull TextView tvTitle, @NonNull TextView tvContent, @NonNull IndexGridView gvImages, @NonNull LinearLayout llVideo, @NonNull VideoBbs videoView, @NonNull ImageView ivCover, @NonNull TextView tvVideoContent, @NonNull LinearLayout llNiceVideo, @NonNull ImageView ivNiceVideo, @NonNull TextView tvNiceCountVideo, @NonNull MultTag tagsLayout, @NonNull LinearLayout llOperation, @NonNull LinearLayout llShare, @NonNull LinearLayout llCollection, @NonNull ImageView ivCollection, @NonNull TextView tvCollectionCount, @NonNull LinearLayout llComment, @NonNull TextView tvReplyCount, @NonNull LinearLayout llNice, @NonNull ImageView ivNice, @NonNull TextView tvNiceCount, @NonNull LinearLayout llReplies, @NonNull View divider) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivVip = ivVip;
    this.ivIdentity = ivIdentity;
    this.ivTagOrgan = ivTagOrgan;
    this.tvName = tvName;
    this.tvTagLevel = tvTagLevel;
    this.tvTime = tvTime;
    this.ivMore = ivMore;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
    this.gvImages = gvImages;
    this.llVideo = llVideo;
    this.videoView = videoView;
    this.ivCover = ivCover;
    this.tvVideoContent = tvVideoContent;
    this.llNiceVideo = llNiceVideo;
    this.ivNiceVideo = ivNiceVideo;
    this.tvNiceCountVideo = tvNiceCountVideo;
    this.tagsLayout = tagsLayout;
    this.llOperation = llOperation;
    this.llShare = llShare;
    this.llCollection = llCollection;
    this.ivCollection = ivCollection;
    this.tvCollectionCount = tvCollectionCount;
    this.llComment = llComment;
    this.tvReplyCount = tvReplyCount;
    this.llNice = llNice;
    this.ivNice = ivNice;
    this.tvNiceCount = tvNiceCount;
    this.llReplies = llReplies;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /**
   * The layout is a merge: its views are added to the parent, which becomes the root.
   */
  @NonNull
  public static BbsItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this explicit check fails fast. A
    // merge layout cannot be inflated without a parent to receive its children.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, LayoutInflater attaches the inflated views. For a merge layout this
    // appends the children straight into parent, and the return value is not needed.
    inflater.inflate(R.layout.bbs_item, parent);
    // Lookups then search the whole parent, including views it already held. findViewById returns
    // the first match it finds, so an id that is already present elsewhere in parent may be bound
    // instead of the new view.
    return bind(parent);
  }

  @NonNull
  public static BbsItemBinding bind(@NonNull View rootView) {
    // This holds the id currently being tried, so that after a break the code below the block can
    // report exactly which view was missing.
    int id;
    // The labeled block lets any failed lookup skip the constructor call with break and fall
    // through to the exception. A full run of lookups returns from inside the block.
    missingId: {
      id = R.id.iv_avatar;
      // findViewById checks rootView and all of its descendants, and returns null when no view
      // carries the id.
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.iv_identity;
      ImageView ivIdentity = rootView.findViewById(id);
      if (ivIdentity == null) {
        break missingId;
      }

      id = R.id.iv_tag_organ;
      ImageView ivTagOrgan = rootView.findViewById(id);
      if (ivTagOrgan == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag_level;
      TextView tvTagLevel = rootView.findViewById(id);
      if (tvTagLevel == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.gv_images;
      IndexGridView gvImages = rootView.findViewById(id);
      if (gvImages == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = rootView.findViewById(id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoBbs videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_video_content;
      TextView tvVideoContent = rootView.findViewById(id);
      if (tvVideoContent == null) {
        break missingId;
      }

      id = R.id.ll_nice_video;
      LinearLayout llNiceVideo = rootView.findViewById(id);
      if (llNiceVideo == null) {
        break missingId;
      }

      id = R.id.iv_nice_video;
      ImageView ivNiceVideo = rootView.findViewById(id);
      if (ivNiceVideo == null) {
        break missingId;
      }

      id = R.id.tv_nice_count_video;
      TextView tvNiceCountVideo = rootView.findViewById(id);
      if (tvNiceCountVideo == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      MultTag tagsLayout = rootView.findViewById(id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.ll_operation;
      LinearLayout llOperation = rootView.findViewById(id);
      if (llOperation == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = rootView.findViewById(id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_collection;
      LinearLayout llCollection = rootView.findViewById(id);
      if (llCollection == null) {
        break missingId;
      }

      id = R.id.iv_collection;
      ImageView ivCollection = rootView.findViewById(id);
      if (ivCollection == null) {
        break missingId;
      }

      id = R.id.tv_collection_count;
      TextView tvCollectionCount = rootView.findViewById(id);
      if (tvCollectionCount == null) {
        break missingId;
      }

      id = R.id.ll_comment;
      LinearLayout llComment = rootView.findViewById(id);
      if (llComment == null) {
        break missingId;
      }

      id = R.id.tv_reply_count;
      TextView tvReplyCount = rootView.findViewById(id);
      if (tvReplyCount == null) {
        break missingId;
      }

      id = R.id.ll_nice;
      LinearLayout llNice = rootView.findViewById(id);
      if (llNice == null) {
        break missingId;
      }

      id = R.id.iv_nice;
      ImageView ivNice = rootView.findViewById(id);
      if (ivNice == null) {
        break missingId;
      }

      id = R.id.tv_nice_count;
      TextView tvNiceCount = rootView.findViewById(id);
      if (tvNiceCount == null) {
        break missingId;
      }

      id = R.id.ll_replies;
      LinearLayout llReplies = rootView.findViewById(id);
      if (llReplies == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast to ViewGroup. A plain View finds only itself, so a non-group root almost
      // always fails one of the lookups first. If it passed them all, this cast would throw
      // ClassCastException.
      return new BbsItemBinding((ViewGroup) rootView, ivAvatar, ivVip, ivIdentity, ivTagOrgan, tvName, tvTagLevel, tvTime, ivMore, tvTitle, tvContent, gvImages, llVideo, videoView, ivCover, tvVideoContent, llNiceVideo, ivNiceVideo, tvNiceCountVideo, tagsLayout, llOperation, llShare, llCollection, ivCollection, tvCollectionCount, llComment, tvReplyCount, llNice, ivNice, tvNiceCount, llReplies, divider);
    }
    // This is reached only through a break. getResourceName turns the int id into its readable
    // "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so callers are not forced
    // to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
