/*
 * Wraps the holder_hld_recomm_title layout, whose root is itself a TextView, so bind needs no
 * lookup and stores the same view as both root and title.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

import java.util.Objects;

public final class RecommTitleBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView title;

  private RecommTitleBinding(TextView rootView, TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static RecommTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_hld_recomm_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecommTitleBinding bind(View rootView) {
    // A null root fails here with a NullPointerException naming rootView. A root of another type
    // fails at the cast below.
    Objects.requireNonNull(rootView, "rootView");

    TextView title = (TextView) rootView;

    return new RecommTitleBinding((TextView) rootView, title);
  }
}
