/*
 * Binds the advertisement_main layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which looks up the banner and the search card and returns a binding only if both
 * are found. The root must be a LinearLayout, and getRoot returns that same view.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.evvelio.alibx.Banner;

public final class AdvertisementMainBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Banner banner;

  public final CardView searchCard;

  private AdvertisementMainBinding(LinearLayout rootView, Banner banner,
      CardView searchCard) {
    this.rootView = rootView;
    this.banner = banner;
    this.searchCard = searchCard;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdvertisementMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, so bind can cast it. When attachToParent is true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.advertisement_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertisementMainBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.banner;
      Banner banner = (Banner) rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.cv_search;
      CardView searchCard = (CardView) rootView.findViewById(id);
      if (searchCard == null) {
        break missingId;
      }

      return new AdvertisementMainBinding((LinearLayout) rootView, banner, searchCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
