/*
 * Binds the item_hld_recomm_menu layout, a LinearLayout, to an icon image and a title text.
 * inflate builds the tree and passes its root to bind. bind finds the icon first and then the
 * title, and reports the first missing one by name in a NullPointerException.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.rong.imkit.R;

/**
 * Here the bare R is io.rong.imkit.R; the layout and iv_secondary are read from com.meldano.app.R by
 * full name.
 */
public final class HldRecommMenuItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView icon;

  public final TextView titleText;

  private HldRecommMenuItemBinding(LinearLayout rootView, ImageView icon,
      TextView titleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static HldRecommMenuItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflated root is added to parent by hand only when attachToParent is true. In that case
    // parent must be non-null.
    View root = inflater.inflate(com.meldano.app.R.layout.item_hld_recomm_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HldRecommMenuItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = com.meldano.app.R.id.iv_secondary;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The cast of rootView happens only after both lookups succeed, so a wrong root type shows
      // up as a ClassCastException rather than as a missing-view error.
      return new HldRecommMenuItemBinding((LinearLayout) rootView, icon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
