/*
 * Binds the acy_member_exclusive_holder_item layout to a cover image and to info, tag and title
 * text views. inflate builds the view tree and hands its root to bind. bind looks up each child
 * and wraps them together with the root. Every field is set once in the private constructor, so a
 * caller gets either a complete binding or an exception. The root must be a ConstraintLayout for
 * the cast in bind to succeed.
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

public final class AcyMemberExclusiveHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView tag;

  @NonNull
  public final TextView title;

  private AcyMemberExclusiveHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cover, @NonNull TextView info, @NonNull TextView tag,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.info = info;
    this.tag = tag;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcyMemberExclusiveHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params, but the call returns the new root.
    // With true it would return parent itself, and bind would then be handed the wrong view.
    View root = inflater.inflate(R.layout.acy_member_exclusive_holder_item, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcyMemberExclusiveHolderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_cover;
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tag = rootView.findViewById(id);
      if (tag == null) {
        break missingId;
      }

      id = io.rong.imkit.R.id.tv_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new AcyMemberExclusiveHolderBinding((ConstraintLayout) rootView, cover, info,
          tag, title);
    }
    // Reached only through a break, so id holds the lookup that returned null. getResourceName
    // turns that id into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
