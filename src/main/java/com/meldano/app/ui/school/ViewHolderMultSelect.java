/*
 * Shows an exam item with several options that can be marked before an explicit submit. Each
 * option is a SelectItemView. Tapping an option checks it, and the submit button calls getAnswer.
 * getAnswer walks the option views in display order, sets each option's status and builds mAnswer
 * by concatenating the numbers of the checked options. The result counts as correct only if that
 * string exactly equals data.answer. forbid_operator locks both the option taps and the submit
 * button once the item is answered.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.control.listviewitem.SelectItemView;
import com.meldano.app.interf.SelectCallback;
import com.meldano.app.utils.LogUtil;

/**
 * 多选
 */
public class ViewHolderMultSelect extends BaseViewHolder {
    private ExamData data;
    /**
     * Starts empty; getAnswer appends each checked option's number to it.
     */
    private String mAnswer = "";
    private View mAnswerBig;
    private LinearLayout mLinearLayout;
    private TextView mSubmit;

    @Override
    public View create(Context context, LayoutInflater inflater) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.exam_select, null);
        mLinearLayout = (LinearLayout)mRoot.findViewById(R.id.exam_select_item_big);
        mAnswerBig = mRoot.findViewById(R.id.fragment_comment_answer_big);
        // The submit button, which only this holder makes visible and clickable.
        mSubmit = (TextView)mRoot.findViewById(R.id.exam_select_multselect);
        mSubmit.setVisibility(View.VISIBLE);
        mSubmit.setOnClickListener(this);
        mInflater = inflater;
        return mRoot;
    }

    @Override
    public void bind(BaseData baseData,int position) {
        if(baseData instanceof ExamData) {
            data = (ExamData)baseData;
            setTextView(R.id.exam_select_name, "", data.question);
            if (data.contents.size() > 0) {
                for (int i = 0; i < data.contents.size(); i++) {
                    SelectItemView view = new SelectItemView(mContext);
                    // Options are numbered from 1 before the view reads its data.
                    data.contents.get(i).selectt_num = i + 1;
                    view.setDataAndUpdateView(data.contents.get(i));
                    view.setOnClickListener(new MyItemClick(i));
                    mLinearLayout.addView(view);
                }
                // For an already answered item, the answer is shown and submit is disabled.
                if(data.forbid_operator){
                    mAnswerBig.setVisibility(View.VISIBLE);
                    setTextView(R.id.exam_select_answer, "答案：", data.answer);
                    setTextView(R.id.exam_select_reason, "解析：", data.describe);
                    mSubmit.setClickable(false);
                }
            }
        }
    }

    private void getAnswer(){
        int count = mLinearLayout.getChildCount();
        if(count > 0){
            for(int i = 0; i < count; i++){
                if(mLinearLayout.getChildAt(i) instanceof SelectItemView){
                    SelectItemView itemView = (SelectItemView)mLinearLayout.getChildAt(i);
                    int status = 0;
                    // Substring test against the answer string. Status is 1 for checked and in the
                    // answer, 2 for in the answer but unchecked, -1 for checked but not in the
                    // answer, and 0 otherwise. For example, if the answer lists options X and Z
                    // and the user checked X and Y, X gets 1 and Y gets -1, both are appended, and
                    // Z gets 2, so mAnswer is XY and fails the equality check.
                    if(data.answer.contains(itemView.getNum())){
                        if(itemView.getTitle().isChecked()){
                            status = 1;
                            mAnswer += itemView.getNum();
                        }
                        else
                            status = 2;
                    }else{
                        if(itemView.getTitle().isChecked()) {
                            status = -1;
                            mAnswer += itemView.getNum();
                        }
                    }
                    // Child index i matches contents index i because bind adds one view per option
                    // in order.
                    data.contents.get(i).selectt_satus = status;
                    itemView.applySelectStatus(data.contents.get(i).selectt_satus);
                }
            }
        }
    }

    private void setTextView(int id, String headStr, String str){
        if(!TextUtils.isEmpty(str)) {
            ((TextView) mRoot.findViewById(id)).setText(headStr + str);
        }
    }

    class MyItemClick implements View.OnClickListener {
        private int position;
        public MyItemClick(int position){
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // Once answered, taps do nothing. This handler only ever checks an option; it never
            // unchecks one.
            if(!data.forbid_operator) {
                if (view instanceof SelectItemView && mCallback != null && position < data.contents.size()) {
                    data.contents.get(position).selectt_satus = 2;
                    ((SelectItemView) view).applySelectStatus(data.contents.get(position).selectt_satus);
                    ((SelectItemView) view).getTitle().setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exam_select_multselect:
                // Submitting reveals the answer, scores the checked options, reports the result
                // and then locks the item.
                mAnswerBig.setVisibility(View.VISIBLE);
                setTextView(R.id.exam_select_answer, "答案：", data.answer);
                setTextView(R.id.exam_select_reason, "解析：", data.describe);
                getAnswer();
                LogUtil.v("mAnswer:" + mAnswer);
                // The comparison is exact, so the answer must list option numbers in display order
                // with no separators for a correct selection to match.
                if (mCallback != null) {
                    ((SelectCallback) mCallback).onSelect(mAnswer.equals(data.answer));
                }
                data.forbid_operator = true;
                mSubmit.setClickable(false);
                break;
        }
    }
}
