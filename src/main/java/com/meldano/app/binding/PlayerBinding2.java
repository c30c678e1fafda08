/*
 * Binds the acy_player layout, a FrameLayout root holding a cover image, a back area, a player
 * container and an overlay view. Either inflate overload ends in bind: the root doubles as
 * container, then four ids are looked up in order. The binding is built only when all four are
 * found; the first absent one is named in a NullPointerException.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class PlayerBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as the private root, so changes made through either field reach
   * the same view.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView ivCover;

  @NonNull
  public final RelativeLayout playerBack;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final View playerOverlay;

  private PlayerBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull AppCompatImageView ivCover, @NonNull RelativeLayout playerBack,
      @NonNull FrameLayout playerContainer, @NonNull View playerOverlay) {
    this.rootView = rootView;
    this.container = container;
    this.ivCover = ivCover;
    this.playerBack = playerBack;
    this.playerContainer = playerContainer;
    this.playerOverlay = playerOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.acy_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding2 bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // before any id is checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.iv_cover;
      AppCompatImageView ivCover = (AppCompatImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.player_back;
      RelativeLayout playerBack = (RelativeLayout) rootView.findViewById(id);
      if (playerBack == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = (FrameLayout) rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_overlay;
      // No cast is applied, so player_overlay may be any view type; only its absence fails.
      View playerOverlay = rootView.findViewById(id);
      if (playerOverlay == null) {
        break missingId;
      }

      return new PlayerBinding2((FrameLayout) rootView, container, ivCover, playerBack,
          playerContainer, playerOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
