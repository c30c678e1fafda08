/*
 * Holds direct references to the views of the evaluation detail layout, so screen code can set
 * text and listeners without repeated lookups. Either inflate overload builds the tree from the
 * layout resource and passes its root to bind. bind looks up each required ID in a fixed order
 * and, at the first lookup that returns null, skips to a NullPointerException naming that ID. The
 * groups named bad, good and normal share one shape, and the included error layout becomes a
 * nested ErrorViewBinding rather than a raw view.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * 点评详情
 */
public final class EvaluateDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the passed view to LinearLayout,
   * so binding a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The bad, good and normal groups each bind a LinearLayout, a plain View icon and TextViews
   * suffixed One to Four, found by IDs of the form btn_bad_*, btn_good_* and btn_normal_*.
   */
  @NonNull
  public final LinearLayout btnBad;

  @NonNull
  public final TextView btnBadFour;

  @NonNull
  public final View btnBadIcon;

  @NonNull
  public final TextView btnBadOne;

  @NonNull
  public final TextView btnBadThree;

  @NonNull
  public final TextView btnBadTwo;

  @NonNull
  public final LinearLayout btnGood;

  @NonNull
  public final TextView btnGoodFour;

  @NonNull
  public final View btnGoodIcon;

  @NonNull
  public final TextView btnGoodOne;

  @NonNull
  public final TextView btnGoodThree;

  @NonNull
  public final TextView btnGoodTwo;

  @NonNull
  public final LinearLayout btnNormal;

  @NonNull
  public final TextView btnNormalFour;

  @NonNull
  public final View btnNormalIcon;

  @NonNull
  public final TextView btnNormalOne;

  @NonNull
  public final TextView btnNormalThree;

  @NonNull
  public final TextView btnNormalTwo;

  /**
   * Found by R.id.tv_extra and checked right after the normal group, so its absence is reported
   * before any container ID is tried.
   */
  @NonNull
  public final TextView tvExtra;

  /**
   * A ScrollView found by R.id.container; containerBad, containerGood, containerNormal and
   * containerIcon are looked up from rootView too, not from inside this view.
   */
  @NonNull
  public final ScrollView container;

  @NonNull
  public final FrameLayout containerBad;

  @NonNull
  public final FrameLayout containerGood;

  @NonNull
  public final LinearLayout containerIcon;

  @NonNull
  public final FrameLayout containerNormal;

  /**
   * Not a raw view: bind finds the view with ID error and wraps it through ErrorViewBinding.bind,
   * so callers reach the included layout's children through this nested binding.
   */
  @NonNull
  public final ErrorViewBinding error;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitleMain;

  /**
   * Plain View found by R.id.v_div and checked last, so it is reported missing only when all 31
   * earlier lookups succeeded.
   */
  @NonNull
  public final View vDiv;

  /**
   * Private so instances come only from bind, which has already checked every argument for null;
   * it only stores references and does no lookups.
   */
  private EvaluateDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnBad,
      @NonNull TextView btnBadFour, @NonNull View btnBadIcon, @NonNull TextView btnBadOne,
      @NonNull TextView btnBadThree, @NonNull TextView btnBadTwo, @NonNull LinearLayout btnGood,
      @NonNull TextView btnGoodFour, @NonNull View btnGoodIcon, @NonNull TextView btnGoodOne,
      @NonNull TextView btnGoodThree, @NonNull TextView btnGoodTwo, @NonNull LinearLayout btnNormal,
      @NonNull TextView btnNormalFour, @NonNull View btnNormalIcon, @NonNull TextView btnNormalOne,
      @NonNull TextView btnNormalThree, @NonNull TextView btnNormalTwo, @NonNull TextView tvExtra,
      @NonNull ScrollView container, @NonNull FrameLayout containerBad,
      @NonNull FrameLayout containerGood, @NonNull LinearLayout containerIcon,
      @NonNull FrameLayout containerNormal, @NonNull ErrorViewBinding error,
      @NonNull ImageView ivPortrait, @NonNull Toolbar toolbar, @NonNull TextView tvDesc,
      @NonNull TextView tvNote, @NonNull TextView tvSubtitle, @NonNull TextView tvTitleMain,
      @NonNull View vDiv) {
    this.rootView = rootView;
    this.btnBad = btnBad;
    this.btnBadFour = btnBadFour;
    this.btnBadIcon = btnBadIcon;
    this.btnBadOne = btnBadOne;
    this.btnBadThree = btnBadThree;
    this.btnBadTwo = btnBadTwo;
    this.btnGood = btnGood;
    this.btnGoodFour = btnGoodFour;
    this.btnGoodIcon = btnGoodIcon;
    this.btnGoodOne = btnGoodOne;
    this.btnGoodThree = btnGoodThree;
    this.btnGoodTwo = btnGoodTwo;
    this.btnNormal = btnNormal;
    this.btnNormalFour = btnNormalFour;
    this.btnNormalIcon = btnNormalIcon;
    this.btnNormalOne = btnNormalOne;
    this.btnNormalThree = btnNormalThree;
    this.btnNormalTwo = btnNormalTwo;
    this.tvExtra = tvExtra;
    this.container = container;
    this.containerBad = containerBad;
    this.containerGood = containerGood;
    this.containerIcon = containerIcon;
    this.containerNormal = containerNormal;
    this.error = error;
    this.ivPortrait = ivPortrait;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvNote = tvNote;
    this.tvSubtitle = tvSubtitle;
    this.tvTitleMain = tvTitleMain;
    this.vDiv = vDiv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's layout_ attributes have no parent to resolve
   * against and the view stays detached until the caller adds it.
   */
  @NonNull
  public static EvaluateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvaluateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the layout root rather than
    // parent; when attachToParent is true the root is added below, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.acy_test_evaluate_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs 32 lookups in the declared order; id always holds the ID being tried, so a break leaves
   * the failing ID in it for the message after the block. A view with a matching ID anywhere under
   * rootView counts, not just direct children.
   */
  @NonNull
  public static EvaluateDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_bad;
      LinearLayout btnBad = rootView.findViewById(id);
      if (btnBad == null) {
        break missingId;
      }

      id = R.id.btn_bad_four;
      TextView btnBadFour = rootView.findViewById(id);
      if (btnBadFour == null) {
        break missingId;
      }

      id = R.id.btn_bad_icon;
      View btnBadIcon = rootView.findViewById(id);
      if (btnBadIcon == null) {
        break missingId;
      }

      id = R.id.btn_bad_one;
      TextView btnBadOne = rootView.findViewById(id);
      if (btnBadOne == null) {
        break missingId;
      }

      id = R.id.btn_bad_three;
      TextView btnBadThree = rootView.findViewById(id);
      if (btnBadThree == null) {
        break missingId;
      }

      id = R.id.btn_bad_two;
      TextView btnBadTwo = rootView.findViewById(id);
      if (btnBadTwo == null) {
        break missingId;
      }

      id = R.id.btn_good;
      LinearLayout btnGood = rootView.findViewById(id);
      if (btnGood == null) {
        break missingId;
      }

      id = R.id.btn_good_four;
      TextView btnGoodFour = rootView.findViewById(id);
      if (btnGoodFour == null) {
        break missingId;
      }

      id = R.id.btn_good_icon;
      View btnGoodIcon = rootView.findViewById(id);
      if (btnGoodIcon == null) {
        break missingId;
      }

      id = R.id.btn_good_one;
      TextView btnGoodOne = rootView.findViewById(id);
      if (btnGoodOne == null) {
        break missingId;
      }

      id = R.id.btn_good_three;
      TextView btnGoodThree = rootView.findViewById(id);
      if (btnGoodThree == null) {
        break missingId;
      }

      id = R.id.btn_good_two;
      TextView btnGoodTwo = rootView.findViewById(id);
      if (btnGoodTwo == null) {
        break missingId;
      }

      id = R.id.btn_normal;
      LinearLayout btnNormal = rootView.findViewById(id);
      if (btnNormal == null) {
        break missingId;
      }

      id = R.id.btn_normal_four;
      TextView btnNormalFour = rootView.findViewById(id);
      if (btnNormalFour == null) {
        break missingId;
      }

      id = R.id.btn_normal_icon;
      View btnNormalIcon = rootView.findViewById(id);
      if (btnNormalIcon == null) {
        break missingId;
      }

      id = R.id.btn_normal_one;
      TextView btnNormalOne = rootView.findViewById(id);
      if (btnNormalOne == null) {
        break missingId;
      }

      id = R.id.btn_normal_three;
      TextView btnNormalThree = rootView.findViewById(id);
      if (btnNormalThree == null) {
        break missingId;
      }

      id = R.id.btn_normal_two;
      TextView btnNormalTwo = rootView.findViewById(id);
      if (btnNormalTwo == null) {
        break missingId;
      }

      id = R.id.tv_extra;
      TextView tvExtra = rootView.findViewById(id);
      if (tvExtra == null) {
        break missingId;
      }

      id = R.id.container;
      ScrollView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_bad;
      FrameLayout containerBad = rootView.findViewById(id);
      if (containerBad == null) {
        break missingId;
      }

      id = R.id.container_good;
      FrameLayout containerGood = rootView.findViewById(id);
      if (containerGood == null) {
        break missingId;
      }

      id = R.id.container_icon;
      LinearLayout containerIcon = rootView.findViewById(id);
      if (containerIcon == null) {
        break missingId;
      }

      id = R.id.container_normal;
      FrameLayout containerNormal = rootView.findViewById(id);
      if (containerNormal == null) {
        break missingId;
      }

      // Only the included view's presence is checked here; its inner views are resolved by
      // ErrorViewBinding.bind on the next line before the remaining lookups continue.
      id = R.id.error;
      View error = rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }
      ErrorViewBinding binding_error = ErrorViewBinding.bind(error);

      id = R.id.iv_portrait;
      ImageView ivPortrait = rootView.findViewById(id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = rootView.findViewById(id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title_main;
      TextView tvTitleMain = rootView.findViewById(id);
      if (tvTitleMain == null) {
        break missingId;
      }

      id = R.id.v_div;
      View vDiv = rootView.findViewById(id);
      if (vDiv == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast assumes the layout root is a
      // LinearLayout, matching the return type of getRoot.
      return new EvaluateDetailBinding((LinearLayout) rootView, btnBad, btnBadFour, btnBadIcon,
          btnBadOne, btnBadThree, btnBadTwo, btnGood, btnGoodFour, btnGoodIcon, btnGoodOne,
          btnGoodThree, btnGoodTwo, btnNormal, btnNormalFour, btnNormalIcon, btnNormalOne,
          btnNormalThree, btnNormalTwo, tvExtra, container, containerBad, containerGood,
          containerIcon, containerNormal, binding_error, ivPortrait, toolbar, tvDesc, tvNote,
          tvSubtitle, tvTitleMain, vDiv);
    }
    // Example: if btn_good_icon is absent, lookups stop after btn_good_four, id still holds
    // R.id.btn_good_icon, and the message ends with its resource name in the
    // package:id/btn_good_icon form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
