/*
 * Binds the views of the ac_huolande_result layout, whose root must be a FrameLayout, to fifteen
 * typed public fields. The inflate overloads build the view tree and pass its root to bind, and
 * bind can also be called on an existing tree. bind looks up the views one at a time in a fixed
 * order. At the first id that finds nothing it throws a NullPointerException naming that id, so a
 * returned binding holds only non-null views. Three RecyclerViews are held separately, found under
 * recycler_view, recycler_view_share and recycler_view_type_share.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.meldano.widget.cus.RadarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class AcHuolandeResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnRecomm;

  @NonNull
  public final MaterialButton btnRetest;

  @NonNull
  public final AppCompatImageView ivAvatarShare;

  @NonNull
  public final AppCompatImageView ivBgShare;

  @NonNull
  public final LinearLayout lyBottom;

  /**
   * Holds the view found under R.id.radar_view_share; the field name drops the share suffix that
   * the id carries.
   */
  @NonNull
  public final RadarView radarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewShare;

  @NonNull
  public final RecyclerView recyclerViewTypeShare;

  @NonNull
  public final ScrollView svShare;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvDescShare;

  @NonNull
  public final AppCompatTextView tvNicknameShare;

  @NonNull
  public final AppCompatTextView tvTypeDescShare;

  @NonNull
  public final AppCompatTextView tvTypeShare;

  /**
   * Only bind calls this, after confirming each argument is non-null; the fields are final, so a
   * binding never changes which views it points at.
   */
  private AcHuolandeResultBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnRecomm, @NonNull MaterialButton btnRetest,
      @NonNull AppCompatImageView ivAvatarShare, @NonNull AppCompatImageView ivBgShare,
      @NonNull LinearLayout lyBottom, @NonNull RadarView radarView,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewShare,
      @NonNull RecyclerView recyclerViewTypeShare, @NonNull ScrollView svShare,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView tvDescShare,
      @NonNull AppCompatTextView tvNicknameShare, @NonNull AppCompatTextView tvTypeDescShare,
      @NonNull AppCompatTextView tvTypeShare) {
    this.rootView = rootView;
    this.btnRecomm = btnRecomm;
    this.btnRetest = btnRetest;
    this.ivAvatarShare = ivAvatarShare;
    this.ivBgShare = ivBgShare;
    this.lyBottom = lyBottom;
    this.radarView = radarView;
    this.recyclerView = recyclerView;
    this.recyclerViewShare = recyclerViewShare;
    this.recyclerViewTypeShare = recyclerViewTypeShare;
    this.svShare = svShare;
    this.toolbar = toolbar;
    this.tvDescShare = tvDescShare;
    this.tvNicknameShare = tvNicknameShare;
    this.tvTypeDescShare = tvTypeDescShare;
    this.tvTypeShare = tvTypeShare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root is inflated without container layout params and left
   * detached.
   */
  @NonNull
  public static AcHuolandeResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcHuolandeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true; the parent is used only to create
    // layout params, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.ac_huolande_result, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcHuolandeResultBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is declared outside the block so the code after it can report which lookup
    // failed; if both btn_retest and tv_type_share were absent, only btn_retest, the earlier of
    // the fifteen lookups, would be reported.
    missingId: {
      id = R.id.btn_recomm;
      // findViewById matches the root itself or any descendant; if an id appears more than once in
      // the tree, the first match found is the one bound.
      MaterialButton btnRecomm = (MaterialButton) rootView.findViewById(id);
      if (btnRecomm == null) {
        break missingId;
      }

      id = R.id.btn_retest;
      MaterialButton btnRetest = (MaterialButton) rootView.findViewById(id);
      if (btnRetest == null) {
        break missingId;
      }

      id = R.id.iv_avatar_share;
      AppCompatImageView ivAvatarShare = (AppCompatImageView) rootView.findViewById(id);
      if (ivAvatarShare == null) {
        break missingId;
      }

      id = R.id.iv_bg_share;
      AppCompatImageView ivBgShare = (AppCompatImageView) rootView.findViewById(id);
      if (ivBgShare == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      LinearLayout lyBottom = (LinearLayout) rootView.findViewById(id);
      if (lyBottom == null) {
        break missingId;
      }

      id = R.id.radar_view_share;
      // The cast requires the view under radar_view_share to be a RadarView from
      // com.meldano.widget.cus; any other type throws ClassCastException.
      RadarView radarView = (RadarView) rootView.findViewById(id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_share;
      RecyclerView recyclerViewShare = (RecyclerView) rootView.findViewById(id);
      if (recyclerViewShare == null) {
        break missingId;
      }

      id = R.id.recycler_view_type_share;
      RecyclerView recyclerViewTypeShare = (RecyclerView) rootView.findViewById(id);
      if (recyclerViewTypeShare == null) {
        break missingId;
      }

      id = R.id.sv_share;
      ScrollView svShare = (ScrollView) rootView.findViewById(id);
      if (svShare == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_desc_share;
      AppCompatTextView tvDescShare = (AppCompatTextView) rootView.findViewById(id);
      if (tvDescShare == null) {
        break missingId;
      }

      id = R.id.tv_nickname_share;
      AppCompatTextView tvNicknameShare = (AppCompatTextView) rootView.findViewById(id);
      if (tvNicknameShare == null) {
        break missingId;
      }

      id = R.id.tv_type_desc_share;
      AppCompatTextView tvTypeDescShare = (AppCompatTextView) rootView.findViewById(id);
      if (tvTypeDescShare == null) {
        break missingId;
      }

      id = R.id.tv_type_share;
      AppCompatTextView tvTypeShare = (AppCompatTextView) rootView.findViewById(id);
      if (tvTypeShare == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout is the last check, so a root of another type throws
      // ClassCastException only after all fifteen lookups succeed.
      return new AcHuolandeResultBinding((FrameLayout) rootView, btnRecomm, btnRetest,
          ivAvatarShare, ivBgShare, lyBottom, radarView, recyclerView, recyclerViewShare,
          recyclerViewTypeShare, svShare, toolbar, tvDescShare, tvNicknameShare, tvTypeDescShare,
          tvTypeShare);
    }
    // Reached only through a break; getResourceName maps the failing id to its full resource name
    // and throws Resources.NotFoundException if the id is not in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
