/*
 * Shows a single-choice exam item whose options are SelectItemViews inside a RadioGroup. An image
 * tag in the question, if present, is loaded above the text and can be tapped for a full-screen
 * preview. The first tap on an option reveals the answer and explanation and marks the option
 * right (1) or wrong (-1). On a wrong pick it also marks the correct option and clears the others.
 * It then sets forbid_operator and reports the result through SelectCallback. A later bind with
 * forbid_operator set just shows the answer, and taps are ignored.
 */
package com.meldano.app.ui.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.bean.Image;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.control.listviewitem.SelectItemView;
import com.meldano.app.interf.SelectCallback;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.ArrayList;

/**
 * 单选
 */
public class ViewHolderSelect extends BaseViewHolder {
    /**
     * Item from the last bind, read by the click handlers.
     */
    private ExamData data;
    /**
     * Kept so MyItemClick can update the sibling options after a wrong pick.
     */
    private RadioGroup mRadioGroup;
    private View mAnswerBig;
    private ImageView mTitleImg;

    public ViewHolderSelect(){}

    @Override
    public View create(Context context, LayoutInflater inflater) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.exam_select, null);
        mAnswerBig = mRoot.findViewById(R.id.fragment_comment_answer_big);
        mTitleImg = (ImageView)mRoot.findViewById(R.id.exam_select_title_img);
        mTitleImg.setVisibility(View.GONE);
        mTitleImg.setOnClickListener(this);
        mInflater = inflater;
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exam_select_title_img:
                Intent intent = new Intent(mContext, ACImagePreNew.class);
                ArrayList<Image> list = new ArrayList<>();
                Image i = new Image();
                // The question's image URL is extracted again from the stored item.
                i.url = PaperExamUtils.getTagUrl(data.question);
                list.add(i);
                intent.putExtra("data", list);
                intent.putExtra("position", 0);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
                break;
        }
    }

    @Override
    public void bind(BaseData baseData,int position) {
        if(baseData instanceof ExamData) {
            data = (ExamData)baseData;
            String tag = PaperExamUtils.getTagUrl(data.question);
            if(!TextUtils.isEmpty(tag)) {
                setTitleImg(tag);
                setTextView(R.id.exam_select_name, "", PaperExamUtils.getNotTagTxt(data.question));
            }else{
                setTextView(R.id.exam_select_name, "", data.question);
            }

            LinearLayout mItemBig = (LinearLayout)mRoot.findViewById(R.id.exam_select_item_big);
            if (data.contents.size() > 0) {
                View view= mInflater.inflate(R.layout.exam_select_item, null, false);
                mRadioGroup = (RadioGroup)view.findViewById(R.id.exam_select_item_radiogroup);
                for (int i = 0; i < data.contents.size(); i++) {
                    SelectItemView radioBtn = new SelectItemView(mContext);
                    // Options are numbered from 1 before the view reads its data.
                    data.contents.get(i).selectt_num = i + 1;
                    radioBtn.setDataAndUpdateView(data.contents.get(i));
                    radioBtn.setOnClickListener(new MyItemClick(i));
                    mRadioGroup.addView(radioBtn);
                }
                // Restores the revealed answer for an item that was already answered.
                if (data.forbid_operator) {
                    mAnswerBig.setVisibility(View.VISIBLE);
                    setTextView(R.id.exam_select_answer, "答案：", data.answer);
                    setTextView(R.id.exam_select_reason, "解析：", data.describe);
                }
                mItemBig.addView(view);
            }
        }
    }

    private void setTitleImg(String url){
        if(!TextUtils.isEmpty(url)) {
            mTitleImg.setVisibility(View.VISIBLE);
            ImageTools.setImageLoaderDefault(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    int w = Config.SCREEN_WIDTH() - Utils.dip2px(30);
                    int h = bitmap.getHeight() * w / bitmap.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                    params.topMargin = Utils.dip2px(10);
                    mTitleImg.setLayoutParams(params);
                    mTitleImg.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    class MyItemClick implements View.OnClickListener {
        private int position;
        public MyItemClick(int position){
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // Only the first tap on an unanswered item counts.
            if(!data.forbid_operator) {
                // The answer is revealed even when no callback is set.
                mAnswerBig.setVisibility(View.VISIBLE);
                setTextView(R.id.exam_select_answer, "答案：", data.answer);
                setTextView(R.id.exam_select_reason, "解析：", data.describe);
                // Status changes, locking and reporting all require a callback; without one the
                // item stays open.
                if (view instanceof SelectItemView && mCallback != null) {
                    if (position < data.contents.size()) {
                        // An option is right only when its number equals data.answer exactly.
                        data.contents.get(position).selectt_satus = ((SelectItemView) view).getNum().equals(data.answer) ? 1 : -1;
                        ((SelectItemView) view).applySelectStatus(data.contents.get(position).selectt_satus);
                        // On a wrong pick, the correct option is highlighted and the others are
                        // reset. For example, with three options where option 2 matches the
                        // answer, tapping option 1 leaves it at -1, sets option 2 to 1 and resets
                        // option 3 to 0.
                        if (data.contents.get(position).selectt_satus != 1) {
                            for (int i = 0; i < data.contents.size(); i++) {
                                // The cast holds because bind adds only SelectItemViews to the
                                // group, in contents order.
                                SelectItemView itemView = (SelectItemView) mRadioGroup.getChildAt(i);
                                if (position != i) {
                                    if (itemView.getNum().equals(data.answer)) {
                                        itemView.applySelectStatus(1);
                                        data.contents.get(i).selectt_satus = 1;
                                    } else {
                                        // Only the view is reset; the stored status of that option
                                        // is left unchanged.
                                        itemView.applySelectStatus(0);
                                    }
                                }
                            }
                        }
                    }
                    // The item is locked before the callback runs, so a rebind triggered from the
                    // callback shows the answered state.
                    data.forbid_operator = true;
                    ((SelectCallback) mCallback).onSelect(((SelectItemView) view).getNum().equals(data.answer));
                }
            }
        }
    }

    /**
     * Writes the prefix and text only when the text is non-empty.
     */
    private void setTextView(int id, String headStr, String str){
        if(!TextUtils.isEmpty(str)) {
            ((TextView) mRoot.findViewById(id)).setText(headStr + str);
        }
    }
}
