/*
 * Binds the playback views of R.layout.video_view_bbs under a CardView root: a click mask, a
 * duration text, a loading image, a progress bar and a start button. inflate creates the root
 * detached, attaches it if asked, and passes it to bind. bind looks the five children up in a
 * fixed order. It builds the binding only when all five are present, and otherwise throws with the
 * resource name of the first missing id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class VideoViewBbsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Bound from R.id.bbs_duration.
   */
  @NonNull
  public final AppCompatTextView duration;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatImageView startButton;

  /**
   * Bound from R.id.bbs_click_mask and typed as a plain View. It is looked up first, although it
   * is declared last.
   */
  @NonNull
  public final View clickMask;

  /**
   * Parameter order follows bind's lookup order, not the field declaration order.
   */
  private VideoViewBbsBinding(@NonNull CardView rootView, @NonNull View clickMask,
      @NonNull AppCompatTextView duration, @NonNull ImageView loading,
      @NonNull ProgressBar progressBar, @NonNull AppCompatImageView startButton) {
    this.rootView = rootView;
    this.clickMask = clickMask;
    this.duration = duration;
    this.loading = loading;
    this.progressBar = progressBar;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoViewBbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.video_view_bbs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoViewBbsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // All five ids carry the bbs_ prefix. If bbs_loading and bbs_start are both missing, id stops
    // at R.id.bbs_loading and the progress bar and start lookups are skipped.
    missingId: {
      id = R.id.bbs_click_mask;
      View clickMask = rootView.findViewById(id);
      if (clickMask == null) {
        break missingId;
      }

      id = R.id.bbs_duration;
      AppCompatTextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.bbs_loading;
      ImageView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.bbs_progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.bbs_start;
      AppCompatImageView startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      // The CardView cast comes after all lookups, so a wrong root type gives ClassCastException,
      // not the missing-view error.
      return new VideoViewBbsBinding((CardView) rootView, clickMask, duration, loading, progressBar,
          startButton);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
