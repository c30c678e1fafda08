/*
 * Binds two card-and-text pairs from R.layout.banner_news_tops into typed fields. inflate builds
 * the root detached, adds it to the parent if asked, and calls bind. bind finds each child by id
 * and either returns a filled binding or throws, naming the first id it could not find.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class BannerNewsTopsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.cv_point1; cvPoint2 comes from R.id.cv_point2.
   */
  @NonNull
  public final CardView cvPoint1;

  @NonNull
  public final CardView cvPoint2;

  /**
   * Bound from R.id.point_text_1, not from an id matching the field name; tvTitle2 likewise comes
   * from R.id.point_text_2.
   */
  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  private BannerNewsTopsBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvPoint1,
      @NonNull CardView cvPoint2, @NonNull TextView tvTitle1, @NonNull TextView tvTitle2) {
    this.rootView = rootView;
    this.cvPoint1 = cvPoint1;
    this.cvPoint2 = cvPoint2;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerNewsTopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.banner_news_tops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerNewsTopsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // Lookups run cards first, then texts, and id keeps the last one tried. If only point_text_2
    // is absent, three lookups succeed and the error names point_text_2.
    missingId: {
      id = R.id.cv_point1;
      CardView cvPoint1 = rootView.findViewById(id);
      if (cvPoint1 == null) {
        break missingId;
      }

      id = R.id.cv_point2;
      CardView cvPoint2 = rootView.findViewById(id);
      if (cvPoint2 == null) {
        break missingId;
      }

      id = R.id.point_text_1;
      TextView tvTitle1 = rootView.findViewById(id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.point_text_2;
      TextView tvTitle2 = rootView.findViewById(id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes only after all four children are found, so a root of
      // another type raises ClassCastException, not the missing-view error.
      return new BannerNewsTopsBinding((ConstraintLayout) rootView, cvPoint1, cvPoint2,
          tvTitle1, tvTitle2);
    }
    // Builds the message from the resource name of the id held when the block exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
