/*
 * Binds the ac_huolande layout, rooted in a FrameLayout, to a toolbar and its divider, a list, a
 * state layout, a bottom frame, and an action button. bind looks up six children in a fixed order,
 * storing each id before its lookup so that a failure can be reported by name. All six must exist,
 * or a NullPointerException is thrown. The one-argument inflate creates an unattached tree, while
 * the three-argument form may also add it to a parent.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

public final class HuolandeBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final MaterialButton actionButton;

  public final FrameLayout bottomLayout;

  public final RecyclerView recyclerView;

  public final StateLayout stateLayout;

  public final Toolbar toolbar;

  public final View toolbarDivider;

  private HuolandeBinding(FrameLayout rootView, MaterialButton actionButton,
      FrameLayout bottomLayout, RecyclerView recyclerView,
      StateLayout stateLayout, Toolbar toolbar, View toolbarDivider) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomLayout = bottomLayout;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static HuolandeBinding inflate(LayoutInflater inflater) {
    // Passing a null parent and false returns the tree unattached, and the root's layout
    // attributes are not applied to any container.
    return inflate(inflater, null, false);
  }

  public static HuolandeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ac_huolande, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HuolandeBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn;
      MaterialButton actionButton = (MaterialButton) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      FrameLayout bottomLayout = (FrameLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.state_layout;
      // Each cast relies on the layout's view type. If the state_layout view is some other class,
      // bind throws a ClassCastException instead of the missing-view error.
      StateLayout stateLayout = (StateLayout) rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.v_toolbar;
      View toolbarDivider = rootView.findViewById(id);
      if (toolbarDivider == null) {
        break missingId;
      }

      return new HuolandeBinding((FrameLayout) rootView, actionButton, bottomLayout, recyclerView,
          stateLayout, toolbar, toolbarDivider);
    }
    // Only the first missing id is reported. With btn and ly_bottom both absent, id still holds
    // btn's id when the block exits, so the message names btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
