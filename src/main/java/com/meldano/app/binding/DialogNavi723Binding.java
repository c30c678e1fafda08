/*
 * Binds the dialog_navi_723 layout, whose root is a CardView holding three TextViews exposed as
 * amap, bmap and cancel. inflate passes the new root to bind, which looks up tv_amap, tv_bmap and
 * tv_cancel in that order and throws for the first missing one.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class DialogNavi723Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView amap;

  @NonNull
  public final TextView bmap;

  @NonNull
  public final TextView cancel;

  private DialogNavi723Binding(@NonNull CardView rootView, @NonNull TextView amap,
      @NonNull TextView bmap, @NonNull TextView cancel) {
    this.rootView = rootView;
    this.amap = amap;
    this.bmap = bmap;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNavi723Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. addView below does it only when asked, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_navi_723, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNavi723Binding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_amap;
      TextView amap = rootView.findViewById(id);
      if (amap == null) {
        break missingId;
      }

      id = R.id.tv_bmap;
      TextView bmap = rootView.findViewById(id);
      if (bmap == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast requires the root to be a CardView;
      // otherwise ClassCastException is thrown instead of the missing-view error.
      return new DialogNavi723Binding((CardView) rootView, amap, bmap, cancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
