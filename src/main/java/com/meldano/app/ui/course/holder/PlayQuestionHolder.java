/*
 * Shows a single answer option as a clickable label whose background comes from the option's
 * uiAnswerBgId. On click the holder passes itself to the listener, so the receiver can read
 * mEntity and restyle mLabel directly.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;
import android.widget.TextView;

import com.meldano.app.bean.BaseStyle;
import com.meldano.app.ui.course.mode.CoursePlayInfo;

/**
 * 答题用 单个选项
 */
public class PlayQuestionHolder extends BaseHolder {

    public TextView mLabel;
    public CoursePlayInfo.OptionStyle mEntity;

    private EventListener mListener;

    public PlayQuestionHolder(View itemView, EventListener listener) {
        super(itemView);

        mLabel = (TextView) itemView;
        mListener = listener;

        mLabel.setOnClickListener(mClickListener);
    }

    @Override
    public void bind(BaseStyle obj) {
        mEntity = (CoursePlayInfo.OptionStyle) obj;

        // uiAnswerBgId must be a valid drawable resource id, since it is set as the background on
        // every bind.
        mLabel.setBackgroundResource(mEntity.uiAnswerBgId);
        mLabel.setText(mEntity.name);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(mListener != null)
            {
                mListener.onClick(PlayQuestionHolder.this);
            }
        }
    };

    public interface EventListener {
        void onClick(PlayQuestionHolder holder);
    }
}
