/*
 * Binds a section with a MaterialButton and two rows, tel and zixun, each holding a LinearLayout,
 * an ImageView and a TextView. Only bind is offered, so the caller supplies a view that already
 * exists, and nothing here inflates or attaches views. bind checks seven IDs in order and throws a
 * NullPointerException naming the first one not found.
 */
package com.meldano.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 预约并联系我们
 */
public final class ReserveContactBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnReserveInc;

  @NonNull
  public final ImageView ivTelInc;

  @NonNull
  public final ImageView ivZixunInc;

  /**
   * Same object as rootView, exposed publicly under the name root; unlike the other fields it is
   * not looked up by ID but taken from the view passed to bind.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout lyTelInc;

  @NonNull
  public final LinearLayout lyZixunInc;

  @NonNull
  public final TextView tvTelInc;

  @NonNull
  public final TextView tvZixunInc;

  private ReserveContactBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnReserveInc,
      @NonNull ImageView ivTelInc, @NonNull ImageView ivZixunInc, @NonNull FrameLayout root,
      @NonNull LinearLayout lyTelInc, @NonNull LinearLayout lyZixunInc, @NonNull TextView tvTelInc,
      @NonNull TextView tvZixunInc) {
    this.rootView = rootView;
    this.btnReserveInc = btnReserveInc;
    this.ivTelInc = ivTelInc;
    this.ivZixunInc = ivZixunInc;
    this.root = root;
    this.lyTelInc = lyTelInc;
    this.lyZixunInc = lyZixunInc;
    this.tvTelInc = tvTelInc;
    this.tvZixunInc = tvZixunInc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * id tracks the ID under test; the cast to FrameLayout happens after the first three lookups, so
   * a wrong root type throws ClassCastException only when those three views exist.
   */
  @NonNull
  public static ReserveContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_reserve_inc;
      MaterialButton btnReserveInc = rootView.findViewById(id);
      if (btnReserveInc == null) {
        break missingId;
      }

      id = R.id.iv_tel_inc;
      ImageView ivTelInc = rootView.findViewById(id);
      if (ivTelInc == null) {
        break missingId;
      }

      id = R.id.iv_zixun_inc;
      ImageView ivZixunInc = rootView.findViewById(id);
      if (ivZixunInc == null) {
        break missingId;
      }

      // No lookup here: the root field is the passed view itself, cast once and passed to the
      // constructor alongside a second cast for rootView.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.ly_tel_inc;
      LinearLayout lyTelInc = rootView.findViewById(id);
      if (lyTelInc == null) {
        break missingId;
      }

      id = R.id.ly_zixun_inc;
      LinearLayout lyZixunInc = rootView.findViewById(id);
      if (lyZixunInc == null) {
        break missingId;
      }

      id = R.id.tv_tel_inc;
      TextView tvTelInc = rootView.findViewById(id);
      if (tvTelInc == null) {
        break missingId;
      }

      id = R.id.tv_zixun_inc;
      TextView tvZixunInc = rootView.findViewById(id);
      if (tvZixunInc == null) {
        break missingId;
      }

      return new ReserveContactBinding((FrameLayout) rootView, btnReserveInc, ivTelInc, ivZixunInc,
          root, lyTelInc, lyZixunInc, tvTelInc, tvZixunInc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
