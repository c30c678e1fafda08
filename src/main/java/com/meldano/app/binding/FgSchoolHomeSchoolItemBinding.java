/*
 * Binds the fg_school_home_school_item layout, a LinearLayout root with fifteen child views
 * ranging from TextViews and CardViews to a FrameLayout and a plain View. Both inflate overloads
 * reduce to bind, which resolves each child by id in a fixed order, stops at the first null and
 * reports that id by name. Only when all fifteen are found does it call the private constructor.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class FgSchoolHomeSchoolItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the ac_bbs_container id. It is a LinearLayout distinct from rootView unless the root
   * itself carries that id, since findViewById also checks the view it is called on.
   */
  @NonNull
  public final LinearLayout acBbsContainer;

  /**
   * This field and the item* fields come from ids with the ac_bbs_detail_ prefix. The field names
   * drop that prefix, so search the layout by the full id.
   */
  @NonNull
  public final TextView alert;

  @NonNull
  public final TextView alertTitle;

  /**
   * Typed as AppCompatImageView, so the view under this id must be one or a subclass.
   */
  @NonNull
  public final AppCompatImageView collection;

  @NonNull
  public final TextView itemDesc;

  @NonNull
  public final TextView itemHot;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemScore;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemTopic;

  @NonNull
  public final CardView cvDesc;

  @NonNull
  public final CardView cvScore;

  @NonNull
  public final FrameLayout lyTmp;

  @NonNull
  public final AppCompatTextView tvStat;

  @NonNull
  public final View topLine;

  /**
   * Private, with bind as its only caller, so the non-null guarantee on every field rests on
   * bind's checks.
   */
  private FgSchoolHomeSchoolItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout acBbsContainer, @NonNull TextView alert, @NonNull TextView alertTitle,
      @NonNull AppCompatImageView collection, @NonNull TextView itemDesc, @NonNull TextView itemHot,
      @NonNull ImageView itemIcon, @NonNull TextView itemScore, @NonNull TextView itemTitle,
      @NonNull TextView itemTopic, @NonNull CardView cvDesc, @NonNull CardView cvScore,
      @NonNull FrameLayout lyTmp, @NonNull AppCompatTextView tvStat, @NonNull View topLine) {
    this.rootView = rootView;
    this.acBbsContainer = acBbsContainer;
    this.alert = alert;
    this.alertTitle = alertTitle;
    this.collection = collection;
    this.itemDesc = itemDesc;
    this.itemHot = itemHot;
    this.itemIcon = itemIcon;
    this.itemScore = itemScore;
    this.itemTitle = itemTitle;
    this.itemTopic = itemTopic;
    this.cvDesc = cvDesc;
    this.cvScore = cvScore;
    this.lyTmp = lyTmp;
    this.tvStat = tvStat;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgSchoolHomeSchoolItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the layout root's layout_ attributes have no parent to build
    // LayoutParams from and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgSchoolHomeSchoolItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is hard-coded false, so inflate returns this layout's root even when a parent
    // is given. Joining the parent happens just below.
    View root = inflater.inflate(R.layout.fg_school_home_school_item, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent throws here, so the two arguments must agree.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgSchoolHomeSchoolItemBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Lookup order decides which id is reported when several are missing. With both cv_desc and
    // tv_stat absent, the message names cv_desc because its check runs first.
    missingId: {
      id = R.id.ac_bbs_container;
      LinearLayout acBbsContainer = rootView.findViewById(id);
      if (acBbsContainer == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_alert;
      TextView alert = rootView.findViewById(id);
      if (alert == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_alert_title;
      TextView alertTitle = rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_collection;
      // A view of a different class under this id fails with ClassCastException at this assignment
      // rather than being reported as missing.
      AppCompatImageView collection = rootView.findViewById(id);
      if (collection == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_item_desc;
      TextView itemDesc = rootView.findViewById(id);
      if (itemDesc == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_item_hot;
      TextView itemHot = rootView.findViewById(id);
      if (itemHot == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_item_icon;
      ImageView itemIcon = rootView.findViewById(id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_item_score;
      TextView itemScore = rootView.findViewById(id);
      if (itemScore == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_item_title;
      TextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.ac_bbs_detail_item_topic;
      TextView itemTopic = rootView.findViewById(id);
      if (itemTopic == null) {
        break missingId;
      }

      id = R.id.cv_desc;
      CardView cvDesc = rootView.findViewById(id);
      if (cvDesc == null) {
        break missingId;
      }

      id = R.id.cv_score;
      CardView cvScore = rootView.findViewById(id);
      if (cvScore == null) {
        break missingId;
      }

      id = R.id.ly_tmp;
      FrameLayout lyTmp = rootView.findViewById(id);
      if (lyTmp == null) {
        break missingId;
      }

      id = R.id.tv_stat;
      AppCompatTextView tvStat = rootView.findViewById(id);
      if (tvStat == null) {
        break missingId;
      }

      // topLine is a plain View, so a view of any type with this id satisfies the check.
      id = R.id.v_top_line;
      View topLine = rootView.findViewById(id);
      if (topLine == null) {
        break missingId;
      }

      return new FgSchoolHomeSchoolItemBinding((LinearLayout) rootView, acBbsContainer, alert,
          alertTitle, collection, itemDesc, itemHot, itemIcon, itemScore, itemTitle, itemTopic,
          cvDesc, cvScore, lyTmp, tvStat, topLine);
    }
    // The message uses the full resource name. For example, a missing tv_stat shows up as
    // package:id/tv_stat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
