/*
 * Renders a spacer whose height and background color come from the bound DividerStyle.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.view.ViewGroup;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseDetail.DividerStyle;

public class CourseDividerHolder extends BaseStyleHolder {
  private   DividerStyle data;
  private View divView;

  public CourseDividerHolder(View itemView) {
    super(itemView);
    this.divView = itemView.findViewById(R.id.div_container);
  }

  @Override
  public void bind(BaseStyle style) {
    this.data= (DividerStyle) style;
    ViewGroup.LayoutParams layoutParams = divView.getLayoutParams();
    // The height is written into the view's existing layout params, so data.height is taken as
    // pixels.
    layoutParams.height = data.height;
    divView.setBackgroundColor(data.color);
  }
}
