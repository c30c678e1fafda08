/*
 * Binds the holder_huolande_result1 layout, a ConstraintLayout with a CardView and an
 * AppCompatTextView. inflate hands the new root to bind, which looks up cv_tag and then tv_title
 * and throws naming whichever is missing first.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class HolderHuolandeResult1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvTag;

  @NonNull
  public final AppCompatTextView tvTitle;

  private HolderHuolandeResult1Binding(@NonNull ConstraintLayout rootView, @NonNull CardView cvTag,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cvTag = cvTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHuolandeResult1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_huolande_result1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHuolandeResult1Binding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cv_tag;
      CardView cvTag = rootView.findViewById(id);
      if (cvTag == null) {
        break missingId;
      }

      // This id constant comes from io.rong.imkit.R, not the app's R. The title view is matched
      // only if its id equals the value that class gives tv_title.
      id = io.rong.imkit.R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after both lookups pass. A root other than ConstraintLayout fails the cast with
      // ClassCastException.
      return new HolderHuolandeResult1Binding((ConstraintLayout) rootView, cvTag, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
