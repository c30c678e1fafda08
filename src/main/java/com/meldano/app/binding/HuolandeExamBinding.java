/*
 * Binds the ac_huolande_exam layout, rooted in a LinearLayout, to a previous button, a list, a
 * toolbar, and two topic text views. inflate creates the tree detached and passes it to bind. bind
 * finds the five children in order and throws a NullPointerException naming the first one that is
 * absent. The no-parent inflate overload delegates to the full form with null and false.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

public final class HuolandeExamBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton prev;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  public final AppCompatTextView topicText;

  public final AppCompatTextView subtopicText;

  private HuolandeExamBinding(LinearLayout rootView, MaterialButton prev,
      RecyclerView recyclerView, Toolbar toolbar, AppCompatTextView topicText,
      AppCompatTextView subtopicText) {
    this.rootView = rootView;
    this.prev = prev;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.topicText = topicText;
    this.subtopicText = subtopicText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static HuolandeExamBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HuolandeExamBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root, which bind
    // then casts to LinearLayout. Attaching happens afterward through addView, only when
    // requested, and needs a non-null parent.
    View root = inflater.inflate(R.layout.ac_huolande_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HuolandeExamBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_prev;
      MaterialButton prev = (MaterialButton) rootView.findViewById(id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_topic;
      AppCompatTextView topicText = (AppCompatTextView) rootView.findViewById(id);
      if (topicText == null) {
        break missingId;
      }

      // tv_topic2 is looked up separately from tv_topic, and both must be present. If tv_topic is
      // missing, the lookup of tv_topic2 never runs.
      id = R.id.tv_topic2;
      AppCompatTextView subtopicText = (AppCompatTextView) rootView.findViewById(id);
      if (subtopicText == null) {
        break missingId;
      }

      return new HuolandeExamBinding((LinearLayout) rootView, prev, recyclerView, toolbar,
          topicText, subtopicText);
    }
    // id holds the last value assigned before the break. For example, if toolbar is absent, id is
    // R.id.toolbar and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
