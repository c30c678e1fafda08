/*
 * Binds the holder_fm_bbs_list_follow_empty layout, a FrameLayout root holding a MaterialButton,
 * an ImageView and a TextView. inflate builds the tree unattached and calls bind, which finds the
 * three children by id in a fixed order and keeps them in final fields. bind throws a
 * NullPointerException naming the first id it cannot find, and builds the binding only when all
 * three are present.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

public final class FollowEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAll;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvTitle;

  private FollowEmptyBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnAll,
      @NonNull ImageView ivBg, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.ivBg = ivBg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and when
    // attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.holder_fm_bbs_list_follow_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowEmptyBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = R.id.btn_all;
      MaterialButton btnAll = (MaterialButton) rootView.findViewById(id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = (ImageView) rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      // This id comes from io.rong.imkit.R rather than the app's R, so the TextView in the layout
      // must carry that library-defined id for the lookup to succeed.
      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FollowEmptyBinding((FrameLayout) rootView, btnAll, ivBg, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
