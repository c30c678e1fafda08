/*
 * Binds the dialog_mscp_switch_major layout, exposing two MaterialButtons, a bottom LinearLayout,
 * a RecyclerView and the root again as container. inflate builds the tree and passes its root to
 * bind, which resolves the children by id and throws naming the first one absent. Only a full set
 * of views reaches the private constructor.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

public final class DialogMscpSwitchMajorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSecond;

  /**
   * Not looked up by id: bind fills it with the root view itself, so container and getRoot() are
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout lyBottom;

  /**
   * Parameters take lyBottom before recyclerView, unlike the field order, and the call in bind
   * follows this signature.
   */
  private DialogMscpSwitchMajorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnSecond,
      @NonNull LinearLayout container, @NonNull LinearLayout lyBottom,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSecond = btnSecond;
    this.container = container;
    this.lyBottom = lyBottom;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMscpSwitchMajorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this three-argument inflate exists here. A caller without a parent passes null and
    // false, which skips addView.
    View root = inflater.inflate(R.layout.dialog_mscp_switch_major, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMscpSwitchMajorBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_second;
      MaterialButton btnSecond = rootView.findViewById(id);
      if (btnSecond == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      LinearLayout lyBottom = rootView.findViewById(id);
      if (lyBottom == null) {
        break missingId;
      }

      // Needs no id, so it can never trigger the missing-view report. It only requires the root to
      // be a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DialogMscpSwitchMajorBinding((LinearLayout) rootView, btnCancel, btnSecond,
          container, lyBottom, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
