/*
 * Binds the fg_main_live_item layout, rooted in a CardView, to ten child views: three images, a
 * state row, and six text views. inflate creates the tree and passes the root to bind, which
 * checks the ten ids one after another. The first null lookup ends the labeled block, and the
 * method throws a NullPointerException with that id's resource name. A binding is built only after
 * every lookup succeeds, so every field of a returned instance is non-null.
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

public final class LiveItemBinding implements ViewBinding {
  private final CardView rootView;

  public final ImageView bgImage;

  public final ImageView secondaryImage;

  public final ImageView stateImage;

  public final LinearLayout stateLayout;

  public final TextView textView;

  public final TextView descText;

  public final TextView directionText;

  public final TextView numberText;

  public final TextView stateText;

  public final TextView titleText;

  private LiveItemBinding(CardView rootView, ImageView bgImage,
      ImageView secondaryImage, ImageView stateImage, LinearLayout stateLayout,
      TextView textView, TextView descText, TextView directionText,
      TextView numberText, TextView stateText, TextView titleText) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.secondaryImage = secondaryImage;
    this.stateImage = stateImage;
    this.stateLayout = stateLayout;
    this.textView = textView;
    this.descText = descText;
    this.directionText = directionText;
    this.numberText = numberText;
    this.stateText = stateText;
    this.titleText = titleText;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static LiveItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // When parent is non-null it supplies the layout parameters for the root. If attachToParent is
    // false, the caller must add the returned root to a container itself.
    View root = inflater.inflate(R.layout.fg_main_live_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LiveItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_bg;
      ImageView bgImage = (ImageView) rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.iv_secondary;
      ImageView secondaryImage = (ImageView) rootView.findViewById(id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView stateImage = (ImageView) rootView.findViewById(id);
      if (stateImage == null) {
        break missingId;
      }

      // The state row is a LinearLayout. Its image and text are bound separately below as
      // stateImage and stateText, and those are looked up from the root rather than from this row.
      id = R.id.ll_state;
      LinearLayout stateLayout = (LinearLayout) rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descText = (TextView) rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_direction;
      TextView directionText = (TextView) rootView.findViewById(id);
      if (directionText == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView numberText = (TextView) rootView.findViewById(id);
      if (numberText == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView stateText = (TextView) rootView.findViewById(id);
      if (stateText == null) {
        break missingId;
      }

      // The title id comes from a different package's R class, while the other nine ids come from
      // the app's own R.
      id = io.rong.imkit.R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new LiveItemBinding((CardView) rootView, bgImage, secondaryImage, stateImage,
          stateLayout, textView, descText, directionText, numberText, stateText, titleText);
    }
    // The ids are checked in the written order, so if both tv_number and tv_state are missing, the
    // message names tv_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
