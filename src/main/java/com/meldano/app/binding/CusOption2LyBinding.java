/*
 * Looks up and holds the single list view of a FrameLayout-rooted layout. Both inflate overloads
 * end in bind. The one-argument inflate passes a null parent and false, so the view is not
 * attached. bind throws NullPointerException naming the resource when the list id is absent.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.meldano.app.evvelio.PRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for R.layout.cus_option2_ly: the list of option groups of CusOption2Ly.
 */
public final class CusOption2LyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PRecyclerView recyclerView;

  private CusOption2LyBinding(@NonNull FrameLayout rootView, @NonNull PRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CusOption2LyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CusOption2LyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attachment so that root is the layout's own FrameLayout
    // and not parent. Attachment is then done by hand, and that needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cus_option2_ly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CusOption2LyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      PRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a FrameLayout.
      return new CusOption2LyBinding((FrameLayout) rootView, recyclerView);
    }
    // This is reached only when the lookup fails. The int id is converted to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
