/*
 * Binds mul_sur_bbs_sub_title: a RelativeLayout root with a title text and a card under ly_more
 * that holds its own text. inflate creates the views and passes the root to bind. bind finds
 * ly_more, tv_more and the title in that order, throwing a NullPointerException with the first
 * missing ID's resource name.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.meldano.app.R;

public final class SurBbsSubTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView moreCard;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView titleText;

  private SurBbsSubTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView moreCard, @NonNull TextView moreText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.moreCard = moreCard;
    this.moreText = moreText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurBbsSubTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so a parent only supplies layout parameters. It is added by
    // hand when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mul_sur_bbs_sub_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurBbsSubTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ly_more;
      MaterialCardView moreCard = (MaterialCardView) rootView.findViewById(id);
      if (moreCard == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView moreText = (TextView) rootView.findViewById(id);
      if (moreText == null) {
        break missingId;
      }

      // tv_title is resolved from the R class in io.rong.imkit, not the app's R, so the layout
      // must carry that library's ID.
      id = io.rong.imkit.R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all three children are found. A root that is not a
      // RelativeLayout throws ClassCastException at this point.
      return new SurBbsSubTitleBinding((RelativeLayout) rootView, moreCard, moreText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
