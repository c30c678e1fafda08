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

/**
 * Binding for a RelativeLayout root with an icon frame, a name container and several text views.
 * All nine children are required.
 */
public final class PictureTitleDesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerName;

  @NonNull
  public final ImageView iconV;

  @NonNull
  public final ImageView iconV2;

  @NonNull
  public final FrameLayout lyIcon;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvRating;

  private PictureTitleDesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerName, @NonNull ImageView iconV, @NonNull ImageView iconV2,
      @NonNull FrameLayout lyIcon, @NonNull TextView tvDes, @NonNull TextView tvLevel,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvRating) {
    this.rootView = rootView;
    this.containerName = containerName;
    this.iconV = iconV;
    this.iconV2 = iconV2;
    this.lyIcon = lyIcon;
    this.tvDes = tvDes;
    this.tvLevel = tvLevel;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvRating = tvRating;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureTitleDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps parent's layout params on root. It also
    // makes inflate return root itself, not parent. Passing attachToParent true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.picture_title_des4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the nine ids in the order written, so when several are absent the exception names the
   * first one in that order. A view that is present but of another type throws ClassCastException
   * instead.
   */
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
      ImageView iconV = rootView.findViewById(id);
      if (iconV == null) {
        break missingId;
      }

      id = R.id.icon_v2;
      ImageView iconV2 = rootView.findViewById(id);
      if (iconV2 == null) {
        break missingId;
      }

      id = R.id.ly_icon;
      FrameLayout lyIcon = rootView.findViewById(id);
      if (lyIcon == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = rootView.findViewById(id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView tvLevel = rootView.findViewById(id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      TextView tvLabel1 = rootView.findViewById(id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      TextView tvLabel2 = rootView.findViewById(id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = rootView.findViewById(id);
      if (tvRating == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new PictureTitleDesBinding((RelativeLayout) rootView, containerName, iconV, iconV2,
          lyIcon, tvDes, tvLevel, tvLabel1, tvLabel2, tvRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
