/*
 * Holds typed references to three avatar images and a title text inside a view tree whose root is
 * a ConstraintLayout, so callers need no findViewById calls of their own. The static bind method
 * looks up each child by id under the given root and stops at the first one it cannot find. When
 * all four are found, it passes them to the private constructor. There is no inflate method, so a
 * caller must hand bind a view that already exists, as BannerTopicBinding does for its nested
 * groups.
 */
package com.meldano.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class AvatarGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar1;

  @NonNull
  public final ImageView ivAvatar2;

  @NonNull
  public final ImageView ivAvatar3;

  @NonNull
  public final AppCompatTextView tvTitle;

  private AvatarGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAvatar1,
      @NonNull ImageView ivAvatar2, @NonNull ImageView ivAvatar3,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivAvatar3 = ivAvatar3;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static AvatarGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.iv_avatar1;
      ImageView ivAvatar1 = rootView.findViewById(id);
      if (ivAvatar1 == null) {
        break missingId;
      }

      id = R.id.iv_avatar2;
      ImageView ivAvatar2 = rootView.findViewById(id);
      if (ivAvatar2 == null) {
        break missingId;
      }

      id = R.id.iv_avatar3;
      ImageView ivAvatar3 = rootView.findViewById(id);
      if (ivAvatar3 == null) {
        break missingId;
      }

      // The title id is read from io.rong.imkit.R, not com.meldano.app.R. The view found must be an
      // AppCompatTextView, or the assignment throws ClassCastException.
      id = io.rong.imkit.R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast runs only after all four children are found, and it throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new AvatarGroupBinding((ConstraintLayout) rootView, ivAvatar1, ivAvatar2, ivAvatar3,
          tvTitle);
    }
    // Reached only through a break, so id holds the first lookup that returned null. For example,
    // if the first two avatars exist but iv_avatar3 does not, the message ends with the resource
    // name of iv_avatar3, in Android's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
