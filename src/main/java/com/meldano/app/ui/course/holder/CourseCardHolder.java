/*
 * Binds one enrolled-course card: title, optional introduction, a progress line and two outlined
 * buttons. The constructor finds the views and styles the buttons. bind stores the MyCourseStyle
 * that the shared click listener reads later, so a click acts on whichever item was bound last.
 * The go button opens the course URL in a web view. The evaluate button either opens the
 * evaluation form activity, pre-filled through its static fields, or opens the existing
 * evaluation's URL, depending on evaluateId.
 */
package com.meldano.app.ui.course.holder;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseStyleParser.MyCourseStyle;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.order.ACAddEvaluate;
import com.meldano.widget.ktx.DrawableKt;

public class CourseCardHolder extends BaseStyleHolder {
  private MyCourseStyle style;
  private  View itemView;
  private TextView titleView;

  public CourseCardHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    titleView = itemView.findViewById(R.id.course_holder_title);
    contentView = this.itemView.findViewById(R.id.course_holder_content);
    detailView = this.itemView.findViewById(R.id.course_holder_detail);
    goView = this.itemView.findViewById(R.id.course_holder_go);
    evaluateView = this.itemView.findViewById(R.id.course_holder_evaluate);

    // Both buttons share a 16dp corner radius and a 0.5dp stroke, converted to pixels once. Only
    // the stroke color differs: blue for go, red for evaluate.
    int r = DrawableKt.dpToPx(16.0f);
    int sw = DrawableKt.dpToPx(0.5f);
    goView.setBackground(DrawableKt.applyShape(new GradientDrawable(), drawable -> {
      drawable.setStroke(sw, 0xff0a84ff);
      drawable.setCornerRadius(r);
      return null;
    }));
    evaluateView.setBackground(DrawableKt.applyShape(new GradientDrawable(), drawable -> {
      drawable.setStroke(sw, 0xfffe4a4a);
      drawable.setCornerRadius(r);
      return null;
    }));

    // clickListener has a field initializer, so it is already assigned when this constructor body
    // runs, even though it is declared further down.
    goView.setOnClickListener(clickListener);
    evaluateView.setOnClickListener(clickListener);

  }

  /**
   * An evaluateId of "0" means no evaluation exists yet and shows the label for writing one; any
   * other value shows the label for viewing it. bind must have run first, because this reads
   * style.
   */
  public void refreshEvaluateText(){
    if(TextUtils.equals(style.evaluateId, "0")){
      evaluateView.setText("评价");
    }else{
      evaluateView.setText("查看评价");
    }

  }

  private TextView contentView;
  private  TextView detailView;
  private TextView goView;
  private TextView evaluateView;


  @Override
  public void bind(BaseStyle style) {
    this.style= (MyCourseStyle)style;
    titleView.setText(this.style.name);

    if(TextUtils.isEmpty(this.style.introduction)){
      contentView.setVisibility(View.GONE);
    }else{
      contentView.setVisibility(View.VISIBLE);
      contentView.setText(this.style.introduction);
    }

  refreshEvaluateText();

    // x and y are placeholders: chapterNumber "12" and finishNumber "3" give 共12课，已完成3课程.
    String s = "共x课，已完成y课程";
    s=s.replace("x",this.style.chapterNumber).replace("y", this.style.finishNumber);
    detailView.setText(s);

  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if(v==goView){
        DeepLinkRouter.openWebViewWithUrl(v.getContext(),style.url, "");
      }else if(v==evaluateView){
        // This uses the same "0" test as refreshEvaluateText on the same style, so the button's
        // label and its action agree.
        if(TextUtils.equals(style.evaluateId, "0")){
          // The form gets the teacher data through static fields, not intent extras. All of them
          // are set before startActivity so they are in place when the activity starts.
          ACAddEvaluate.prefilled = true;
          ACAddEvaluate.teacherName=style.name;
          ACAddEvaluate.teacherId=style.id;
          ACAddEvaluate.evaluateCount=style.evaluateNumber;
          ACAddEvaluate.teacherAvatar=style.avatar;
          ACAddEvaluate.returnUrl=style.evaluateUrl;
          ACAddEvaluate.teacherScore = style.evaluateAverage;
          Intent intent = new Intent(v.getContext(), ACAddEvaluate.class);
          // 启动Activity
          v.getContext().startActivity(intent);

        }else{
          DeepLinkRouter.openWebViewWithUrl(v.getContext(),style.evaluateUrl, "");
        }
      }
    }
  };
}
