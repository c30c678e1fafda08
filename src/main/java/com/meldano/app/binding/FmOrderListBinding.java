/*
 * Binds fm_order_list, a StateLayout root holding an empty view, a refresh container and a list.
 * inflate builds the tree and bind finds the three children by id. bind reuses the root as
 * stateLayout and throws naming the first absent child. The root is exposed both through getRoot
 * and through stateLayout.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.meldano.app.ui.cus.EmptyView2;
import com.evvelio.alibx.StateLayout;

public final class FmOrderListBinding implements ViewBinding {
  @NonNull
  private final StateLayout rootView;

  @NonNull
  public final EmptyView2 emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Set to the root itself in bind, so it is identical to rootView.
   */
  @NonNull
  public final StateLayout stateLayout;

  private FmOrderListBinding(@NonNull StateLayout rootView, @NonNull EmptyView2 emptyView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout smartRefreshLayout,
      @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public StateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching, if any, is done by the branch below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fm_order_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmOrderListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Searches empty_view, recycler_view, then smart_refresh_layout; the earliest missing one is
    // reported.
    missingId: {
      id = R.id.empty_view;
      EmptyView2 emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }


      // The root is taken directly rather than searched for, so a root that is not a StateLayout
      // throws ClassCastException here.
      StateLayout stateLayout = (StateLayout) rootView;

      return new FmOrderListBinding((StateLayout) rootView, emptyView, recyclerView,
          smartRefreshLayout, stateLayout);
    }
    // Reports the failing id by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
