/*
 * Shows one option as a bare TextView whose background and name come from the bound OptionStyle.
 * Taps go to the TextClickListener passed in at construction.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayData.OptionStyle;

public class CourseTextHolder2 extends BaseStyleHolder {

    public TextView textView;
    public OptionStyle style;


    public CourseTextHolder2(View itemView,TextClickListener l) {
        super(itemView);
        // The item view itself must be the TextView; the cast fails otherwise.
        textView= (TextView) itemView;
        this.listener=l;

        textView.setOnClickListener(clickListener);
    }
    @Override
    public void bind(BaseStyle style) {
        this.style = (OptionStyle) style;
        // backgroundRes is a drawable resource ID.
        textView.setBackgroundResource(this.style.backgroundRes);
        textView.setText(this.style.name);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder itself is passed, so the listener can read the bound style from it.
            if(listener!=null)
                listener.onTextClick(CourseTextHolder2.this);

        }
    };

    public interface TextClickListener{
        void onTextClick(CourseTextHolder2 holder);
    }
    private TextClickListener listener;
}
