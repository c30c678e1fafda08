/*
 * Binds the holder_home_find_video layout, rooted in a CardView, to two images, a user row with
 * its text, and a title. inflate creates the tree and hands the root to bind. bind looks up the
 * five children in declaration order and returns a binding only when all of them exist; otherwise
 * it throws a NullPointerException naming the first absent id. Each field points into the same
 * view tree that getRoot returns.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class HomeFindVideoBinding implements ViewBinding {
  private final CardView rootView;

  public final ImageView imageView;

  public final ImageView coverImage;

  public final LinearLayout userLayout;

  public final TextView userText;

  public final TextView titleText;

  private HomeFindVideoBinding(CardView rootView, ImageView imageView,
      ImageView coverImage, LinearLayout userLayout, TextView userText,
      TextView titleText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.coverImage = coverImage;
    this.userLayout = userLayout;
    this.userText = userText;
    this.titleText = titleText;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static HomeFindVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_home_find_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeFindVideoBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView coverImage = (ImageView) rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ly_user;
      LinearLayout userLayout = (LinearLayout) rootView.findViewById(id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.tv_user;
      TextView userText = (TextView) rootView.findViewById(id);
      if (userText == null) {
        break missingId;
      }

      // tv_title is read from a different package's R class than the other four ids.
      id = io.rong.imkit.R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new HomeFindVideoBinding((CardView) rootView, imageView, coverImage, userLayout,
          userText, titleText);
    }
    // Reached only through a break, with id still holding the value set just before the failed
    // lookup. For example, if iv_cover is absent, imageView was already found and the message
    // names iv_cover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
