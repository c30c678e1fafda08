/*
 * Binds picture_title_des3, a RelativeLayout row with name and tag containers, icons, a badge and
 * several text views, and exposes the children under two sets of field names. bind looks up the
 * required children one at a time in a fixed order and stops at the first missing ID with a
 * NullPointerException that names it. Only when all are found is the constructor called. The
 * constructor then fills the row-name fields from the same views, so tvTag1 and tagOneText, for
 * example, are one object, and a change through either shows on the same view.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for picture_title_des3. All seventeen child views are required, and the root must be a
 * RelativeLayout.
 */
public final class PictureTitleDes3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final LinearLayout tagsContainer;

  @NonNull
  public final ImageView iconV;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView jigouBadge;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView supplementText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView tagFourText;

  @NonNull
  public final TextView tagOneText;

  @NonNull
  public final TextView tagThreeText;

  @NonNull
  public final TextView tagTwoText;

  /** The names the organisation rows read; tvName and tvLocal are their own views, the rest
   * are the views above under their row names. */
  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvLocal;

  public final TextView tvEvaluateGood, tvDescription, tvTag1, tvTag2, tvTag3, tvTag4;

  public final ImageView ivLevel, ivImage, vTypeMark;

  public final LinearLayout llTags;

  /**
   * Arguments arrive in bind's lookup order. Many share a type, so swapping two of them still
   * compiles but binds the wrong views; the order here must match the call at the end of bind.
   */
  private PictureTitleDes3Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout nameContainer, @NonNull LinearLayout tagsContainer,
      @NonNull ImageView iconV, @NonNull ImageView secondImage, @NonNull ImageView jigouBadge,
      @NonNull FrameLayout iconLayout, @NonNull TextView descText, @NonNull TextView levelText,
      @NonNull TextView supplementText, @NonNull TextView subtitleText,
      @NonNull TextView ratingText, @NonNull TextView tagFourText, @NonNull TextView tagOneText,
      @NonNull TextView tagThreeText, @NonNull TextView tagTwoText, @NonNull TextView tvName,
      @NonNull TextView tvLocal) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvLocal = tvLocal;
    // The row names map onto layout IDs as follows: tvEvaluateGood is tv_rating, tvDescription is
    // tv_des, and tvTag1 to tvTag4 are tv_tag_one to tv_tag_four. Each assignment only copies an
    // argument, so their order does not matter.
    this.tvEvaluateGood = ratingText;
    this.tvDescription = descText;
    this.tvTag1 = tagOneText;
    this.tvTag2 = tagTwoText;
    this.tvTag3 = tagThreeText;
    this.tvTag4 = tagFourText;
    // ivLevel is icon_v, ivImage is image_view and vTypeMark is iv_jigou_badge. nameContainer,
    // iconLayout, levelText, supplementText and subtitleText have no second name.
    this.ivLevel = iconV;
    this.ivImage = secondImage;
    this.vTypeMark = jigouBadge;
    // llTags and tagsContainer are the same LinearLayout, found under container_tags.
    this.llTags = tagsContainer;
    this.nameContainer = nameContainer;
    this.tagsContainer = tagsContainer;
    this.iconV = iconV;
    this.secondImage = secondImage;
    this.jigouBadge = jigouBadge;
    this.iconLayout = iconLayout;
    this.descText = descText;
    this.levelText = levelText;
    this.supplementText = supplementText;
    this.subtitleText = subtitleText;
    this.ratingText = ratingText;
    this.tagFourText = tagFourText;
    this.tagOneText = tagOneText;
    this.tagThreeText = tagThreeText;
    this.tagTwoText = tagTwoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureTitleDes3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added only when attachToParent is true, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.picture_title_des3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureTitleDes3Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which ID is reported when several are missing. For example, with both
      // container_name and tv_local absent, the message names container_name.
      id = R.id.container_name;
      LinearLayout nameContainer = (LinearLayout) rootView.findViewById(id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.container_tags;
      LinearLayout tagsContainer = (LinearLayout) rootView.findViewById(id);
      if (tagsContainer == null) {
        break missingId;
      }

      id = R.id.icon_v;
      ImageView iconV = (ImageView) rootView.findViewById(id);
      if (iconV == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView secondImage = (ImageView) rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.iv_jigou_badge;
      ImageView jigouBadge = (ImageView) rootView.findViewById(id);
      if (jigouBadge == null) {
        break missingId;
      }

      id = R.id.ly_icon;
      FrameLayout iconLayout = (FrameLayout) rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView descText = (TextView) rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView levelText = (TextView) rootView.findViewById(id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.tv_supplement;
      TextView supplementText = (TextView) rootView.findViewById(id);
      if (supplementText == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView ratingText = (TextView) rootView.findViewById(id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.tv_tag_four;
      TextView tagFourText = (TextView) rootView.findViewById(id);
      if (tagFourText == null) {
        break missingId;
      }

      id = R.id.tv_tag_one;
      TextView tagOneText = (TextView) rootView.findViewById(id);
      if (tagOneText == null) {
        break missingId;
      }

      id = R.id.tv_tag_three;
      TextView tagThreeText = (TextView) rootView.findViewById(id);
      if (tagThreeText == null) {
        break missingId;
      }

      id = R.id.tv_tag_two;
      TextView tagTwoText = (TextView) rootView.findViewById(id);
      if (tagTwoText == null) {
        break missingId;
      }

      // tv_name and tv_local are checked last, so a layout lacking only these passes every earlier
      // lookup before the exception names tv_name.
      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_local;
      TextView tvLocal = (TextView) rootView.findViewById(id);
      if (tvLocal == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after every lookup succeeds, so a root of another
      // type throws ClassCastException rather than the missing-ID exception.
      return new PictureTitleDes3Binding((RelativeLayout) rootView, nameContainer, tagsContainer,
          iconV, secondImage, jigouBadge, iconLayout, descText, levelText, supplementText,
          subtitleText, ratingText, tagFourText, tagOneText, tagThreeText, tagTwoText, tvName,
          tvLocal);
    }
    // The message gives the full resource name, such as the package prefix followed by
    // id/tv_rating.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
