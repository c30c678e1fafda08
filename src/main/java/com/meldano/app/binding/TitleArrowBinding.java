/*
 * Binds a divider view and a title text from R.layout.title_arrow under a LinearLayout root.
 * inflate builds the root detached, adds it to the parent if asked, and calls bind. bind resolves
 * both children or throws, naming the first missing id.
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

public final class TitleArrowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from R.id.title_arrow_div and typed as a plain View.
   */
  @NonNull
  public final View titleArrowDiv;

  /**
   * Bound from tv_title in io.rong.imkit.R.
   */
  @NonNull
  public final TextView title;

  private TitleArrowBinding(@NonNull LinearLayout rootView, @NonNull View titleArrowDiv,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.titleArrowDiv = titleArrowDiv;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.title_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleArrowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // The divider is searched first. If it is absent, the title lookup never runs and the message
    // names title_arrow_div.
    missingId: {
      id = R.id.title_arrow_div;
      View titleArrowDiv = rootView.findViewById(id);
      if (titleArrowDiv == null) {
        break missingId;
      }

      // Uses the id from io.rong.imkit.R, so the layout's title view must carry that id.
      id = io.rong.imkit.R.id.tv_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a wrong root type surfaces as
      // ClassCastException.
      return new TitleArrowBinding((LinearLayout) rootView, titleArrowDiv, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
