/*
 * Binds the fg_main_news_item layout, rooted in a FrameLayout, to a description, an icon frame, a
 * TextView under fragment_comment_item_img, a divider, a title and an image. bind looks up six
 * children in order and also exposes the root a second time as container. A missing child ends the
 * block and throws a NullPointerException naming its id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class NewsItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView descText;

  public final FrameLayout iconLayout;

  public final TextView imageText;

  public final View divider;

  public final FrameLayout container;

  public final TextView titleText;

  public final ImageView image;

  private NewsItemBinding(FrameLayout rootView, TextView descText,
      FrameLayout iconLayout, TextView imageText, View divider,
      FrameLayout container, TextView titleText, ImageView image) {
    this.rootView = rootView;
    this.descText = descText;
    this.iconLayout = iconLayout;
    this.imageText = imageText;
    this.divider = divider;
    this.container = container;
    this.titleText = titleText;
    this.image = image;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static NewsItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fg_main_news_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewsItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_comment_item_desc;
      TextView descText = (TextView) rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.fragment_comment_item_icon;
      FrameLayout iconLayout = (FrameLayout) rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      // fragment_comment_item_img is cast to TextView, not ImageView. The ImageView field is
      // filled from iv_secondary further down.
      id = R.id.fragment_comment_item_img;
      TextView imageText = (TextView) rootView.findViewById(id);
      if (imageText == null) {
        break missingId;
      }

      id = R.id.fragment_comment_item_line;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // container is the root view cast to FrameLayout rather than the result of a lookup, so it
      // can never be missing and needs no id. It is the same object that getRoot returns.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.fragment_comment_item_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.iv_secondary;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      return new NewsItemBinding((FrameLayout) rootView, descText, iconLayout, imageText, divider,
          container, titleText, image);
    }
    // The container step leaves id unchanged. So if the title is missing after that step, id holds
    // fragment_comment_item_title and not an earlier value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
