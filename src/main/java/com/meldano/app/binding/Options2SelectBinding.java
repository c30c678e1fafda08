/*
 * Binds the pop_options2_select layout: a FrameLayout root and a PRecyclerView found by the id
 * prv. The one-argument inflate delegates with no parent and no attach. The three-argument form
 * inflates and calls bind, which performs the single id lookup and throws a NullPointerException
 * naming prv if it is missing.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.evvelio.PRecyclerView;

public final class Options2SelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final PRecyclerView recyclerView;

  private Options2SelectBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull PRecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Options2SelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root from the XML, so the
    // returned view has none set until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Options2SelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_options2_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Options2SelectBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      // container is the root itself, taken by cast before any lookup, so container and getRoot()
      // return the same FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.prv;
      PRecyclerView recyclerView = (PRecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new Options2SelectBinding((FrameLayout) rootView, container, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
