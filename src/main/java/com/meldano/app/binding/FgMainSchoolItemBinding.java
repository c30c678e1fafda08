/*
 * Binds the fg_main_school_item layout, a CardView holding one image view and one text view, to
 * typed fields. inflate builds the tree, and bind checks that both views exist, throwing a
 * NullPointerException with the name of the first missing id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FgMainSchoolItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvText;

  private FgMainSchoolItemBinding(@NonNull CardView rootView, @NonNull ImageView ivCover,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FgMainSchoolItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fg_main_school_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgMainSchoolItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field ivCover is filled from id cover_img, not iv_cover, so renaming that id in the layout
      // requires updating this lookup.
      id = R.id.cover_img;
      ImageView ivCover = (ImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      // Field tvText comes from id textview; the cast requires a TextView or a subclass there.
      id = R.id.textview;
      TextView tvText = (TextView) rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new FgMainSchoolItemBinding((CardView) rootView, ivCover, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
