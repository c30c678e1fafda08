/*
 * Shows a single-choice exam item as a RadioGroup of buttons, one per option. The first selection
 * reveals the answer and explanation, marks the chosen option in the data, locks every button and
 * reports correctness through SelectCallback. Each button's tag holds its 1-based index, which is
 * turned into a letter ('A' for the first option) and compared with data.answer. forbid_operator
 * on the ExamData records that the item was answered, so a later bind shows the locked state and
 * the answer instead of listening for a selection.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.interf.SelectCallback;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

/**
 * 判断
 */
public class ViewHolderJudge extends BaseViewHolder {
    public ViewHolderJudge(){}

    @Override
    public View create(Context context, LayoutInflater inflater) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.exam_select, null);
        // bind needs mInflater to inflate the group layout.
        mInflater = inflater;
        return mRoot;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bind(BaseData baseData,int position) {
        if(baseData instanceof ExamData) {
            final ExamData data = (ExamData)baseData;
            setTextView(R.id.exam_select_name, "", data.question);
            LinearLayout mItemBig = (LinearLayout)mRoot.findViewById(R.id.exam_select_item_big);
            // With no options, nothing is added and the answer is never shown.
            if (data.contents.size() > 0) {
                View view= mInflater.inflate(R.layout.exam_select_item, null, false);
                final RadioGroup mRadiogroup = (RadioGroup)view.findViewById(R.id.exam_select_item_radiogroup);
                for (int i = 0; i < data.contents.size(); i++) {
                    RadioButton radioBtn = new RadioButton(mContext);
                    radioBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    radioBtn.setText(data.contents.get(i).name);
                    radioBtn.setPadding(Utils.dip2px(10), Utils.dip2px(10), 0, Utils.dip2px(10));
                    radioBtn.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.selector_exam_select));
                    // Saved selections are restored before the listener is attached, so restoring
                    // them does not fire onCheckedChanged.
                    if (data.contents.get(i).isSelected)
                        radioBtn.setChecked(true);
                    // 1-based index, read back by the listener.
                    radioBtn.setTag(i + 1);
                    mRadiogroup.addView(radioBtn);
                }
                if(!data.forbid_operator){
                    mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            setTextView(R.id.exam_select_answer, "答案：\n", data.answer);
                            setTextView(R.id.exam_select_reason, "解析：\n", data.describe);
                            // RadioGroup gives generated ids to children added without one, so the
                            // checked button can be found from the root view.
                            int id = group.getCheckedRadioButtonId();
                            RadioButton radio = (RadioButton)mRoot.findViewById(id);
                            int code = (Integer) radio.getTag();
                            // Data updates and the callback run only when a callback is set; the
                            // buttons are locked afterwards either way.
                            if (mCallback != null) {
                                if ((code - 1) < data.contents.size())
                                    data.contents.get(code - 1).isSelected = true;
                                data.forbid_operator = true;
                                // 64 + code maps code 1 to 'A' and 2 to 'B', so data.answer must
                                // be that single letter for the option to count as correct.
                                LogUtil.v(checkedId + "-->" + code + "-->" + group.getChildCount() + "-->" + (char) (64 + code));
                                ((SelectCallback) mCallback).onSelect(("" + (char) (64 + code)).equals(data.answer));
                            }
                            // Makes every button unclickable so the first choice stays final.
                            setForbidOperator(mRadiogroup);
                        }
                    });
                }
                else{
                    setForbidOperator(mRadiogroup);
                    setTextView(R.id.exam_select_answer, "答案：\n", data.answer);
                    setTextView(R.id.exam_select_reason, "解析：\n", data.describe);
                }
                mItemBig.addView(view);
            }
        }
    }

    /**
     * Stops further presses on each child of the group.
     */
    private void setForbidOperator(RadioGroup group){
        for(int j = 0; j < group.getChildCount(); j++){
            View btn = group.getChildAt(j);
            btn.setClickable(false);
        }
    }

    private void setTextView(int id, String headStr, String str){
        if(!TextUtils.isEmpty(str)) {
            ((TextView) mRoot.findViewById(id)).setText(headStr + str);
        }
    }
}
