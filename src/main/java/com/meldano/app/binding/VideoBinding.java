/*
 * Looks up and holds the cover, title, user row, avatar and user name views of a card whose root
 * is a CardView. The inflate overloads inflate without attaching, add the root to the parent only
 * when asked, and hand off to bind. bind checks the five ids in order and throws
 * NullPointerException naming the first one missing. Each field is final and set once.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for R.layout.video: one video card of the find page.
 */
public final class VideoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  /**
   * This row groups the avatar and user name. It is bound as its own field so callers can act on
   * the whole row at once, for example to hide it or attach a listener.
   */
  @NonNull
  public final LinearLayout userLayout;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView userName;

  /**
   * The constructor is private, so instances exist only after all five lookups succeed, which
   * keeps every public field non-null.
   */
  private VideoBinding(@NonNull CardView rootView, @NonNull ImageView cover, @NonNull TextView title, @NonNull LinearLayout userLayout, @NonNull ImageView avatar, @NonNull TextView userName) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.userLayout = userLayout;
    this.avatar = avatar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the CardView. When attachToParent is true, parent must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and reaching the
    // exception with the failing id.
    missingId: {
      id = R.id.cover;
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_layout;
      LinearLayout userLayout = rootView.findViewById(id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires a CardView root. Any other root class throws ClassCastException once the
      // lookups pass.
      return new VideoBinding((CardView) rootView, cover, title, userLayout, avatar, userName);
    }
    // This is reached only after a break. The int id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
