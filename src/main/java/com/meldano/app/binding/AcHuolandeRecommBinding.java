/*
 * Binds the views of the ac_huolande_recomm layout to typed fields so callers reach them without
 * lookups. Callers use an inflate method, which builds the view tree and hands its root to bind,
 * or they call bind directly on a tree they already have. bind looks up six required views by id
 * and throws a NullPointerException naming the first one it cannot find, so a returned instance
 * holds no null views. The layout's root must be a LinearLayout.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class AcHuolandeRecommBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnInvite;

  @NonNull
  public final MaterialButton btnToggle;

  @NonNull
  public final LinearLayout lyBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private AcHuolandeRecommBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnInvite, @NonNull MaterialButton btnToggle,
      @NonNull LinearLayout lyBtn, @NonNull RecyclerView recyclerView,
      @NonNull StateLayout stateLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnInvite = btnInvite;
    this.btnToggle = btnToggle;
    this.lyBtn = lyBtn;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static AcHuolandeRecommBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcHuolandeRecommBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but attachToRoot false, so the parent supplies layout params for the root
    // without adopting it; adding is left to the branch below.
    View root = inflater.inflate(R.layout.ac_huolande_recomm, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcHuolandeRecommBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first missing view's
    // id; views after it are not looked up.
    missingId: {
      id = R.id.btn_invite;
      MaterialButton btnInvite = (MaterialButton) rootView.findViewById(id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.btn_toggle;
      MaterialButton btnToggle = (MaterialButton) rootView.findViewById(id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.ly_btn;
      LinearLayout lyBtn = (LinearLayout) rootView.findViewById(id);
      if (lyBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.state_layout;
      // StateLayout comes from the com.evvelio.alibx library. The view under R.id.state_layout must
      // be that type, or the cast throws.
      StateLayout stateLayout = (StateLayout) rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new AcHuolandeRecommBinding((LinearLayout) rootView, btnInvite, btnToggle, lyBtn,
          recyclerView, stateLayout, toolbar);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
