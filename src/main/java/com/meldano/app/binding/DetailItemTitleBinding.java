/*
 * Wraps the acy_zxquan_detail_item_title layout, whose root view is itself the title TextView, so
 * the binding holds one view under two names and needs no id lookups.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

import java.util.Objects;

public final class DetailItemTitleBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView title;

  private DetailItemTitleBinding(TextView rootView, TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static DetailItemTitleBinding inflate(LayoutInflater inflater) {
    // With a null parent the tree is inflated detached, so the root's layout attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  public static DetailItemTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.acy_zxquan_detail_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DetailItemTitleBinding bind(View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // Since the root is the title, bind fails only on null input, or with a ClassCastException if
    // the root is not a TextView.
    TextView title = (TextView) rootView;

    return new DetailItemTitleBinding((TextView) rootView, title);
  }
}
