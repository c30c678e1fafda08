/*
 * Exposes a button text, an icon and a RelativeLayout from a LinearLayout-rooted view, plus the
 * root itself under a second name. bind finds the three children by id and then reuses the root as
 * lyContent, so lyContent and the value of getRoot are one object.
 */
package com.meldano.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class ErrorViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorBtn;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final RelativeLayout lyHomeRoot;

  @NonNull
  public final LinearLayout lyContent;

  private ErrorViewBinding(@NonNull LinearLayout rootView, @NonNull TextView errorBtn,
      @NonNull ImageView errorIcon, @NonNull RelativeLayout lyHomeRoot,
      @NonNull LinearLayout lyContent) {
    this.rootView = rootView;
    this.errorBtn = errorBtn;
    this.errorIcon = errorIcon;
    this.lyHomeRoot = lyHomeRoot;
    this.lyContent = lyContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.error_btn;
      TextView errorBtn = rootView.findViewById(id);
      if (errorBtn == null) {
        break missingId;
      }

      id = R.id.error_icon;
      ImageView errorIcon = rootView.findViewById(id);
      if (errorIcon == null) {
        break missingId;
      }

      // The RelativeLayout stored as lyHomeRoot is found under the id fg_home_lv_root, so a change
      // to either name needs the matching change on the other side.
      id = R.id.fg_home_lv_root;
      RelativeLayout lyHomeRoot = rootView.findViewById(id);
      if (lyHomeRoot == null) {
        break missingId;
      }

      // No lookup here: the root itself becomes lyContent. This cast throws ClassCastException if
      // the root is not a LinearLayout, the same condition the cast on the next statement
      // requires.
      LinearLayout lyContent = (LinearLayout) rootView;

      return new ErrorViewBinding((LinearLayout) rootView, errorBtn, errorIcon, lyHomeRoot,
          lyContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
