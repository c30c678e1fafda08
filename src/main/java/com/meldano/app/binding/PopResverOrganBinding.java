/*
 * Binds the pop_resever_organ layout, whose root is a FrameLayout, to twenty-two public view
 * fields for buttons, icons, text, an input box, two LinearLayouts, a CardView and a StateLayout.
 * inflate produces the tree and hands its root to bind, which looks up each child by id in
 * declaration order and builds the binding only when all are present, otherwise throwing with the
 * first missing id. One field, rootFrame, is not looked up at all but is the root itself, so it
 * and getRoot return the same object.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.meldano.widget.cus.JustTextView;
import com.evvelio.alibx.StateLayout;

public final class PopResverOrganBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btn;

  @NonNull
  public final CardView cvHead;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final ImageView ivIcon1;

  @NonNull
  public final ImageView ivIcon2;

  @NonNull
  public final ImageView ivSucIcon;

  @NonNull
  public final LinearLayout lyContent;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final LinearLayout lySuc;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvSucDesc;

  @NonNull
  public final TextView tvSucTitle;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final JustTextView justTextViewFirst;

  @NonNull
  public final JustTextView justTextViewSecond;

  /**
   * Private so bindings come only from bind, which has already null-checked each argument;
   * argument order must match the call at the end of bind exactly, since several neighbours share
   * a type and a swap would still compile.
   */
  private PopResverOrganBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btn,
      @NonNull CardView cvHead, @NonNull EditText editText, @NonNull ImageView ivClose,
      @NonNull ImageView ivOption, @NonNull ImageView ivIcon1, @NonNull ImageView ivIcon2,
      @NonNull ImageView ivSucIcon, @NonNull LinearLayout lyContent, @NonNull FrameLayout rootFrame,
      @NonNull LinearLayout lySuc, @NonNull StateLayout stateLayout, @NonNull TextView tvFirst,
      @NonNull TextView tvSecond, @NonNull TextView tvContent1, @NonNull TextView tvContent2,
      @NonNull TextView tvSucDesc, @NonNull TextView tvSucTitle, @NonNull TextView tvTag,
      @NonNull TextView tvTitle, @NonNull JustTextView justTextViewFirst,
      @NonNull JustTextView justTextViewSecond) {
    this.rootView = rootView;
    this.btn = btn;
    this.cvHead = cvHead;
    this.editText = editText;
    this.ivClose = ivClose;
    this.ivOption = ivOption;
    this.ivIcon1 = ivIcon1;
    this.ivIcon2 = ivIcon2;
    this.ivSucIcon = ivSucIcon;
    this.lyContent = lyContent;
    this.rootFrame = rootFrame;
    this.lySuc = lySuc;
    this.stateLayout = stateLayout;
    this.tvFirst = tvFirst;
    this.tvSecond = tvSecond;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvSucDesc = tvSucDesc;
    this.tvSucTitle = tvSucTitle;
    this.tvTag = tvTag;
    this.tvTitle = tvTitle;
    this.justTextViewFirst = justTextViewFirst;
    this.justTextViewSecond = justTextViewSecond;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopResverOrganBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root's layout_ attributes unapplied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopResverOrganBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params during inflation; attaching is
    // done separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_resever_organ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopResverOrganBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.btn;
      MaterialButton btn = (MaterialButton) rootView.findViewById(id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.cv_head;
      CardView cvHead = (CardView) rootView.findViewById(id);
      if (cvHead == null) {
        break missingId;
      }

      // editText is the only EditText here; the cast fails if the layout puts a plain TextView
      // under this id.
      id = R.id.editText;
      EditText editText = (EditText) rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // The field ivOption is filled from the iv_icon id, so field name and id name differ here.
      id = R.id.iv_icon;
      ImageView ivOption = (ImageView) rootView.findViewById(id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.iv_icon1;
      ImageView ivIcon1 = (ImageView) rootView.findViewById(id);
      if (ivIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_icon2;
      ImageView ivIcon2 = (ImageView) rootView.findViewById(id);
      if (ivIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_suc_icon;
      ImageView ivSucIcon = (ImageView) rootView.findViewById(id);
      if (ivSucIcon == null) {
        break missingId;
      }

      id = R.id.ly_content;
      LinearLayout lyContent = (LinearLayout) rootView.findViewById(id);
      if (lyContent == null) {
        break missingId;
      }

      // rootFrame is the root cast rather than a lookup, so it needs no null check and cannot take
      // the error path; a root that is not a FrameLayout throws ClassCastException here, before
      // the remaining lookups run.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.ly_suc;
      LinearLayout lySuc = (LinearLayout) rootView.findViewById(id);
      if (lySuc == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = (StateLayout) rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      // The ids tv1 and tv2 feed the fields tvFirst and tvSecond.
      id = R.id.tv1;
      TextView tvFirst = (TextView) rootView.findViewById(id);
      if (tvFirst == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tvSecond = (TextView) rootView.findViewById(id);
      if (tvSecond == null) {
        break missingId;
      }

      id = R.id.tv_content1;
      TextView tvContent1 = (TextView) rootView.findViewById(id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = (TextView) rootView.findViewById(id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_suc_desc;
      TextView tvSucDesc = (TextView) rootView.findViewById(id);
      if (tvSucDesc == null) {
        break missingId;
      }

      id = R.id.tv_suc_title;
      TextView tvSucTitle = (TextView) rootView.findViewById(id);
      if (tvSucTitle == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = (TextView) rootView.findViewById(id);
      if (tvTag == null) {
        break missingId;
      }

      // This id comes from io.rong.imkit.R, not com.meldano.app.R, so the title view in the layout
      // must carry the id that class declares.
      id = io.rong.imkit.R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The two JustTextView lookups cast to a class from com.meldano.widget.cus, so the layout
      // must declare views of that type under these ids.
      id = R.id.justTextView_first;
      JustTextView justTextViewFirst = (JustTextView) rootView.findViewById(id);
      if (justTextViewFirst == null) {
        break missingId;
      }

      id = R.id.justTextView_second;
      JustTextView justTextViewSecond = (JustTextView) rootView.findViewById(id);
      if (justTextViewSecond == null) {
        break missingId;
      }

      // rootFrame and the first argument are the same object, cast twice, so both end up referring
      // to the root.
      return new PopResverOrganBinding((FrameLayout) rootView, btn, cvHead, editText, ivClose,
          ivOption, ivIcon1, ivIcon2, ivSucIcon, lyContent, rootFrame, lySuc, stateLayout, tvFirst,
          tvSecond, tvContent1, tvContent2, tvSucDesc, tvSucTitle, tvTag, tvTitle,
          justTextViewFirst, justTextViewSecond);
    }
    // id holds whichever lookup failed first; for example if both iv_close and tv_tag are missing,
    // iv_close is checked earlier, so the message names iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
