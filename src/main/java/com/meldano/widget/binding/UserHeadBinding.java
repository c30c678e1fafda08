/*
 * Keeps direct references to the twelve child views of the mul_sur2_user_head layout and to its
 * ConstraintLayout root: a ShapeableImageView avatar, five AppCompatImageView views, a
 * FrameLayout, an inner ConstraintLayout and four AppCompatTextView views. The single inflate
 * overload creates the tree and hands it to bind, and bind can also wrap a tree inflated
 * elsewhere. bind resolves all twelve ids in a fixed order and builds the object only when every
 * one is found, so no field of an instance is ever null.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meldano.widget.R;

public final class UserHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final AppCompatImageView ivOrgan;

  @NonNull
  public final AppCompatImageView ivReal;

  @NonNull
  public final AppCompatImageView ivSex;

  @NonNull
  public final AppCompatImageView ivStudent;

  @NonNull
  public final AppCompatImageView ivVip;

  @NonNull
  public final FrameLayout lyEdit;

  /**
   * Found by its own id ly_user; the root is held separately in rootView.
   */
  @NonNull
  public final ConstraintLayout lyUser;

  @NonNull
  public final AppCompatTextView tvEdit;

  @NonNull
  public final AppCompatTextView tvId;

  @NonNull
  public final AppCompatTextView tvLevel;

  @NonNull
  public final AppCompatTextView tvName;

  private UserHeadBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView ivAvatar,
      @NonNull AppCompatImageView ivOrgan, @NonNull AppCompatImageView ivReal,
      @NonNull AppCompatImageView ivSex, @NonNull AppCompatImageView ivStudent,
      @NonNull AppCompatImageView ivVip, @NonNull FrameLayout lyEdit,
      @NonNull ConstraintLayout lyUser, @NonNull AppCompatTextView tvEdit,
      @NonNull AppCompatTextView tvId, @NonNull AppCompatTextView tvLevel,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivOrgan = ivOrgan;
    this.ivReal = ivReal;
    this.ivSex = ivSex;
    this.ivStudent = ivStudent;
    this.ivVip = ivVip;
    this.lyEdit = lyEdit;
    this.lyUser = lyUser;
    this.tvEdit = tvEdit;
    this.tvId = tvId;
    this.tvLevel = tvLevel;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach here, because the parent is used only for layout params. addView
    // below attaches the root when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mul_sur2_user_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserHeadBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // The block ends at the first lookup that returns null, and id keeps that value. A layout
    // missing both iv_sex and tv_name stops at iv_sex, the fourth lookup, so only iv_sex is named
    // in the exception.
    missingId: {
      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = (ShapeableImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_organ;
      AppCompatImageView ivOrgan = (AppCompatImageView) rootView.findViewById(id);
      if (ivOrgan == null) {
        break missingId;
      }

      id = R.id.iv_real;
      AppCompatImageView ivReal = (AppCompatImageView) rootView.findViewById(id);
      if (ivReal == null) {
        break missingId;
      }

      id = R.id.iv_sex;
      AppCompatImageView ivSex = (AppCompatImageView) rootView.findViewById(id);
      if (ivSex == null) {
        break missingId;
      }

      id = R.id.iv_student;
      AppCompatImageView ivStudent = (AppCompatImageView) rootView.findViewById(id);
      if (ivStudent == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      AppCompatImageView ivVip = (AppCompatImageView) rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.ly_edit;
      FrameLayout lyEdit = (FrameLayout) rootView.findViewById(id);
      if (lyEdit == null) {
        break missingId;
      }

      id = R.id.ly_user;
      ConstraintLayout lyUser = (ConstraintLayout) rootView.findViewById(id);
      if (lyUser == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      AppCompatTextView tvEdit = (AppCompatTextView) rootView.findViewById(id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_id;
      AppCompatTextView tvId = (AppCompatTextView) rootView.findViewById(id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_level;
      AppCompatTextView tvLevel = (AppCompatTextView) rootView.findViewById(id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = (AppCompatTextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order; the root is cast to ConstraintLayout
      // unchecked, so another root type throws ClassCastException.
      return new UserHeadBinding((ConstraintLayout) rootView, ivAvatar, ivOrgan, ivReal, ivSex,
          ivStudent, ivVip, lyEdit, lyUser, tvEdit, tvId, tvLevel, tvName);
    }
    // Only reached through a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
