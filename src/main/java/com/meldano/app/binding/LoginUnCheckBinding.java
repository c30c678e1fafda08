/*
 * Wraps the pop_login_un_check layout, giving typed access to the CardView with ID cv_title and to
 * the root RelativeLayout, which is exposed both through getRoot and as container. The
 * one-argument inflate creates a detached tree, while the three-argument one may attach it to a
 * parent. Both end in bind, which checks that cv_title exists before building the instance.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

/**
 * Binding for pop_login_un_check.xml
 */
public final class LoginUnCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CardView titleCard;

  @NonNull
  public final RelativeLayout container;

  private LoginUnCheckBinding(@NonNull RelativeLayout rootView, @NonNull CardView titleCard,
      @NonNull RelativeLayout container) {
    this.root = rootView;
    this.titleCard = titleCard;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoginUnCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's layout params from, and
    // the returned root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginUnCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_login_un_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginUnCheckBinding bind(@NonNull View rootView) {
    int id;
    // Only cv_title is looked up; if it is absent, id still holds it, so the exception text is the
    // fixed prefix followed by that ID's resource name.
    missingId: {
      id = R.id.cv_title;
      CardView titleCard = rootView.findViewById(id);
      if (titleCard == null) {
        break missingId;
      }

      // The container is the root itself, so no lookup is needed, but the root must be a
      // RelativeLayout or the cast throws.
      RelativeLayout container = (RelativeLayout) rootView;

      return new LoginUnCheckBinding((RelativeLayout) rootView, titleCard, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
