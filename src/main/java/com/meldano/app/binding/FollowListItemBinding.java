/*
 * Binds the item_fm_bbs_list_follow_list layout to an icon, a title and two plain View fields held
 * only as View, with no narrower type. Its lookups mix two resource classes: most ids come from
 * com.meldano.app.R, but the title id comes from the library class imported here, so the layout's
 * title view must carry that library id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.rong.imkit.R;

/**
 * In this file R is io.rong.imkit.R. Every id or layout from com.meldano.app.R is written fully
 * qualified, so an unqualified R.id refers to the library class.
 */
public final class FollowListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLeft;

  @NonNull
  public final View vRight;

  private FollowListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvTitle, @NonNull View vLeft, @NonNull View vRight) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.vLeft = vLeft;
    this.vRight = vRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout itself belongs to the app, hence the fully qualified reference.
    View root = inflater.inflate(com.meldano.app.R.layout.item_fm_bbs_list_follow_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = com.meldano.app.R.id.iv_icon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // This is the one lookup in bind that takes its id from the imported library class rather
      // than from com.meldano.app.R.
      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = com.meldano.app.R.id.v_left;
      // No cast is applied, so any view type in the layout is accepted for vLeft and vRight.
      View vLeft = rootView.findViewById(id);
      if (vLeft == null) {
        break missingId;
      }

      id = com.meldano.app.R.id.v_right;
      View vRight = rootView.findViewById(id);
      if (vRight == null) {
        break missingId;
      }

      // Reaching here means all four lookups succeeded; the root must still be a LinearLayout or
      // the cast throws.
      return new FollowListItemBinding((LinearLayout) rootView, ivIcon, tvTitle, vLeft, vRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
