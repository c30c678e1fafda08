/*
 * Inflates or wraps the holder_bbs_list_horizontal_recomm layout and exposes its RecyclerView with
 * ID rv as a typed field. inflate builds the view tree and passes the root to bind, which checks
 * that rv exists before calling the private constructor, so every instance holds a non-null list.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for holder_bbs_list_horizontal_recomm.xml
 */
public final class HorizontalRecommBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  private HorizontalRecommBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HorizontalRecommBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent, so bind gets the
    // view it casts; attaching is done separately and then needs a non-null parent.
    View root = inflater.inflate(R.layout.holder_bbs_list_horizontal_recomm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalRecommBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so a break leaves the missing ID in it for the error message.
    missingId: {
      id = R.id.rv;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new HorizontalRecommBinding((LinearLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
