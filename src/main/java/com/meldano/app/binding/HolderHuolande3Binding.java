/*
 * Binds a content text and a title text from R.layout.holder_huolande3 under a ConstraintLayout
 * root. inflate builds the root detached, adds it to the parent if asked, and calls bind. bind
 * finds both children by id and throws, naming the first absent one.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class HolderHuolande3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.tv_content.
   */
  @NonNull
  public final AppCompatTextView content;

  /**
   * Bound from tv_title in io.rong.imkit.R.
   */
  @NonNull
  public final AppCompatTextView title;

  private HolderHuolande3Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView content, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHuolande3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching through addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.holder_huolande3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHuolande3Binding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // tv_content is checked before tv_title, so if both are absent the message names tv_content.
    missingId: {
      id = R.id.tv_content;
      AppCompatTextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // This id comes from io.rong.imkit.R, not the app's R, so the layout's title view must use
      // that id.
      id = io.rong.imkit.R.id.tv_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after both lookups; another root type gives ClassCastException.
      return new HolderHuolande3Binding((ConstraintLayout) rootView, content, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
