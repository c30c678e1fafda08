/*
 * Binds the empty_view_organ layout: a button, an image and a title. inflateInto inflates the
 * layout straight into the given parent and then calls bind on that parent. As a result, lookups
 * search the whole parent and getRoot returns the parent, not a separate inflated root.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

import java.util.Objects;

public final class EmptyViewOrganBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatButton modifyButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView titleText;

  private EmptyViewOrganBinding(@NonNull View rootView, @NonNull AppCompatButton modifyButton,
      @NonNull AppCompatImageView imageView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.modifyButton = modifyButton;
    this.imageView = imageView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewOrganBinding inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent, this two-argument inflate attaches the new views and returns the
    // parent itself, which is why the binding is built from parent.
    inflater.inflate(R.layout.empty_view_organ, parent);
    return bind(parent);
  }

  @NonNull
  public static EmptyViewOrganBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_modify;
      AppCompatButton modifyButton = (AppCompatButton) rootView.findViewById(id);
      if (modifyButton == null) {
        break missingId;
      }

      // Because the search covers the whole parent, any other view in parent that already carries
      // one of these IDs may be returned instead of the newly inflated child.
      id = R.id.image_view;
      AppCompatImageView imageView = (AppCompatImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = io.rong.imkit.R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new EmptyViewOrganBinding(rootView, modifyButton, imageView, titleText);
    }
    // The exception names the first missing ID in the order btn_modify, image_view, tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
