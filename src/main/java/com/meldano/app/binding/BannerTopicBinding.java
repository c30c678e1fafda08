/*
 * Gathers the views of a LinearLayout-rooted tree that holds two banners, three cards, tag rows,
 * topic rows, labels and two nested avatar groups. The static bind method finds each child by id
 * in a fixed order and breaks to a shared error path at the first missing one. The two avatar
 * groups are not kept as plain views: each found child is handed to AvatarGroupBinding.bind, whose
 * own lookups search only inside that child. The root is cast to LinearLayout only after every
 * lookup has succeeded.
 */
package com.meldano.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.ui.cus.Banner1;
import com.youth.banner.Banner;

public final class BannerTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final Banner1 banner1;

  @NonNull
  public final CardView cvBanner;

  @NonNull
  public final CardView cvHotTopic;

  @NonNull
  public final CardView cvTopic;

  @NonNull
  public final ImageView ivTag1;

  @NonNull
  public final ImageView ivTag2;

  @NonNull
  public final LinearLayout lyTag1;

  @NonNull
  public final LinearLayout lyTag2;

  /**
   * Wraps the child with id ly_three1. Its avatar and title fields belong to that subtree only, so
   * they are different views from the ones in lyThree2.
   */
  @NonNull
  public final AvatarGroupBinding lyThree1;

  @NonNull
  public final AvatarGroupBinding lyThree2;

  @NonNull
  public final LinearLayout lyTopic;

  @NonNull
  public final LinearLayout lyTopic1;

  @NonNull
  public final LinearLayout lyTopic2;

  @NonNull
  public final TextView tvTag1;

  @NonNull
  public final TextView tvTag2;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  private BannerTopicBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull Banner1 banner1, @NonNull CardView cvBanner, @NonNull CardView cvHotTopic,
      @NonNull CardView cvTopic, @NonNull ImageView ivTag1, @NonNull ImageView ivTag2,
      @NonNull LinearLayout lyTag1, @NonNull LinearLayout lyTag2, @NonNull AvatarGroupBinding lyThree1,
      @NonNull AvatarGroupBinding lyThree2, @NonNull LinearLayout lyTopic,
      @NonNull LinearLayout lyTopic1, @NonNull LinearLayout lyTopic2, @NonNull TextView tvTag1,
      @NonNull TextView tvTag2, @NonNull TextView tvLabel1, @NonNull TextView tvLabel2) {
    this.rootView = rootView;
    this.banner = banner;
    this.banner1 = banner1;
    this.cvBanner = cvBanner;
    this.cvHotTopic = cvHotTopic;
    this.cvTopic = cvTopic;
    this.ivTag1 = ivTag1;
    this.ivTag2 = ivTag2;
    this.lyTag1 = lyTag1;
    this.lyTag2 = lyTag2;
    this.lyThree1 = lyThree1;
    this.lyThree2 = lyThree2;
    this.lyTopic = lyTopic;
    this.lyTopic1 = lyTopic1;
    this.lyTopic2 = lyTopic2;
    this.tvTag1 = tvTag1;
    this.tvTag2 = tvTag2;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerTopicBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.banner;
      // findViewById searches rootView and all its descendants, so a matching id anywhere in the
      // tree satisfies the lookup. The assignment throws ClassCastException if the view found is
      // not a Banner.
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner1;
      Banner1 banner1 = rootView.findViewById(id);
      if (banner1 == null) {
        break missingId;
      }

      id = R.id.cv_banner;
      CardView cvBanner = rootView.findViewById(id);
      if (cvBanner == null) {
        break missingId;
      }

      id = R.id.cv_hot_topic;
      CardView cvHotTopic = rootView.findViewById(id);
      if (cvHotTopic == null) {
        break missingId;
      }

      id = R.id.cv_topic;
      CardView cvTopic = rootView.findViewById(id);
      if (cvTopic == null) {
        break missingId;
      }

      id = R.id.iv_tag1;
      ImageView ivTag1 = rootView.findViewById(id);
      if (ivTag1 == null) {
        break missingId;
      }

      id = R.id.iv_tag2;
      ImageView ivTag2 = rootView.findViewById(id);
      if (ivTag2 == null) {
        break missingId;
      }

      id = R.id.ly_tag1;
      LinearLayout lyTag1 = rootView.findViewById(id);
      if (lyTag1 == null) {
        break missingId;
      }

      id = R.id.ly_tag2;
      LinearLayout lyTag2 = rootView.findViewById(id);
      if (lyTag2 == null) {
        break missingId;
      }

      id = R.id.ly_three1;
      // Looked up as a plain View because only AvatarGroupBinding needs its concrete type, and
      // that bind casts it to ConstraintLayout.
      View lyThree1 = rootView.findViewById(id);
      if (lyThree1 == null) {
        break missingId;
      }
      // A view missing inside this group throws from AvatarGroupBinding.bind, which lies outside
      // this missingId block. The message then names the inner id, such as iv_avatar2, not
      // ly_three1, and ly_three2 is never looked up.
      AvatarGroupBinding binding_lyThree1 = AvatarGroupBinding.bind(lyThree1);

      id = R.id.ly_three2;
      View lyThree2 = rootView.findViewById(id);
      if (lyThree2 == null) {
        break missingId;
      }
      // Runs only after the first group has bound without error. The same inner ids are searched
      // again, this time only under ly_three2.
      AvatarGroupBinding binding_lyThree2 = AvatarGroupBinding.bind(lyThree2);

      id = R.id.ly_topic;
      LinearLayout lyTopic = rootView.findViewById(id);
      if (lyTopic == null) {
        break missingId;
      }

      id = R.id.ly_topic1;
      LinearLayout lyTopic1 = rootView.findViewById(id);
      if (lyTopic1 == null) {
        break missingId;
      }

      id = R.id.ly_topic2;
      LinearLayout lyTopic2 = rootView.findViewById(id);
      if (lyTopic2 == null) {
        break missingId;
      }

      id = R.id.tv_tag1;
      TextView tvTag1 = rootView.findViewById(id);
      if (tvTag1 == null) {
        break missingId;
      }

      id = R.id.tv_tag2;
      TextView tvTag2 = rootView.findViewById(id);
      if (tvTag2 == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      TextView tvLabel1 = rootView.findViewById(id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      TextView tvLabel2 = rootView.findViewById(id);
      if (tvLabel2 == null) {
        break missingId;
      }

      // Every lookup above has succeeded at this point. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new BannerTopicBinding((LinearLayout) rootView, banner, banner1, cvBanner, cvHotTopic,
          cvTopic, ivTag1, ivTag2, lyTag1, lyTag2, binding_lyThree1, binding_lyThree2, lyTopic,
          lyTopic1, lyTopic2, tvTag1, tvTag2, tvLabel1, tvLabel2);
    }
    // id still holds the lookup that failed. For example, if every view up to ly_topic1 is present
    // but ly_topic2 is not, the message ends with the resource name of ly_topic2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
