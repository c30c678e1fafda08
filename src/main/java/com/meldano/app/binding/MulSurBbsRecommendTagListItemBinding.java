/*
 * Binds the mul_sur_bbs_recommend_tag_list_item layout, a LinearLayout holding a button, two
 * ImageViews, two TextViews and two plain Views. inflate passes the new root to bind, which checks
 * seven ids in order and throws naming the first one absent. As a result, every public field of a
 * returned binding is non-null.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class MulSurBbsRecommendTagListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from the btn_second id, not from an id named button.
   */
  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView tag;

  @NonNull
  public final TextView tvTitle;

  /**
   * Resolved from the tv_label1 id.
   */
  @NonNull
  public final TextView text;

  /**
   * leftLine and rightLine are typed as View, so any widget carrying v_left_line or v_right_line
   * satisfies the lookup.
   */
  @NonNull
  public final View leftLine;

  @NonNull
  public final View rightLine;

  private MulSurBbsRecommendTagListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton button, @NonNull ImageView icon, @NonNull ImageView tag,
      @NonNull TextView tvTitle, @NonNull TextView text, @NonNull View leftLine,
      @NonNull View rightLine) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.tag = tag;
    this.tvTitle = tvTitle;
    this.text = text;
    this.leftLine = leftLine;
    this.rightLine = rightLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MulSurBbsRecommendTagListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root. Attaching happens only through
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mul_sur_bbs_recommend_tag_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MulSurBbsRecommendTagListItemBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_second;
      AppCompatButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView tag = rootView.findViewById(id);
      if (tag == null) {
        break missingId;
      }

      // This id alone comes from io.rong.imkit.R rather than the app's R class.
      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.v_left_line;
      View leftLine = rootView.findViewById(id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.v_right_line;
      View rightLine = rootView.findViewById(id);
      if (rightLine == null) {
        break missingId;
      }

      // Only reached when all seven views exist, and the root must also be a LinearLayout for the
      // cast.
      return new MulSurBbsRecommendTagListItemBinding((LinearLayout) rootView, button, icon, tag,
          tvTitle, text, leftLine, rightLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
