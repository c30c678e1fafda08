/*
 * Binds fg_home_member_holder_course, a LinearLayout root with a replace button and a container,
 * to typed fields. bind fetches the two children by id and exposes the root twice: once through
 * getRoot and once as rootLayout. Unlike some other bindings, it offers only the three-argument
 * inflate.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class FgHomeMemberHolderCourseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnReplace;

  @NonNull
  public final LinearLayout container;

  /**
   * Refers to the same object as rootView, the root itself, not to a separate child found by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private FgHomeMemberHolderCourseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnReplace, @NonNull LinearLayout container,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.btnReplace = btnReplace;
    this.container = container;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgHomeMemberHolderCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes layout params only; attachment happens below, and only if requested.
    View root = inflater.inflate(R.layout.fg_home_member_holder_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgHomeMemberHolderCourseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks btn_replace first, then container, so a layout missing both reports btn_replace.
    missingId: {
      id = R.id.btn_replace;
      LinearLayout btnReplace = rootView.findViewById(id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }


      // No lookup is needed because the root is this view, so this step cannot fail the
      // missing-view check; a non-LinearLayout root fails with ClassCastException instead.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FgHomeMemberHolderCourseBinding((LinearLayout) rootView, btnReplace, container,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
