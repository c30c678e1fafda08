/*
 * Binds the holder_tuangou_desc_desc layout, whose root is a LinearLayout, to seven children. They
 * are two icons (ivDurationIcon, ivNumIcon), the tvDesc, tvDuration, tvNum and tvTitle texts, and
 * a plain View vLine. inflate creates the tree detached, optionally attaches it to parent, and
 * hands the root to bind. bind resolves the children in field order before casting the root. It
 * throws a NullPointerException naming the first id it cannot find.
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

public final class TuangouDescHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDurationIcon;

  @NonNull
  public final ImageView ivNumIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine;

  private TuangouDescHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDurationIcon, @NonNull ImageView ivNumIcon, @NonNull TextView tvDesc,
      @NonNull TextView tvDuration, @NonNull TextView tvNum, @NonNull TextView tvTitle,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.ivDurationIcon = ivDurationIcon;
    this.ivNumIcon = ivNumIcon;
    this.tvDesc = tvDesc;
    this.tvDuration = tvDuration;
    this.tvNum = tvNum;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuangouDescHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The call returns the inflated root, not parent, because the flag is passed as false here. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.holder_tuangou_desc_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuangouDescHolderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // For example, a layout with both icons and tv_desc but no tv_duration leaves the block with
    // id equal to R.id.tv_duration. tv_num, tv_title and v_line are then never searched.
    missingId: {
      id = R.id.iv_duration_icon;
      ImageView ivDurationIcon = rootView.findViewById(id);
      if (ivDurationIcon == null) {
        break missingId;
      }

      id = R.id.iv_num_icon;
      ImageView ivNumIcon = rootView.findViewById(id);
      if (ivNumIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      // vLine is typed View, so this lookup accepts whatever widget carries v_line.
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The LinearLayout cast comes last. A root of another type with all seven children present
      // throws ClassCastException here rather than the NullPointerException below.
      return new TuangouDescHolderBinding((LinearLayout) rootView, ivDurationIcon, ivNumIcon,
          tvDesc, tvDuration, tvNum, tvTitle, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
