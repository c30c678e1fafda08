/*
 * Holds typed references to five children of the fg_home_member_holder_member layout, whose root
 * is a ConstraintLayout. inflate produces the tree without attaching it and delegates to bind.
 * bind looks the five ids up in a fixed order and either builds the binding with all of them or
 * throws a NullPointerException naming the first absent one.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class HomeMemberHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a TextView, so any TextView subclass under btn_active is accepted; a view of another
   * class makes the cast in bind throw ClassCastException.
   */
  @NonNull
  public final TextView btnActive;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvExtra;

  private HomeMemberHolderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnActive,
      @NonNull ImageView ivBg, @NonNull ImageView ivPortrait, @NonNull TextView tvDesc,
      @NonNull TextView tvExtra) {
    this.rootView = rootView;
    this.btnActive = btnActive;
    this.ivBg = ivBg;
    this.ivPortrait = ivPortrait;
    this.tvDesc = tvDesc;
    this.tvExtra = tvExtra;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMemberHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; because
    // attachToRoot is false the call returns the root itself, which bind needs, and the optional
    // attach follows.
    View root = inflater.inflate(R.layout.fg_home_member_holder_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMemberHolderBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = R.id.btn_active;
      TextView btnActive = (TextView) rootView.findViewById(id);
      if (btnActive == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = (ImageView) rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_portrait;
      ImageView ivPortrait = (ImageView) rootView.findViewById(id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_extra;
      TextView tvExtra = (TextView) rootView.findViewById(id);
      if (tvExtra == null) {
        break missingId;
      }

      // The root is cast only after all five children were found, so a root that is not a
      // ConstraintLayout shows up as ClassCastException, not as the missing-id message.
      return new HomeMemberHolderBinding((ConstraintLayout) rootView, btnActive, ivBg, ivPortrait,
          tvDesc, tvExtra);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
