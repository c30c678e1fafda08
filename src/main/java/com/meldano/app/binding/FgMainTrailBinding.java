/*
 * Binds the views of R.layout.fg_main_trail into typed fields: a cover image, an icon, an invite
 * button and three text views. inflate inflates the layout detached, adds it to the parent if
 * asked, then delegates to bind. bind resolves children by id in a fixed order and stops at the
 * first absent one, turning its id into a resource name for the thrown message. The title id comes
 * from io.rong.imkit.R instead of the app's R, so the layout's title view has to use that id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meldano.app.R;

/**
 * lyRoot and getRoot() refer to the same ConstraintLayout, the inflated root of
 * R.layout.fg_main_trail.
 */
public final class FgMainTrailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final ConstraintLayout lyRoot;

  @NonNull
  public final ImageView icon;

  /**
   * Bound from R.id.btn_invite, which is searched first, so a layout lacking it and later views
   * reports btn_invite.
   */
  @NonNull
  public final MaterialButton inviteButton;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView subtitle;

  /**
   * Looked up with tv_title from io.rong.imkit.R. Changing that view's id in the layout means
   * changing this reference too.
   */
  @NonNull
  public final TextView title;

  /**
   * Parameters arrive in bind's lookup order, which is not the field declaration order.
   */
  private FgMainTrailBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton inviteButton,
      @NonNull ShapeableImageView cover, @NonNull ImageView icon,
      @NonNull ConstraintLayout lyRoot, @NonNull TextView desc, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.inviteButton = inviteButton;
    this.cover = cover;
    this.icon = icon;
    this.lyRoot = lyRoot;
    this.desc = desc;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgMainTrailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fg_main_trail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgMainTrailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // Lookup order is btn_invite, iv_cover, iv_icon, tv_desc, tv_subtitle, tv_title. If iv_icon
    // and tv_desc are both absent, the message names iv_icon, because the block exits at the first
    // miss.
    missingId: {
      id = R.id.btn_invite;
      MaterialButton inviteButton = rootView.findViewById(id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ShapeableImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // lyRoot is the root itself and is not looked up, so it never triggers the missing-view
      // error. A root that is not a ConstraintLayout throws ClassCastException here, before the
      // remaining lookups run.
      ConstraintLayout lyRoot = (ConstraintLayout) rootView;

      id = R.id.tv_desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // Resolved through io.rong.imkit.R, not com.meldano.app.R.
      id = io.rong.imkit.R.id.tv_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // lyRoot and the cast root passed first are the same object.
      return new FgMainTrailBinding((ConstraintLayout) rootView, inviteButton, cover, icon,
          lyRoot, desc, subtitle, title);
    }
    // Reports the first missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
