/*
 * Binds a popup with two parallel entries named ide and request, each made of a LinearLayout, an
 * ImageView and a TextView. inflate produces the view tree from R.layout.pop_pre_send_bbs and bind
 * resolves all six IDs: images first, then rows, then texts. A missing ID is reported in that
 * order, and a successful bind means every field is non-null.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * 发布前
 */
public final class PreSendBbsPopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIde;

  @NonNull
  public final ImageView ivRequest;

  @NonNull
  public final LinearLayout lyIde;

  @NonNull
  public final LinearLayout lyRequest;

  @NonNull
  public final TextView tvIde;

  @NonNull
  public final TextView tvRequest;

  /**
   * Private; reached only from bind after all six lookups succeeded, and it just stores the
   * references.
   */
  private PreSendBbsPopBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIde,
      @NonNull ImageView ivRequest, @NonNull LinearLayout lyIde, @NonNull LinearLayout lyRequest,
      @NonNull TextView tvIde, @NonNull TextView tvRequest) {
    this.rootView = rootView;
    this.ivIde = ivIde;
    this.ivRequest = ivRequest;
    this.lyIde = lyIde;
    this.lyRequest = lyRequest;
    this.tvIde = tvIde;
    this.tvRequest = tvRequest;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreSendBbsPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent only supplies layout params during inflation; the root is added to it only when
   * attachToParent is true, which then requires parent to be non-null.
   */
  @NonNull
  public static PreSendBbsPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_pre_send_bbs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreSendBbsPopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for error reporting: if both iv_request and tv_ide are absent, only
      // iv_request is named, because the break happens at the first null and the rest are never
      // looked up.
      id = R.id.iv_ide;
      ImageView ivIde = rootView.findViewById(id);
      if (ivIde == null) {
        break missingId;
      }

      id = R.id.iv_request;
      ImageView ivRequest = rootView.findViewById(id);
      if (ivRequest == null) {
        break missingId;
      }

      id = R.id.ly_ide;
      LinearLayout lyIde = rootView.findViewById(id);
      if (lyIde == null) {
        break missingId;
      }

      id = R.id.ly_request;
      LinearLayout lyRequest = rootView.findViewById(id);
      if (lyRequest == null) {
        break missingId;
      }

      id = R.id.tv_ide;
      TextView tvIde = rootView.findViewById(id);
      if (tvIde == null) {
        break missingId;
      }

      id = R.id.tv_request;
      TextView tvRequest = rootView.findViewById(id);
      if (tvRequest == null) {
        break missingId;
      }

      return new PreSendBbsPopBinding((FrameLayout) rootView, ivIde, ivRequest, lyIde, lyRequest,
          tvIde, tvRequest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
