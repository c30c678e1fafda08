/*
 * Binds the fm_bbs_list_head_banner layout: a ConstraintLayout root with an image, a title and a
 * nested avatar group. inflate creates the tree and passes it to bind. bind looks up the children
 * in a fixed order and stops at the first missing one with a NullPointerException that names its
 * ID.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class BbsListHeadBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final AvatarGroupBinding lyThreeBinding;

  @NonNull
  public final TextView titleText;

  private BbsListHeadBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull AvatarGroupBinding lyThreeBinding,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.lyThreeBinding = lyThreeBinding;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BbsListHeadBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added only when attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fm_bbs_list_head_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BbsListHeadBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ly_three;
      // ly_three is found as a plain View and then handed to AvatarGroupBinding.bind. That nested
      // binding is built before tv_title is looked up.
      View lyThree = rootView.findViewById(id);
      if (lyThree == null) {
        break missingId;
      }
      AvatarGroupBinding lyThreeBinding = AvatarGroupBinding.bind(lyThree);

      // The title's ID comes from the R class in io.rong.imkit rather than the app's own R, so the
      // layout must use that library's tv_title ID for this lookup to succeed.
      id = io.rong.imkit.R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new BbsListHeadBannerBinding((ConstraintLayout) rootView, imageView, lyThreeBinding,
          titleText);
    }
    // If several views are missing, only the first in lookup order is named, for example
    // image_view ahead of ly_three.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
