/*
 * Looks up and holds the image and five text views of a card whose root is a CardView. Both
 * inflate overloads end in bind, attaching to the parent by hand only when asked. bind tries the
 * six ids in a fixed order and stops at the first missing one. It reports that id by resource name
 * in a NullPointerException. Every field is final and set once.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for R.layout.user_item: one user card of the find page.
 */
public final class UserItemBinding implements ViewBinding {
  /**
   * This is the card itself, cast from the view passed to bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvLocal;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTestInfo;

  /**
   * The constructor is private, so only a bind in which all six lookups succeeded creates an
   * instance, and every public field is non-null.
   */
  private UserItemBinding(@NonNull CardView rootView, @NonNull ImageView ivImage, @NonNull TextView tvLocal, @NonNull TextView tvName, @NonNull TextView tvSubtitle, @NonNull TextView tvDescription, @NonNull TextView tvTestInfo) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvLocal = tvLocal;
    this.tvName = tvName;
    this.tvSubtitle = tvSubtitle;
    this.tvDescription = tvDescription;
    this.tvTestInfo = tvTestInfo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the CardView. The later addView needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup skips the constructor and lands on the exception code, with
    // id still holding the failed value.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_local;
      TextView tvLocal = rootView.findViewById(id);
      if (tvLocal == null) {
        break missingId;
      }

      // Lookups search only this card's subtree, so this tv_name is independent of any tv_name in
      // other layouts.
      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_test_info;
      TextView tvTestInfo = rootView.findViewById(id);
      if (tvTestInfo == null) {
        break missingId;
      }

      // The cast requires a CardView root. Any other root class throws ClassCastException after
      // the lookups.
      return new UserItemBinding((CardView) rootView, ivImage, tvLocal, tvName, tvSubtitle, tvDescription, tvTestInfo);
    }
    // Only the first missing id in lookup order is named, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
