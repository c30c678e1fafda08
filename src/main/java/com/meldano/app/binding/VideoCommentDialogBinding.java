/*
 * Binds dialog_video_comment: a FrameLayout root holding a comment EditText, four image views, a
 * RelativeLayout under ly_bottom, a total-count text, and a refreshable list inside a state layout
 * with an EmptyView. inflate builds the tree and passes it to bind. bind requires all eleven
 * children, checked in the order the constructor takes them, and throws a NullPointerException
 * naming the first ID it cannot find. The binding only holds references; it sets no listeners and
 * no text.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.meldano.app.ui.cus.EmptyView;
import com.evvelio.alibx.StateLayout;

public final class VideoCommentDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSecond;

  @NonNull
  public final ImageView ivThird;

  @NonNull
  public final ImageView ivFourth;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView totalNumText;

  @NonNull
  public final EmptyView emptyView;

  private VideoCommentDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText editText,
      @NonNull ImageView ivClose, @NonNull ImageView ivSecond, @NonNull ImageView ivThird,
      @NonNull ImageView ivFourth, @NonNull RelativeLayout bottomLayout,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout smartRefreshLayout,
      @NonNull StateLayout stateLayout, @NonNull TextView totalNumText,
      @NonNull EmptyView emptyView) {
    this.rootView = rootView;
    this.editText = editText;
    this.ivClose = ivClose;
    this.ivSecond = ivSecond;
    this.ivThird = ivThird;
    this.ivFourth = ivFourth;
    this.bottomLayout = bottomLayout;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateLayout = stateLayout;
    this.totalNumText = totalNumText;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_video_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCommentDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup searches the whole tree from the root, so views nested inside ly_bottom or
      // the state layout are found without first fetching their parents.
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

      id = R.id.iv_second;
      ImageView ivSecond = (ImageView) rootView.findViewById(id);
      if (ivSecond == null) {
        break missingId;
      }

      id = R.id.iv_third;
      ImageView ivThird = (ImageView) rootView.findViewById(id);
      if (ivThird == null) {
        break missingId;
      }

      id = R.id.iv_fourth;
      ImageView ivFourth = (ImageView) rootView.findViewById(id);
      if (ivFourth == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = (StateLayout) rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tv_total_num;
      TextView totalNumText = (TextView) rootView.findViewById(id);
      if (totalNumText == null) {
        break missingId;
      }

      // v_empty must be an EmptyView from com.meldano.app.ui.cus. A different view type under that
      // ID throws ClassCastException instead of reaching the missing-ID path.
      id = R.id.v_empty;
      EmptyView emptyView = (EmptyView) rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all eleven lookups succeed. A root of another
      // type therefore fails with ClassCastException here.
      return new VideoCommentDialogBinding((FrameLayout) rootView, editText, ivClose, ivSecond,
          ivThird, ivFourth, bottomLayout, recyclerView, smartRefreshLayout, stateLayout,
          totalNumText, emptyView);
    }
    // For example, if only tv_total_num is absent, the first nine lookups pass and the message
    // ends with id/tv_total_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
