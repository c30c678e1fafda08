/*
 * Shows a labelled text field and writes every edit straight back into the bound InputStyle's
 * text, so the data object holds what the user typed.
 */
package com.meldano.app.ui.course.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayData.InputStyle;

public class CourseInputHolder extends BaseStyleHolder {

  private TextView nameView;
  private InputStyle style;

  public CourseInputHolder(View itemView) {
    super(itemView);
    nameView = itemView.findViewById(R.id.course_holder_name);
    contentView = itemView.findViewById(R.id.course_holder_content);


    // watcher has a field initializer, so it is already assigned here.
    contentView.addTextChangedListener(watcher);
  }

  private EditText contentView;

  @Override
  public void bind(BaseStyle style) {
    this.style= (InputStyle)style;
    // style is replaced before setText because setText fires the watcher. The watcher then writes
    // the same text into the new style rather than the previous one.
    nameView.setText(this.style.name);
    contentView.setText(this.style.text);


  }

  private TextWatcher watcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      style.text = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };
}
