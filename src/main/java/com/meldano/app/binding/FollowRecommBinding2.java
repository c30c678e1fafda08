/*
 * Binds the item_fm_bbs_list_follow_recomm layout, whose root is a ConstraintLayout, to its follow
 * button, secondary image, description and title texts, and divider line. inflate creates the
 * views and passes the root to bind. bind looks up the five children in a fixed order and stops at
 * the first one not found, throwing a NullPointerException that names it. The fields do not change
 * after construction.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

public final class FollowRecommBinding2 implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton followButton;

  public final ImageView secondaryImage;

  public final TextView descText;

  public final TextView titleText;

  public final View divider;

  private FollowRecommBinding2(ConstraintLayout rootView,
      MaterialButton followButton, ImageView secondaryImage, TextView descText,
      TextView titleText, View divider) {
    this.rootView = rootView;
    this.followButton = followButton;
    this.secondaryImage = secondaryImage;
    this.descText = descText;
    this.titleText = titleText;
    this.divider = divider;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FollowRecommBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_fm_bbs_list_follow_recomm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FollowRecommBinding2 bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_follow;
      MaterialButton followButton = (MaterialButton) rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.iv_secondary;
      ImageView secondaryImage = (ImageView) rootView.findViewById(id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descText = (TextView) rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      // The title id is taken from a different package's R class than the other four ids, so the
      // layout must use that id for this lookup to succeed.
      id = io.rong.imkit.R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.v_line;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      return new FollowRecommBinding2((ConstraintLayout) rootView, followButton, secondaryImage,
          descText, titleText, divider);
    }
    // getResourceName turns the stored id into its full resource name. For example, if btn_follow
    // is found but iv_secondary is not, id was set to iv_secondary just before that lookup, so the
    // message names iv_secondary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
