/*
 * Keeps direct references to the views of the pop_region2 layout: a submit AppCompatButton, a
 * FrameLayout, two PRecyclerView lists and the ConstraintLayout root. The inflate overloads create
 * the tree and pass it to bind, which can also wrap a tree inflated elsewhere. bind checks the
 * four ids in order and throws on the first one that is absent, so an instance always has every
 * field set.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;
import com.meldano.widget.evvelio.PRecyclerView;

public final class PopRegionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final FrameLayout lyReset;

  @NonNull
  public final PRecyclerView prvL;

  /**
   * Found under its own id prv_r, so it is a separate view from prvL.
   */
  @NonNull
  public final PRecyclerView prvR;

  private PopRegionBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnSubmit,
      @NonNull FrameLayout lyReset, @NonNull PRecyclerView prvL, @NonNull PRecyclerView prvR) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.lyReset = lyReset;
    this.prvL = prvL;
    this.prvR = prvR;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRegionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params built from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_region2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRegionBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // A break out of this block skips the constructor, and control falls to the lines after it
    // with id still set to the lookup that failed. For example, a layout lacking ly_reset stops
    // here before prv_l is searched, and the message names ly_reset.
    missingId: {
      id = R.id.btn_submit;
      AppCompatButton btnSubmit = (AppCompatButton) rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.ly_reset;
      FrameLayout lyReset = (FrameLayout) rootView.findViewById(id);
      if (lyReset == null) {
        break missingId;
      }

      id = R.id.prv_l;
      PRecyclerView prvL = (PRecyclerView) rootView.findViewById(id);
      if (prvL == null) {
        break missingId;
      }

      id = R.id.prv_r;
      PRecyclerView prvR = (PRecyclerView) rootView.findViewById(id);
      if (prvR == null) {
        break missingId;
      }

      return new PopRegionBinding((ConstraintLayout) rootView, btnSubmit, lyReset, prvL, prvR);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
