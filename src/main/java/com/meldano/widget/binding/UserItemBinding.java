/*
 * Keeps references to the views of the mul_sur2_user_item layout: a CardView, an
 * AppCompatImageView, a RecyclerView, an AppCompatTextView and the FrameLayout root. inflate
 * creates the tree and passes it to bind, which can also wrap one inflated elsewhere. Four
 * children are looked up by id; the container field is not, since bind takes it from the root.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;

public final class UserItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cv;

  @NonNull
  public final AppCompatImageView ivVipCover;

  /**
   * Same object as rootView, so getRoot() and lyContainer are interchangeable; it is never
   * null-checked because bind receives it as a non-null argument.
   */
  @NonNull
  public final FrameLayout lyContainer;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final AppCompatTextView tvTitle;

  private UserItemBinding(@NonNull FrameLayout rootView, @NonNull CardView cv,
      @NonNull AppCompatImageView ivVipCover, @NonNull FrameLayout lyContainer,
      @NonNull RecyclerView rv, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cv = cv;
    this.ivVipCover = ivVipCover;
    this.lyContainer = lyContainer;
    this.rv = rv;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mul_sur2_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // Checks cv and iv_vip_cover, then rv and tv_title; the first that is null is the one named in
    // the exception.
    missingId: {
      id = R.id.cv;
      CardView cv = (CardView) rootView.findViewById(id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.iv_vip_cover;
      AppCompatImageView ivVipCover = (AppCompatImageView) rootView.findViewById(id);
      if (ivVipCover == null) {
        break missingId;
      }

      // The root view itself serves as the container.
      FrameLayout lyContainer = (FrameLayout) rootView;

      id = R.id.rv;
      RecyclerView rv = (RecyclerView) rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = (AppCompatTextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout twice, once here for the root field and once above for
      // lyContainer, so a root of another type already fails at that earlier cast.
      return new UserItemBinding((FrameLayout) rootView, cv, ivVipCover, lyContainer, rv, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
