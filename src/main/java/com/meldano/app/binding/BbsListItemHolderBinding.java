/*
 * Wraps the root of the holder_bbs_list_item layout, which must itself be a BbsListItem, so
 * callers get the item view with its own type instead of a plain View. inflate builds the view and
 * hands it to bind, which only checks for null and casts; no child views are looked up by id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.control.listviewitem.BbsListItem;

public final class BbsListItemHolderBinding implements ViewBinding {
  @NonNull
  private final BbsListItem rootView;

  @NonNull
  public final BbsListItem bbsListItem;

  private BbsListItemHolderBinding(@NonNull BbsListItem rootView,
      @NonNull BbsListItem bbsListItem) {
    this.rootView = rootView;
    this.bbsListItem = bbsListItem;
  }

  @Override
  @NonNull
  public BbsListItem getRoot() {
    return rootView;
  }

  @NonNull
  public static BbsListItemHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater give the root the parent's layout
    // params yet still return the root itself; if attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.holder_bbs_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BbsListItemHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields end up holding the same object, and a root of any other type makes this cast
    // throw ClassCastException.
    BbsListItem bbsListItem = (BbsListItem) rootView;

    return new BbsListItemHolderBinding((BbsListItem) rootView, bbsListItem);
  }
}
