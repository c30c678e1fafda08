/*
 * Binds fg_home_member_holder_head, a LinearLayout root containing a "more" text view and a title
 * text view. inflate builds the row and hands it to bind. bind finds both text views by id, or
 * throws naming the first absent one.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class FgHomeMemberHolderHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMore;

  @NonNull
  public final TextView tvTitle;

  private FgHomeMemberHolderHeadBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMore, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgHomeMemberHolderHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; adding to it is left to the attachToParent
    // branch, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fg_home_member_holder_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgHomeMemberHolderHeadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // btn_more is checked before tv_title; if both are missing, the error names btn_more.
    missingId: {
      id = R.id.btn_more;
      TextView btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout.
      return new FgHomeMemberHolderHeadBinding((LinearLayout) rootView, btnMore, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
