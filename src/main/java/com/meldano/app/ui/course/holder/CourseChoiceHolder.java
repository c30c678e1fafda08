/*
 * Shows one chapter row whose name is highlighted when selected. Taps on the row or its go button
 * go to a ChoiceListener, but only for chapters whose isPlay is "1".
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayData.ChapterStyle;

public class CourseChoiceHolder  extends BaseStyleHolder  {
  public View itemView;
  public TextView nameView;
  private ChapterStyle style;

  public Button goButton;

  public CourseChoiceHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    nameView = itemView.findViewById(R.id.course_holder_name);
    goButton = this.itemView.findViewById(R.id.course_holder_go);

    // The row and the button share one listener, so both report the same bound chapter.
    this.itemView.setOnClickListener(clickListener);
    goButton.setOnClickListener(clickListener);
  }

  @Override
  public void bind(BaseStyle style) {
    this.style= (ChapterStyle)style;
    nameView.setText(this.style.name);


    if(this.style.isPlay.equals("0")){

    }else if(this.style.isPlay.equals("1")){

    }

    // Blue marks the selected chapter and dark grey the rest. The color is set on every bind
    // because the holder's view is reused for other chapters.
    if(this.style.selected){
      nameView.setTextColor(0xff0a84ff);
    }else{
      nameView.setTextColor(0xff222222);
    }
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if(style.isPlay.equals("1")){
        // With no listener set, taps are ignored.
        if (listener!=null)
          listener.onChoiceClick(style);
      }
    }
  };

  private ChoiceListener listener;



  public void setListener(ChoiceListener listener) {
    this.listener = listener;
  }

  public interface ChoiceListener{
    void onChoiceClick(ChapterStyle style);
  }

}
