/*
 * Gives typed access to six child views of the holder_evaluate_list2 layout, whose root must be a
 * LinearLayout. inflate creates the view tree unattached and passes it to bind, which looks each
 * child up by id and stores it in a final field, so later code reads the views without searching
 * the tree again. A layout lacking one of the ids fails at bind time with a NullPointerException
 * naming that id.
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
import com.meldano.app.control.RatingBarNoTouch;

public final class EvaluateList2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvExtra2;

  @NonNull
  public final RatingBarNoTouch vRate;

  /**
   * Private, and called only from bind after every lookup has succeeded, so none of the fields is
   * ever null.
   */
  private EvaluateList2Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvContent, @NonNull TextView tvExtra, @NonNull TextView tvSource,
      @NonNull TextView tvExtra2, @NonNull RatingBarNoTouch vRate) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
    this.tvExtra = tvExtra;
    this.tvSource = tvSource;
    this.tvExtra2 = tvExtra2;
    this.vRate = vRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvaluateList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root layout params from the
    // parent while returning the root itself rather than the parent; the addView below attaches it
    // only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.holder_evaluate_list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvaluateList2Binding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    // Lookups run in this fixed order, so when several ids are absent the message names only the
    // first, e.g. a layout missing both tv_extra and v_rate reports tv_extra.
    missingId: {
      id = R.id.iv_icon;
      // Only a null result is reported by id; a view found with another class makes the cast throw
      // ClassCastException instead.
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_extra;
      TextView tvExtra = (TextView) rootView.findViewById(id);
      if (tvExtra == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = (TextView) rootView.findViewById(id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_extra2;
      TextView tvExtra2 = (TextView) rootView.findViewById(id);
      if (tvExtra2 == null) {
        break missingId;
      }

      id = R.id.v_rate;
      RatingBarNoTouch vRate = (RatingBarNoTouch) rootView.findViewById(id);
      if (vRate == null) {
        break missingId;
      }

      return new EvaluateList2Binding((LinearLayout) rootView, ivIcon, tvContent, tvExtra, tvSource,
          tvExtra2, vRate);
    }
    // getResourceName turns the int left in id into its full resource name, so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
