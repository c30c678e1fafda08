/*
 * Shows a homework question with an editable answer field and keeps the typed text in the bound
 * InputStyle's uiText, so the answer is restored when the same item is bound again after
 * recycling.
 */
package com.meldano.app.ui.course.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayInfo;

/**
 * 作业输入内容
 */
public class PlayInputHolder extends BaseHolder {

    private TextView mName;
    private EditText mContent;
    private CoursePlayInfo.InputStyle mEntity;

    public PlayInputHolder(View itemView) {
        super(itemView);

        mName = (TextView)itemView.findViewById(R.id.course_holder_name);
        mContent = (EditText)itemView.findViewById(R.id.course_holder_content);

        mContent.addTextChangedListener(watcher);
    }

    @Override
    public void bind(BaseStyle obj) {
        mEntity = (CoursePlayInfo.InputStyle)obj;

        mName.setText(mEntity.name);
        // setText fires the watcher, so this call also writes the same text back into uiText of
        // the entity just assigned; mEntity must be set before this line.
        mContent.setText(mEntity.uiText);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Copies every edit into whichever entity is currently bound.
            mEntity.uiText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
