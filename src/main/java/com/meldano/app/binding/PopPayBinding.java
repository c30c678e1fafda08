/*
 * Binds the payment popup layout: a FrameLayout root holding an AppCompatButton, a StateLayout and
 * a SurLy2 view. Either inflate overload creates the tree from R.layout.pop_pay and passes it to
 * bind. bind looks up the three IDs in order and throws a NullPointerException naming the first
 * one not found.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.meldano.app.R;
import com.meldano.app.ui.cus.StateLayout;
import com.meldano.widget.sur2.SurLy2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * 支付弹窗
 */
public final class PopPayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnPay;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final SurLy2 surLy;

  private PopPayBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton btnPay,
      @NonNull StateLayout stateLayout, @NonNull SurLy2 surLy) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.stateLayout = stateLayout;
    this.surLy = surLy;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the returned root is detached and its layout_ attributes get no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_pay;
      AppCompatButton btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      // Typed as the app's StateLayout; assigning the lookup result casts to that class, so a view
      // with this ID of another class throws ClassCastException rather than the missing-ID error.
      id = R.id.state_layout;
      StateLayout stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.sur_ly;
      SurLy2 surLy = rootView.findViewById(id);
      if (surLy == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new PopPayBinding((FrameLayout) rootView, btnPay, stateLayout, surLy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
