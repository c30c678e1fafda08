/*
 * Looks up and holds the nine child views of a teacher card whose root is a LinearLayout. Both
 * inflate paths inflate without attaching, optionally add the root to the parent, and then call
 * bind. bind tries each id in a fixed order and stops at the first missing one. That id is kept in
 * a local so the thrown NullPointerException can name it. Once built, the binding is only a set of
 * final view references.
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
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for R.layout.item_teacher: one teacher card of the test level page.
 */
public final class ItemTeacherBinding implements ViewBinding {
  /**
   * This is the layout's own LinearLayout root, which bind receives and casts.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView localView;

  @NonNull
  public final TextView reservationView;

  /**
   * The card has exactly three fixed member avatar slots. Showing a different number of avatars
   * means hiding views, because no views are created here.
   */
  @NonNull
  public final ImageView memberAvatarFirst;

  @NonNull
  public final ImageView memberAvatarSecond;

  @NonNull
  public final ImageView memberAvatarThird;

  /**
   * This is a container that callers can fill with their own child views. bind only checks that it
   * exists.
   */
  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final ImageView subscribedBadge;

  /**
   * The constructor is private, so only a bind in which all nine lookups succeeded can produce an
   * instance. That makes every public field non-null.
   */
  private ItemTeacherBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarView, @NonNull TextView nameView, @NonNull TextView localView, @NonNull TextView reservationView, @NonNull ImageView memberAvatarFirst, @NonNull ImageView memberAvatarSecond, @NonNull ImageView memberAvatarThird, @NonNull LinearLayout itemsContainer, @NonNull ImageView subscribedBadge) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.localView = localView;
    this.reservationView = reservationView;
    this.memberAvatarFirst = memberAvatarFirst;
    this.memberAvatarSecond = memberAvatarSecond;
    this.memberAvatarThird = memberAvatarThird;
    this.itemsContainer = itemsContainer;
    this.subscribedBadge = subscribedBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's LinearLayout. When attachToParent is true, parent
    // must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.item_teacher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeacherBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this labeled block early, skips the constructor and reaches the exception
    // code with id still set to the failed lookup.
    missingId: {
      // The order of lookups decides which id is reported when several are missing: only the first
      // missing one in this sequence is named.
      id = R.id.avatar_view;
      ImageView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = rootView.findViewById(id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.local_view;
      TextView localView = rootView.findViewById(id);
      if (localView == null) {
        break missingId;
      }

      id = R.id.reservation_view;
      TextView reservationView = rootView.findViewById(id);
      if (reservationView == null) {
        break missingId;
      }

      id = R.id.member_avatar_first;
      ImageView memberAvatarFirst = rootView.findViewById(id);
      if (memberAvatarFirst == null) {
        break missingId;
      }

      id = R.id.member_avatar_second;
      ImageView memberAvatarSecond = rootView.findViewById(id);
      if (memberAvatarSecond == null) {
        break missingId;
      }

      id = R.id.member_avatar_third;
      ImageView memberAvatarThird = rootView.findViewById(id);
      if (memberAvatarThird == null) {
        break missingId;
      }

      id = R.id.items_container;
      LinearLayout itemsContainer = rootView.findViewById(id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.subscribed_badge;
      ImageView subscribedBadge = rootView.findViewById(id);
      if (subscribedBadge == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. A root of any other class throws
      // ClassCastException here.
      return new ItemTeacherBinding((LinearLayout) rootView, avatarView, nameView, localView, reservationView, memberAvatarFirst, memberAvatarSecond, memberAvatarThird, itemsContainer, subscribedBadge);
    }
    // This runs only after a break. getResourceName gives the readable name of the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
