/*
 * Binds holder_huolande_result4: a FrameLayout root holding a RadarView. inflate creates the tree
 * and passes the root to bind. bind requires the radar_view child and otherwise throws a
 * NullPointerException naming that ID.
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
import com.meldano.widget.cus.RadarView;

public final class Huolande4Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadarView radarView;

  private Huolande4Binding(@NonNull FrameLayout rootView, @NonNull RadarView radarView) {
    this.rootView = rootView;
    this.radarView = radarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Huolande4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.holder_huolande_result4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Huolande4Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required view, the missing-ID path can only ever report radar_view.
      id = R.id.radar_view;
      RadarView radarView = (RadarView) rootView.findViewById(id);
      if (radarView == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a root that is not a FrameLayout throws
      // ClassCastException only once radar_view has been found.
      return new Huolande4Binding((FrameLayout) rootView, radarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
