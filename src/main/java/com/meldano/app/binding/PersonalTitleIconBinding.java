/*
 * Binds acy_personal_title_icon, a LinearLayout root with a badge text, a title text and a plain
 * view. inflate builds it unattached and hands it to bind, which looks up three ids in order. It
 * throws a NullPointerException naming the first missing one, or returns the binding holding all
 * three.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class PersonalTitleIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvTitle;

  /**
   * Held as a plain View, so bind accepts whatever view type carries v_question, without a cast.
   */
  @NonNull
  public final View vQuestion;

  private PersonalTitleIconBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBadge,
      @NonNull TextView tvTitle, @NonNull View vQuestion) {
    this.rootView = rootView;
    this.tvBadge = tvBadge;
    this.tvTitle = tvTitle;
    this.vQuestion = vQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalTitleIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.acy_personal_title_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalTitleIconBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = R.id.tv_badge;
      TextView tvBadge = (TextView) rootView.findViewById(id);
      if (tvBadge == null) {
        break missingId;
      }

      // The title id is read from io.rong.imkit.R while the other two come from the app's R, so
      // the layout's title view must use the library id.
      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_question;
      View vQuestion = rootView.findViewById(id);
      if (vQuestion == null) {
        break missingId;
      }

      return new PersonalTitleIconBinding((LinearLayout) rootView, tvBadge, tvTitle, vQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
