/*
 * Shows one exam item whose answer and explanation are displayed rather than chosen, and opens a
 * full-screen preview when an embedded image is tapped. Question and answer text may carry an
 * image tag. PaperExamUtils.getTagUrl extracts the tag's URL and getNotTagTxt the remaining text,
 * so the text appears at once while the image loads asynchronously. create must run before bind,
 * and bind before any click, because onClick rereads the item that bind stored in data.
 */
package com.meldano.app.ui.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.bean.Image;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.ArrayList;

/**
 * 填空
 */
public class ViewHolderInsert extends BaseViewHolder {
    /**
     * Item from the last bind; onClick rereads its question and answer to find the image URLs.
     */
    private ExamData data;
    /**
     * Container for answer and explanation; bind only ever makes it visible, never hides it.
     */
    private View mAnswerBig;
    /**
     * Question image, hidden by create until bind finds a URL in the question text.
     */
    private ImageView mTitleImg;

    @Override
    public View create(Context context, LayoutInflater inflater) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.exam_select, null);
        mAnswerBig = mRoot.findViewById(R.id.fragment_comment_answer_big);
        ((TextView)mRoot.findViewById(R.id.exam_select_answer)).setOnClickListener(this);
        mTitleImg = (ImageView)mRoot.findViewById(R.id.exam_select_title_img);
        // Starts as GONE so questions without an image take no space.
        mTitleImg.setVisibility(View.GONE);
        mTitleImg.setOnClickListener(this);
        mInflater = inflater;
        return mRoot;
    }

    @Override
    public void bind(BaseData baseData,int position) {
        // Any data that is not an ExamData is ignored, leaving the views as they were.
        if(baseData instanceof ExamData) {
            data = (ExamData)baseData;
            // TextUtils.isEmpty treats null and "" alike, so any result without a URL takes the
            // plain-text branch.
            String tag = PaperExamUtils.getTagUrl(data.question);
            if(!TextUtils.isEmpty(tag)) {
                setTitleImg(tag);
                setTextView(R.id.exam_select_name, "", PaperExamUtils.getNotTagTxt(data.question));
            }else{
                setTextView(R.id.exam_select_name, "", data.question);
            }
            if (!TextUtils.isEmpty(data.answer) || !TextUtils.isEmpty(data.describe))
                mAnswerBig.setVisibility(View.VISIBLE);

            String url = PaperExamUtils.getTagUrl(data.answer);
            if(!TextUtils.isEmpty(url)) {
                // The callbacks run later, after bind has returned, and only the completion
                // callback changes the view.
                ImageTools.setImageLoaderDefault(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtil.d("3");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        LogUtil.d("Bitmap:" + bitmap.getByteCount());
                        Drawable drawable = new BitmapDrawable(bitmap);
                        // Scales the image to the screen width minus 30dp while keeping its aspect
                        // ratio. For example, a 1000x500 bitmap with w = 990 gives h = 500 * 990 /
                        // 1000 = 495. Multiplying before dividing keeps the integer result from
                        // truncating early.
                        int w = Config.SCREEN_WIDTH() - Utils.dip2px(30);
                        int h = bitmap.getHeight() * w / bitmap.getWidth();
                        // setCompoundDrawables draws a drawable at the bounds already set on it,
                        // so they must be set first. The image goes below the answer text.
                        drawable.setBounds(0, 0, w, h);
                        ((TextView)mRoot.findViewById(R.id.exam_select_answer)).setCompoundDrawables(null, null, null, drawable);
                    }
                });
                setTextView(R.id.exam_select_answer, "", PaperExamUtils.getNotTagTxt(data.answer));
            }else{
                setTextView(R.id.exam_select_answer, "", data.answer);
            }
            // setTextView skips empty strings, so an item with no explanation never shows the
            // label alone.
            setTextView(R.id.exam_select_reason, "解析：", data.describe);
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
                    // Same width rule as the answer image, applied through layout params plus a
                    // 10dp top margin.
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

    /**
     * Writes the prefix and text only when the text is non-empty; otherwise the view keeps
     * whatever text it already holds.
     */
    private void setTextView(int id, String headStr, String str){
        if(!TextUtils.isEmpty(str)) {
            ((TextView) mRoot.findViewById(id)).setText(headStr + str);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches open the preview with a one-element image list at position 0, using a
        // zoom-in enter animation and no exit animation.
        switch (v.getId()){
            case R.id.exam_select_title_img:
                Intent intent = new Intent(mContext, ACImagePreNew.class);
                ArrayList<Image> list = new ArrayList<>();
                Image i = new Image();
                i.url = PaperExamUtils.getTagUrl(data.question);
                list.add(i);
                intent.putExtra("data", list);
                intent.putExtra("position", 0);
                // The cast on the next line requires mContext to be an Activity.
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.zoom_in, 0);
                break;
            case R.id.exam_select_answer:
                String url = PaperExamUtils.getTagUrl(data.answer);
                // This check is needed because the answer text stays clickable even when it has no
                // image.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent1 = new Intent(mContext, ACImagePreNew.class);
                    ArrayList<Image> list1 = new ArrayList<>();
                    Image i1 = new Image();
                    i1.url = url;
                    list1.add(i1);
                    intent1.putExtra("data", list1);
                    intent1.putExtra("position", 0);
                    mContext.startActivity(intent1);
                    ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
                }
                break;
        }
    }
}
