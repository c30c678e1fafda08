/*
 * Binds the views of the player2 layout: a FrameLayout root, three LinearLayout or FrameLayout
 * bars and groups, six ImageViews, three TextViews, a VideoProgress and a ProgressBar. inflate
 * builds the tree and passes its root to bind. bind first takes the root itself as playerRoot,
 * then looks up thirteen children by id in order, breaking to a shared error path at the first
 * missing one. Only when all are found does it build the binding, in which rootView and playerRoot
 * are the same FrameLayout.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.clplayer.VideoProgress;

public final class PlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, so both names reach the layout root.
   */
  @NonNull
  public final FrameLayout playerRoot;

  @NonNull
  public final LinearLayout playFullscreenFinger;

  @NonNull
  public final TextView playFullscreenFingerContent;

  @NonNull
  public final ImageView playFullscreenFingerIcon;

  @NonNull
  public final ImageView playerBack;

  @NonNull
  public final LinearLayout playerBottombar;

  @NonNull
  public final ImageView playerCover;

  @NonNull
  public final FrameLayout playerMidbar;

  @NonNull
  public final ImageView playerPlay;

  @NonNull
  public final VideoProgress playerProgress;

  @NonNull
  public final ImageView playerScreen;

  @NonNull
  public final TextView playerTimeLeft;

  @NonNull
  public final TextView playerTimeRight;

  @NonNull
  public final ProgressBar playerWait;

  private PlayerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout playerRoot,
      @NonNull LinearLayout playFullscreenFinger,
      @NonNull TextView playFullscreenFingerContent, @NonNull ImageView playFullscreenFingerIcon,
      @NonNull ImageView playerBack, @NonNull LinearLayout playerBottombar,
      @NonNull ImageView playerCover, @NonNull FrameLayout playerMidbar,
      @NonNull ImageView playerPlay, @NonNull VideoProgress playerProgress,
      @NonNull ImageView playerScreen, @NonNull TextView playerTimeLeft,
      @NonNull TextView playerTimeRight, @NonNull ProgressBar playerWait) {
    this.rootView = rootView;
    this.playerRoot = playerRoot;
    this.playFullscreenFinger = playFullscreenFinger;
    this.playFullscreenFingerContent = playFullscreenFingerContent;
    this.playFullscreenFingerIcon = playFullscreenFingerIcon;
    this.playerBack = playerBack;
    this.playerBottombar = playerBottombar;
    this.playerCover = playerCover;
    this.playerMidbar = playerMidbar;
    this.playerPlay = playerPlay;
    this.playerProgress = playerProgress;
    this.playerScreen = playerScreen;
    this.playerTimeLeft = playerTimeLeft;
    this.playerTimeRight = playerTimeRight;
    this.playerWait = playerWait;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, and addView attaches the root only when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.player2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException at once rather than at the final cast. id is still unassigned here,
      // which compiles because no break comes before its first assignment.
      FrameLayout playerRoot = (FrameLayout) rootView;

      id = R.id.play_fullscreen_finger;
      // The fullscreen_finger group and its content and icon are each looked up from the root.
      // Binding therefore succeeds wherever they sit in the tree, nested in one another or not.
      LinearLayout playFullscreenFinger = rootView.findViewById(id);
      if (playFullscreenFinger == null) {
        break missingId;
      }

      id = R.id.play_fullscreen_finger_content;
      TextView playFullscreenFingerContent = rootView.findViewById(id);
      if (playFullscreenFingerContent == null) {
        break missingId;
      }

      id = R.id.play_fullscreen_finger_icon;
      ImageView playFullscreenFingerIcon = rootView.findViewById(id);
      if (playFullscreenFingerIcon == null) {
        break missingId;
      }

      id = R.id.player_back;
      ImageView playerBack = rootView.findViewById(id);
      if (playerBack == null) {
        break missingId;
      }

      id = R.id.player_bottombar;
      LinearLayout playerBottombar = rootView.findViewById(id);
      if (playerBottombar == null) {
        break missingId;
      }

      id = R.id.player_cover;
      ImageView playerCover = rootView.findViewById(id);
      if (playerCover == null) {
        break missingId;
      }

      id = R.id.player_midbar;
      // player_midbar must be a FrameLayout, and a view of any other type under this id throws
      // ClassCastException.
      FrameLayout playerMidbar = rootView.findViewById(id);
      if (playerMidbar == null) {
        break missingId;
      }

      id = R.id.player_play;
      ImageView playerPlay = rootView.findViewById(id);
      if (playerPlay == null) {
        break missingId;
      }

      // The view must be a com.meldano.app.clplayer.VideoProgress, or the assignment throws
      // ClassCastException.
      id = R.id.player_progress;
      VideoProgress playerProgress = rootView.findViewById(id);
      if (playerProgress == null) {
        break missingId;
      }

      id = R.id.player_screen;
      ImageView playerScreen = rootView.findViewById(id);
      if (playerScreen == null) {
        break missingId;
      }

      id = R.id.player_time_left;
      TextView playerTimeLeft = rootView.findViewById(id);
      if (playerTimeLeft == null) {
        break missingId;
      }

      id = R.id.player_time_right;
      TextView playerTimeRight = rootView.findViewById(id);
      if (playerTimeRight == null) {
        break missingId;
      }

      id = R.id.player_wait;
      // This is the last lookup. If only player_wait is missing, id holds R.id.player_wait when
      // the block is left.
      ProgressBar playerWait = rootView.findViewById(id);
      if (playerWait == null) {
        break missingId;
      }

      // rootView and playerRoot receive the same FrameLayout. The repeated cast cannot fail here
      // because the first one already succeeded.
      return new PlayerBinding((FrameLayout) rootView, playerRoot, playFullscreenFinger,
          playFullscreenFingerContent, playFullscreenFingerIcon, playerBack, playerBottombar,
          playerCover, playerMidbar, playerPlay, playerProgress, playerScreen, playerTimeLeft,
          playerTimeRight, playerWait);
    }
    // Reached only through a break, after which id names the missing view. getResourceName turns
    // it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
