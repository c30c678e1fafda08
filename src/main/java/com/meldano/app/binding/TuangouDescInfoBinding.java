/*
 * Binds holder_tuangou_desc_info, a LinearLayout root with a logo image, an info layout, three
 * text views and a plain View. inflate creates the tree unattached and passes it to bind, which
 * checks six ids in a fixed order. A layout missing more than one id is reported by the earliest
 * in that order; when all are found, bind builds the binding.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class TuangouDescInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout lyInfo;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine;

  private TuangouDescInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull LinearLayout lyInfo, @NonNull TextView tvInfo, @NonNull TextView tvExtra,
      @NonNull TextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.lyInfo = lyInfo;
    this.tvInfo = tvInfo;
    this.tvExtra = tvExtra;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuangouDescInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets matching layout params; it is attached below only
    // on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.holder_tuangou_desc_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuangouDescInfoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = (ImageView) rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ly_info;
      LinearLayout lyInfo = (LinearLayout) rootView.findViewById(id);
      if (lyInfo == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = (TextView) rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_extra;
      TextView tvExtra = (TextView) rootView.findViewById(id);
      if (tvExtra == null) {
        break missingId;
      }

      // Unlike the other five ids, tv_title is taken from io.rong.imkit.R, so the title view must
      // carry the library's id.
      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      // Kept as a View without a cast, so any view type with the v_line id is accepted.
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout throws ClassCastException only
      // after every child was found.
      return new TuangouDescInfoBinding((LinearLayout) rootView, ivLogo, lyInfo, tvInfo, tvExtra,
          tvTitle, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
