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

/**
 * Binds the two point cards and their texts in R.layout.banner_news_tops. All four are required.
 */
public final class BannerNewsTopsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView point1Card;

  @NonNull
  public final CardView point2Card;

  @NonNull
  public final TextView pointText1;

  @NonNull
  public final TextView pointText2;

  private BannerNewsTopsBinding(@NonNull ConstraintLayout rootView, @NonNull CardView point1Card,
      @NonNull CardView point2Card, @NonNull TextView pointText1, @NonNull TextView pointText2) {
    this.rootView = rootView;
    this.point1Card = point1Card;
    this.point2Card = point2Card;
    this.pointText1 = pointText1;
    this.pointText2 = pointText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params only. attachToParent true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static BannerNewsTopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.banner_news_tops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first missing id is reported, so a layout lacking both cards fails naming cv_point1.
   */
  @NonNull
  public static BannerNewsTopsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.cv_point1;
      CardView point1Card = rootView.findViewById(id);
      if (point1Card == null) {
        break missingId;
      }

      id = R.id.cv_point2;
      CardView point2Card = rootView.findViewById(id);
      if (point2Card == null) {
        break missingId;
      }

      id = R.id.point_text_1;
      TextView pointText1 = rootView.findViewById(id);
      if (pointText1 == null) {
        break missingId;
      }

      id = R.id.point_text_2;
      TextView pointText2 = rootView.findViewById(id);
      if (pointText2 == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new BannerNewsTopsBinding((ConstraintLayout) rootView, point1Card, point2Card,
          pointText1, pointText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
