/*
 * Binds pop_organ_recommend_2: a LinearLayout root holding a button, a SurLy2 and a title text
 * view. Both inflate overloads end in bind, which looks up three ids and reuses the root as
 * container. It builds the binding only when every lookup succeeds, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.sur2.SurLy2;

import io.rong.imkit.R;

public final class OrganRecommend2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SurLy2 surLy;

  @NonNull
  public final AppCompatTextView tvTitle;

  private OrganRecommend2Binding(@NonNull LinearLayout rootView, @NonNull AppCompatButton button,
      @NonNull LinearLayout container, @NonNull SurLy2 surLy, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.surLy = surLy;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganRecommend2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root gets no layout params from a container at inflate
    // time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganRecommend2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is qualified with com.meldano.app.R because plain R means io.rong.imkit.R in this
    // file.
    View root = inflater.inflate(com.meldano.app.R.layout.pop_organ_recommend_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganRecommend2Binding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = com.meldano.app.R.id.button;
      AppCompatButton button = (AppCompatButton) rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // container is just the root cast to LinearLayout, so it is the same object as getRoot(); a
      // root of another type throws ClassCastException here, before sur_ly and tv_title are looked
      // up.
      LinearLayout container = (LinearLayout) rootView;

      id = com.meldano.app.R.id.sur_ly;
      SurLy2 surLy = (SurLy2) rootView.findViewById(id);
      if (surLy == null) {
        break missingId;
      }

      // tv_title is the only id in bind resolved through the library's R; the layout's title view
      // must carry that id or bind reports it missing.
      id = R.id.tv_title;
      AppCompatTextView tvTitle = (AppCompatTextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new OrganRecommend2Binding((LinearLayout) rootView, button, container, surLy, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
