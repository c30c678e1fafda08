/*
 * Binds ac_tuangou: a LinearLayout screen with a toolbar, a state layout, a pull-to-refresh list
 * and a TextView under btn_buy. Both inflate entry points end in bind. bind looks up five children
 * in order and reports the first missing ID through a NullPointerException, so the private
 * constructor only receives views bind has found.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

public final class TuangouBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView btnBuy;

  private TuangouBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull StateLayout stateLayout,
      @NonNull Toolbar toolbar, @NonNull TextView btnBuy) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateLayout = stateLayout;
    this.toolbar = toolbar;
    this.btnBuy = btnBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuangouBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means no layout parameters come from a parent and the
    // addView branch below is skipped.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static TuangouBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and only added when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.ac_tuangou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuangouBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both recyclerView and btn_buy are missing, the exception names recyclerView, because
      // lookups stop at the first failure.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = (StateLayout) rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      // There is no explicit cast here: findViewById's generic return type is inferred as
      // TextView, so a view of another type under btn_buy throws ClassCastException at this
      // assignment, just as the casts above do.
      TextView btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which matches the lookup order above.
      return new TuangouBinding((LinearLayout) rootView, recyclerView, smartRefreshLayout,
          stateLayout, toolbar, btnBuy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
