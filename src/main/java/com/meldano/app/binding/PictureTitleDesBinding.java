/*
 * Holds the views of the picture_title_des4 layout, a RelativeLayout with a name container, two
 * images, a FrameLayout and several text views. inflate creates the layout and hands its root to
 * bind, which resolves ten children by id. Several fields are named differently from their ids, so
 * the id, not the field name, tells which view in the layout a field reaches. The first missing id
 * stops binding with a NullPointerException that names it.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class PictureTitleDesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerName;

  /**
   * Bound to the view with id icon_v.
   */
  @NonNull
  public final ImageView avatar;

  /**
   * Bound to the view with id icon_v2.
   */
  @NonNull
  public final ImageView identity;

  @NonNull
  public final FrameLayout lyIcon;

  /**
   * Bound to the view with id tv_des.
   */
  @NonNull
  public final TextView description;

  @NonNull
  public final TextView level;

  /**
   * Bound to the view with id tv_label1, while tvLabel2 keeps the name of its own id.
   */
  @NonNull
  public final TextView local;

  @NonNull
  public final TextView tvLabel2;

  /**
   * Bound to the view with id tv_rating.
   */
  @NonNull
  public final TextView evaluateGood;

  @NonNull
  public final TextView name;

  private PictureTitleDesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerName, @NonNull ImageView avatar, @NonNull ImageView identity,
      @NonNull FrameLayout lyIcon, @NonNull TextView description, @NonNull TextView level,
      @NonNull TextView local, @NonNull TextView tvLabel2, @NonNull TextView evaluateGood, @NonNull TextView name) {
    this.rootView = rootView;
    this.containerName = containerName;
    this.avatar = avatar;
    this.identity = identity;
    this.lyIcon = lyIcon;
    this.description = description;
    this.level = level;
    this.local = local;
    this.tvLabel2 = tvLabel2;
    this.evaluateGood = evaluateGood;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureTitleDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so attachment is left to the addView call below. attachToParent
    // may be true only with a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.picture_title_des4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureTitleDesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.container_name;
      LinearLayout containerName = rootView.findViewById(id);
      if (containerName == null) {
        break missingId;
      }

      id = R.id.icon_v;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.icon_v2;
      ImageView identity = rootView.findViewById(id);
      if (identity == null) {
        break missingId;
      }

      id = R.id.ly_icon;
      FrameLayout lyIcon = rootView.findViewById(id);
      if (lyIcon == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView level = rootView.findViewById(id);
      if (level == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      TextView local = rootView.findViewById(id);
      if (local == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      TextView tvLabel2 = rootView.findViewById(id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView evaluateGood = rootView.findViewById(id);
      if (evaluateGood == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The RelativeLayout cast is the last check, so a root of any other type throws
      // ClassCastException even when all ten children exist.
      return new PictureTitleDesBinding((RelativeLayout) rootView, containerName, avatar, identity,
          lyIcon, description, level, local, tvLabel2, evaluateGood, name);
    }
    // For example, if every view through tv_label2 is found but tv_rating is not, id holds
    // R.id.tv_rating. The message then names that id, not the field evaluateGood.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
