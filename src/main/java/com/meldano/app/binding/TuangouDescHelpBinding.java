/*
 * Wraps the holder_tuangou_desc_help layout with typed fields for a LinearLayout help container, a
 * title TextView and a plain View from v_line, plus the root LinearLayout. inflate creates the
 * tree and hands it to bind. bind checks the three children in order and builds the binding only
 * when all of them are found.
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

/**
 * Binding for holder_tuangou_desc_help.xml
 */
public final class TuangouDescHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout helpContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final View line;

  private TuangouDescHelpBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout helpContainer, @NonNull TextView title, @NonNull View line) {
    this.root = rootView;
    this.helpContainer = helpContainer;
    this.title = title;
    this.line = line;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TuangouDescHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach off, the inflater returns the layout's own root, which bind casts to
    // LinearLayout; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.holder_tuangou_desc_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuangouDescHelpBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order help_container, tv_title, v_line, and the first one missing breaks
    // out with its ID in id. If both help_container and v_line are absent, only help_container is
    // named.
    missingId: {
      id = R.id.help_container;
      LinearLayout helpContainer = rootView.findViewById(id);
      if (helpContainer == null) {
        break missingId;
      }

      // This ID is taken from the io.rong.imkit R class rather than from the app's own R.
      id = io.rong.imkit.R.id.tv_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.v_line;
      // line is held only as a View, so any view class in the layout satisfies this lookup.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      return new TuangouDescHelpBinding((LinearLayout) rootView, helpContainer, title, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
