/*
 * Wraps the holder_order_tuangou_desc layout, a CardView holding two icons and four text views for
 * a description, duration, price and title. inflate creates the tree, optionally adds it to a
 * parent and passes the root to bind. bind resolves the six children by id in order. It returns a
 * binding only if all six are found, and otherwise throws with the name of the first id it could
 * not find.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class OrderTuangouDescBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivDurationIcon;

  @NonNull
  public final ImageView ivNumIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  private OrderTuangouDescBinding(@NonNull CardView rootView, @NonNull ImageView ivDurationIcon,
      @NonNull ImageView ivNumIcon, @NonNull TextView tvDesc, @NonNull TextView tvDuration,
      @NonNull TextView tvPrice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDurationIcon = ivDurationIcon;
    this.ivNumIcon = ivNumIcon;
    this.tvDesc = tvDesc;
    this.tvDuration = tvDuration;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTuangouDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here. When attachToParent is true, addView adds it, and
    // when it is false the caller must add getRoot itself.
    View root = inflater.inflate(R.layout.holder_order_tuangou_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTuangouDescBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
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

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      // As in AvatarGroupBinding, the title id comes from io.rong.imkit.R rather than
      // com.meldano.app.R. The layout must therefore carry that library's tv_title id for this
      // lookup to succeed.
      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The CardView cast runs only after all six lookups have succeeded.
      return new OrderTuangouDescBinding((CardView) rootView, ivDurationIcon, ivNumIcon, tvDesc,
          tvDuration, tvPrice, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
