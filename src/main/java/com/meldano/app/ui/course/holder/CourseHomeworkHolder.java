/*
 * Lists a task group's homework as rows inside a LinearLayout. bind sets the title and rebuilds
 * the rows from the bound TaskListStyle. Each row is a HomeworkItem held in the items cache and
 * reused on later binds, so a row is inflated only when a list is longer than any bound before.
 * Each row shows a status chip that depends on isTask, and submitted work opens its URL in a web
 * view.
 */
package com.meldano.app.ui.course.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CourseStyleParser.TaskItemStyle;
import com.meldano.app.ui.course.mode.CourseStyleParser.TaskListStyle;
import com.meldano.app.ui.home.DeepLinkRouter;

import java.util.ArrayList;

public class CourseHomeworkHolder extends BaseStyleHolder {
  private  View itemView;
  private TextView titleView;
  private LinearLayout container;
  private TaskListStyle style;

  public CourseHomeworkHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    titleView = itemView.findViewById(R.id.course_holder_title);
    container = this.itemView.findViewById(R.id.course_holder_container);
  }

  @Override
  public void bind(BaseStyle style) {
    this.style= (TaskListStyle)style;
    titleView.setText(this.style.name);
    renderItems();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Detaching drops the row views from the container. The HomeworkItem objects stay cached for
    // the next bind.
    container.removeAllViews();
  }

  /**
   * This grows to the longest task list bound so far and is never trimmed; extra entries stay
   * unused.
   */
  private ArrayList<HomeworkItem> items = new ArrayList<>();

  private void renderItems(){
    // The old rows must be removed first. A reused row view would otherwise still have this
    // container as its parent, and addView throws for a view that already has one. A null or empty
    // task list leaves the container empty.
    container.removeAllViews();
    if(this.style.tasks==null||this.style.tasks.size()<=0) return;
    HomeworkItem item;
    for(int i  = 0;i<this.style.tasks.size();i++){
      if(i<items.size()){
        item= items.get(i);
      }else{
        item=new HomeworkItem(itemView.getContext());
        items.add(item);
      }
      item.bind(this.style.tasks.get(i));
      // Only the last row hides its divider. With three tasks, rows 0 and 1 show it and row 2 does
      // not.
      if(i==this.style.tasks.size()-1){
        item.dividerView.setVisibility(View.GONE);
      }else{
        item.dividerView.setVisibility(View.VISIBLE);
      }
      container.addView(item.view);
    }

  }

  private class HomeworkItem{
    public View view;
    public TextView nameView;
    public TextView goView;
    public CardView cardView;
    public View dividerView;

    private TaskItemStyle style;
    private ColorStateList defaultCardColor;
    private ColorStateList defaultTextColors;

    public HomeworkItem(Context context){
      // The row is inflated without a parent because renderItems attaches it later.
      view = LayoutInflater.from(context).inflate(R.layout.course_homework_item,null);
      nameView = view.findViewById(R.id.course_holder_name);
      goView = view.findViewById(R.id.course_holder_go);
      cardView = view.findViewById(R.id.cv);
      dividerView = view.findViewById(R.id.course_holder_div);
      goView.setOnClickListener(clickListener);
      // The layout's own colors are captured here so that the fallback branch in bind can restore
      // them on a reused row.
      defaultCardColor = cardView.getCardBackgroundColor();
      defaultTextColors = goView.getTextColors();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(v==goView){
          if(style==null) return;
          // Only submitted homework (isTask "1") opens; taps in other states do nothing.
          if(style.isTask.equals("1")){
            DeepLinkRouter.openWebViewWithUrl(v.getContext(),style.url, null);
          }

        }
      }
    };

    public void bind(TaskItemStyle data){
      this.style=data;
      nameView.setText(data.name);

      // isTask "0" shows a grey not-submitted chip and "1" a blue view-homework chip. Any other
      // value clears the text and restores the captured defaults, so no colors carry over from a
      // previous binding.
      if(style.isTask.equals("0")){
          goView.setText("未提交");
          goView.setTextColor(0xff999999);
          cardView.setCardBackgroundColor(0xffeeeeee);
      }else if(style.isTask.equals("1")){
        goView.setText("查看作业");
        goView.setTextColor(0xffffffff);
        cardView.setCardBackgroundColor(0xff0a84ff);

      }else{
        goView.setText("");
        goView.setTextColor(defaultTextColors);
        cardView.setCardBackgroundColor(defaultCardColor);
      }



    }
  }


}
