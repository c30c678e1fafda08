/*
 * Binds the banner_jigou_video_img layout, rooted in a CardView, exposing a cover image, a play
 * image and a third field that points at the cover view. bind requires the iv_cover and iv_play
 * views and throws a NullPointerException naming the first one absent; inflate feeds it a freshly
 * built tree.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class BannerJigouVideoImgBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  /**
   * Setting an image through ivImg or through ivCover changes one and the same view, and no layout
   * id of its own is required for it.
   */
  @NonNull
  public final ImageView ivImg;

  private BannerJigouVideoImgBinding(@NonNull CardView rootView, @NonNull ImageView ivCover,
      @NonNull ImageView ivPlay, @NonNull ImageView ivImg) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.ivImg = ivImg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static BannerJigouVideoImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.banner_jigou_video_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerJigouVideoImgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = (ImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = (ImageView) rootView.findViewById(id);
      if (ivPlay == null) {
        break missingId;
      }

      // ivImg is the same view as ivCover, the name another caller uses.
      ImageView ivImg = ivCover;

      // The cast needs the layout root to be a CardView; any other root type throws
      // ClassCastException.
      return new BannerJigouVideoImgBinding((CardView) rootView, ivCover, ivPlay, ivImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
