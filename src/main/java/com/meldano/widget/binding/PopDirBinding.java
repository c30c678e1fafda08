/*
 * Keeps direct references to the views of the pop_dir2 layout: a RelativeLayout container, a
 * PRecyclerView, two AppCompatButton views, and the root returned by getRoot. Both inflate
 * overloads create the view tree and hand it to bind, and bind can also be called on a tree
 * inflated elsewhere. bind looks the children up in a fixed order and builds the object only when
 * all four are found; otherwise it throws with the resource name of the first id that returned
 * null.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;
import com.meldano.widget.evvelio.PRecyclerView;

public final class PopDirBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout lyRoot;

  @NonNull
  public final PRecyclerView prv;

  @NonNull
  public final AppCompatButton tvCancel;

  @NonNull
  public final AppCompatButton tvConfirm;

  private PopDirBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout lyRoot,
      @NonNull PRecyclerView prv, @NonNull AppCompatButton tvCancel,
      @NonNull AppCompatButton tvConfirm) {
    this.rootView = rootView;
    this.lyRoot = lyRoot;
    this.prv = prv;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDirBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching
    // happens below, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.pop_dir2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDirBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ly_root;
      RelativeLayout lyRoot = (RelativeLayout) rootView.findViewById(id);
      if (lyRoot == null) {
        break missingId;
      }

      id = R.id.prv;
      PRecyclerView prv = (PRecyclerView) rootView.findViewById(id);
      if (prv == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatButton tvCancel = (AppCompatButton) rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      AppCompatButton tvConfirm = (AppCompatButton) rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a RelativeLayout.
      return new PopDirBinding((RelativeLayout) rootView, lyRoot, prv, tvCancel, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
