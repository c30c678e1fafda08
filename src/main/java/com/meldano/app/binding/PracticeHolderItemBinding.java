/*
 * Binds the practice_holder_item layout, rooted in a CardView, to a nested price tag card,
 * activity, content and title texts, and an image. inflate builds the tree and hands the root to
 * bind. bind resolves five ids in order and throws a NullPointerException naming the first one
 * that is missing. Every field of a returned binding is non-null.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class PracticeHolderItemBinding implements ViewBinding {
  private final CardView rootView;

  /**
   * A second CardView inside the root card, found by cv_price_tag. It is a separate view from
   * rootView.
   */
  public final CardView priceTag;

  public final TextView activityText;

  public final TextView contentText;

  public final ImageView image;

  public final TextView titleText;

  private PracticeHolderItemBinding(CardView rootView, CardView priceTag,
      TextView activityText, TextView contentText, ImageView image,
      TextView titleText) {
    this.rootView = rootView;
    this.priceTag = priceTag;
    this.activityText = activityText;
    this.contentText = contentText;
    this.image = image;
    this.titleText = titleText;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static PracticeHolderItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is created unattached, so the returned view is the CardView itself. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.practice_holder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PracticeHolderItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cv_price_tag;
      CardView priceTag = (CardView) rootView.findViewById(id);
      if (priceTag == null) {
        break missingId;
      }

      id = R.id.practice_holder_activity;
      TextView activityText = (TextView) rootView.findViewById(id);
      if (activityText == null) {
        break missingId;
      }

      id = R.id.practice_holder_content;
      TextView contentText = (TextView) rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.practice_holder_image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.practice_holder_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new PracticeHolderItemBinding((CardView) rootView, priceTag, activityText, contentText,
          image, titleText);
    }
    // For example, if cv_price_tag is present but practice_holder_activity is not, id was last set
    // to the activity id, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
