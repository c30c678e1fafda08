/*
 * Keeps direct references to the views of the pop_school_level layout: an inner RelativeLayout,
 * two AppCompatButton views, a WheelViewWidget and the RelativeLayout root. The inflate overloads
 * create the tree and forward it to bind, and bind can also wrap an already inflated tree. All
 * four children must be present, or bind throws and no instance is made.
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
import com.meldano.widget.cus.WheelViewWidget;

public final class PopSchoolLevelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout lyRoot;

  @NonNull
  public final AppCompatButton tvCancel;

  @NonNull
  public final AppCompatButton tvConfirm;

  @NonNull
  public final WheelViewWidget wheelView;

  private PopSchoolLevelBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout lyRoot,
      @NonNull AppCompatButton tvCancel, @NonNull AppCompatButton tvConfirm,
      @NonNull WheelViewWidget wheelView) {
    this.rootView = rootView;
    this.lyRoot = lyRoot;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.wheelView = wheelView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopSchoolLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSchoolLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView does it afterwards and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_school_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSchoolLevelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // Lookup order is ly_root, tv_cancel, tv_confirm, wheel_view; the first null result ends the
    // block and is the one reported.
    missingId: {
      id = R.id.ly_root;
      RelativeLayout lyRoot = (RelativeLayout) rootView.findViewById(id);
      if (lyRoot == null) {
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

      id = R.id.wheel_view;
      WheelViewWidget wheelView = (WheelViewWidget) rootView.findViewById(id);
      if (wheelView == null) {
        break missingId;
      }

      // The root is cast without a check, so a view that is not a RelativeLayout raises
      // ClassCastException here.
      return new PopSchoolLevelBinding((RelativeLayout) rootView, lyRoot, tvCancel, tvConfirm,
          wheelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
