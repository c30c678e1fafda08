/*
 * Wraps the fg_home_member_holder_item_img_tv layout in typed fields: a cover ImageView, a title
 * TextView and the root ConstraintLayout, which is exposed both through getRoot and as container.
 * inflate creates the tree and hands it to bind, which checks each child in turn and throws a
 * NullPointerException naming the first ID it cannot find.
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

/**
 * Binding for fg_home_member_holder_item_img_tv.xml
 */
public final class ImgTvItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView title;

  private ImgTvItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCover,
      @NonNull ConstraintLayout container, @NonNull TextView title) {
    this.root = rootView;
    this.ivCover = ivCover;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImgTvItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach off returns the layout root itself, which bind needs for its cast;
    // when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fg_home_member_holder_item_img_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImgTvItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      // container is the root itself, so it needs no lookup or null check; the cast requires the
      // layout's root to be a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The title ID comes from the io.rong.imkit R class, not from the app's own R.
      id = io.rong.imkit.R.id.tv_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ImgTvItemBinding((ConstraintLayout) rootView, ivCover, container, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
