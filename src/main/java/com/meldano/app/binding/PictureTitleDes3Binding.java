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
 * Binding for picture_title_des3. All fifteen child views are required, and the root must be a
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

  private PictureTitleDes3Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout nameContainer, @NonNull LinearLayout tagsContainer,
      @NonNull ImageView iconV, @NonNull ImageView secondImage, @NonNull ImageView jigouBadge,
      @NonNull FrameLayout iconLayout, @NonNull TextView descText, @NonNull TextView levelText,
      @NonNull TextView supplementText, @NonNull TextView subtitleText,
      @NonNull TextView ratingText, @NonNull TextView tagFourText, @NonNull TextView tagOneText,
      @NonNull TextView tagThreeText, @NonNull TextView tagTwoText) {
    this.rootView = rootView;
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
    // Inflated detached and added afterwards, so bind receives the RelativeLayout itself. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.picture_title_des3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureTitleDes3Binding bind(@NonNull View rootView) {
    int id;
    // The fifteen lookups run in a fixed order, and the first null exits the block. For example, a
    // layout missing both tv_level and tv_tag_two reports only tv_level.
    missingId: {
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

      // The field secondImage is bound to the id image_view, so the layout has no view named after
      // the field.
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

      // Tag lookups go four, one, three, two. This order only decides which missing tag id is
      // reported first; it does not affect which field each view fills.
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

      return new PictureTitleDes3Binding((RelativeLayout) rootView, nameContainer, tagsContainer,
          iconV, secondImage, jigouBadge, iconLayout, descText, levelText, supplementText,
          subtitleText, ratingText, tagFourText, tagOneText, tagThreeText, tagTwoText);
    }
    // Reached only after a break, when id holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
