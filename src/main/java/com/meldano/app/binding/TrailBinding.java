/*
 * Looks up and holds the one inner LinearLayout of a FrameLayout-rooted card. The inflate
 * overloads inflate without attaching, add the root to the parent only when asked, and then call
 * bind. bind throws NullPointerException naming the resource if the container id is absent.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for R.layout.trail: the card that holds the trail rows of the find page.
 */
public final class TrailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Callers add their row views to this container; the binding itself creates no children.
   */
  @NonNull
  public final LinearLayout lyContainer;

  private TrailBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout lyContainer) {
    this.rootView = rootView;
    this.lyContainer = lyContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the FrameLayout. When attachToParent is true, parent must
    // be non-null, or addView fails.
    View root = inflater.inflate(R.layout.trail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ly_container;
      LinearLayout lyContainer = rootView.findViewById(id);
      if (lyContainer == null) {
        break missingId;
      }

      // The cast requires the supplied root to be a FrameLayout.
      return new TrailBinding((FrameLayout) rootView, lyContainer);
    }
    // This is reached only through the break. The int id is turned into its resource name for the
    // error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
