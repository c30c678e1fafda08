/*
 * Binds the holder_teacher_top3 layout: a ConstraintLayout root with a MaterialButton, a
 * ShapeableImageView, two AppCompatTextViews, a plain View and an AppCompatImageView. inflate
 * creates the tree without attaching it, adds it to parent when asked, and passes the root to
 * bind. bind looks up each child by id in field order and builds the binding only after all six
 * are found. A missing child ends the search with a NullPointerException naming its id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meldano.app.R;

public final class TeacherTop3HolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btn;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvLabel;

  /**
   * Declared as plain View, so a widget of any type with id v_line satisfies bind without a cast
   * failure.
   */
  @NonNull
  public final View vLine;

  /**
   * Unlike vLine, v_sub must be an AppCompatImageView or a subclass, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView vSub;

  private TeacherTop3HolderBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btn,
      @NonNull ShapeableImageView image, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvLabel, @NonNull View vLine, @NonNull AppCompatImageView vSub) {
    this.rootView = rootView;
    this.btn = btn;
    this.image = image;
    this.tvDesc = tvDesc;
    this.tvLabel = tvLabel;
    this.vLine = vLine;
    this.vSub = vSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeacherTop3HolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than parent, which is what
    // bind has to receive. A true flag with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.holder_teacher_top3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeacherTop3HolderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.btn;
      MaterialButton btn = rootView.findViewById(id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.image;
      ShapeableImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_label;
      AppCompatTextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_sub;
      AppCompatImageView vSub = rootView.findViewById(id);
      if (vSub == null) {
        break missingId;
      }

      return new TeacherTop3HolderBinding((ConstraintLayout) rootView, btn, image, tvDesc,
          tvLabel, vLine, vSub);
    }
    // getResourceName renders the failing id as package:type/entry. For example, the name ends in
    // id/tv_label when only that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
