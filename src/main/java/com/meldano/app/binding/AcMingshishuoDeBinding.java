/*
 * Wraps the views of R.layout.ac_mingshishuo_de in typed final fields, so callers can reach them
 * without doing their own lookups. Both inflate overloads end in bind. bind resolves every child
 * by id under the given root and passes them to the private constructor, and nothing changes after
 * that. bind either returns a binding with every field filled or throws, so no public field of a
 * returned binding is null.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.cus.sur.SuperLayout;

public final class AcMingshishuoDeBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot(). It is cast to ConstraintLayout only after
   * every child lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.ly_bottom. Several fields here carry names that differ from their ids, so
   * check the id in bind before renaming either one.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Bound from R.id.tv_btn.
   */
  @NonNull
  public final TextView buttonText;

  @NonNull
  public final FrameLayout videoFullLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  /**
   * Bound from R.id.ly_sub.
   */
  @NonNull
  public final CardView subCard;

  @NonNull
  public final TitleViewNormal titleView;

  @NonNull
  public final TextView thumbUpText;

  /**
   * Bound from R.id.view_line and typed as a plain View, so only View methods are reachable
   * without a cast.
   */
  @NonNull
  public final View extraView;

  @NonNull
  public final RelativeLayout thumbUpLayout;

  @NonNull
  public final SuperLayout superLayout;

  /**
   * Only bind calls this, and only after every argument was found. The argument order is not the
   * lookup order, so match by name when adding a view.
   */
  private AcMingshishuoDeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull TextView buttonText,
      @NonNull FrameLayout videoFullLayout, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull CardView subCard, @NonNull TitleViewNormal titleView,
      @NonNull TextView thumbUpText, @NonNull View extraView,
      @NonNull RelativeLayout thumbUpLayout, @NonNull SuperLayout superLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.buttonText = buttonText;
    this.videoFullLayout = videoFullLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.subCard = subCard;
    this.titleView = titleView;
    this.thumbUpText = thumbUpText;
    this.extraView = extraView;
    this.thumbUpLayout = thumbUpLayout;
    this.superLayout = superLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcMingshishuoDeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcMingshishuoDeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards lets the parent supply layout params while bind
    // runs on the same root either way. When attachToParent is true, parent has to be non-null for
    // the addView call.
    View root = inflater.inflate(R.layout.ac_mingshishuo_de, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcMingshishuoDeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // The labeled block gives one exit for every failed lookup. id always holds the id last tried,
    // so after a break it names the missing view. For example, if ly_sub is absent, the block
    // exits with id equal to R.id.ly_sub, and the lookups for ly_thumb_up through view_line never
    // run.
    missingId: {
      id = R.id.title_view;
      TitleViewNormal titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView firstImage = rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      RelativeLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ly_sub;
      CardView subCard = rootView.findViewById(id);
      if (subCard == null) {
        break missingId;
      }

      id = R.id.ly_thumb_up;
      RelativeLayout thumbUpLayout = rootView.findViewById(id);
      if (thumbUpLayout == null) {
        break missingId;
      }

      id = R.id.ly_video_view_full;
      FrameLayout videoFullLayout = rootView.findViewById(id);
      if (videoFullLayout == null) {
        break missingId;
      }

      id = R.id.super_layout;
      SuperLayout superLayout = rootView.findViewById(id);
      if (superLayout == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      TextView buttonText = rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.tv_thumb_up;
      TextView thumbUpText = rootView.findViewById(id);
      if (thumbUpText == null) {
        break missingId;
      }

      id = R.id.view_line;
      View extraView = rootView.findViewById(id);
      if (extraView == null) {
        break missingId;
      }

      // Reaching here means all eleven children were found. A root that is not a ConstraintLayout
      // still fails at this cast with ClassCastException, not with the missing-view error.
      return new AcMingshishuoDeBinding((ConstraintLayout) rootView, bottomLayout, buttonText,
          videoFullLayout, firstImage, secondImage, subCard, titleView, thumbUpText, extraView,
          thumbUpLayout, superLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message shows
    // a readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
