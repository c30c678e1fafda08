/*
 * Renders one exam question whose answer and explanation are shown at once, with no options to
 * pick. bind splits an image parameter out of the question and answer texts, loads those images
 * scaled to the screen width, fills the text rows and adds the question's own course rows.
 * bindCourses adds a separate list of outside courses and reveals it whenever that list is
 * non-empty. Taps on the question image, or on the answer row when the answer has an image, open a
 * full-screen image preview. createView must run first, since every other method uses the views it
 * caches.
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
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.bean.Image;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.ImageUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

public class ExamSelectItem extends SchoolItemBase{
    /**
     * Hidden in createView and shown by loadTitleImage only when the question carries an image
     * parameter.
     */
    private ImageView titleImage;
    //题目相关
    private View answerBigView;
    /**
     * Set by bind; onClick reads its question and answer again to find image URLs, so the item
     * must be bound before any tap.
     */
    private ExamData examData;
    //相关课程
    private LinearLayout insideCourses;
    private TextView outsideTitle;
    private TextView outsideTitle2;
    private LinearLayout outsideCourses;

    /**
     * Strips one trailing "\r\n" and fills and shows the row only if text remains; null, empty or
     * "\r\n" alone leaves the row as it was.
     */
    private void setTextRow(int id, String label, String content){
        if(!TextUtils.isEmpty(content)){
            if (content.endsWith("\r\n")){
                content = content.substring(0, content.length() - 2);
            }
            if (!TextUtils.isEmpty(content)){
                rootView.findViewById(id).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(id)).setText(label + content);
            }
        }
    }

    /**
     * An empty url does nothing, so the image stays hidden. Otherwise the view is shown at once
     * and gets its size and bitmap when loading completes; a failed or cancelled load leaves it
     * shown with no bitmap set here.
     */
    private void loadTitleImage(String image){
        if(!TextUtils.isEmpty(image)){
            titleImage.setVisibility(View.VISIBLE);
            ImageUtils.ImageLoaderHelper.loadImage(image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // 按屏幕宽度减去边距等比缩放
                    int w = AppConfig.getScreenWidth() - CommonUtils.dpToPx(30.0F);
                    // Height keeps the bitmap's aspect ratio: on a 1080-pixel screen where 30dp is
                    // 90 pixels, w is 990, and a 600×400 bitmap gives h = 400 × 990 / 600 = 660,
                    // with integer division dropping any fraction.
                    int h = bitmap.getHeight() * w / bitmap.getWidth();
                    LinearLayout.LayoutParams truePara = new LinearLayout.LayoutParams(w, h);
                    truePara.topMargin = CommonUtils.dpToPx(10.0F);
                    titleImage.setLayoutParams(truePara);
                    titleImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }
    @Override
    public void bind(BaseData baseData, int position) {
        if(!(baseData instanceof ExamData)) return;
        this.examData = (ExamData) baseData;
        // A question with an image parameter shows the image plus the text with its bracketed part
        // removed; otherwise the raw question text is shown.
        String examUrl = CollectionHelper.extractImgParam(examData.question);
        if (!TextUtils.isEmpty(examUrl)) {
            loadTitleImage(examUrl);
            setTextRow(R.id.exam_select_name, "", CollectionHelper.removeBracketContent(examData.question));
        } else {
            setTextRow(R.id.exam_select_name, "",examData.question);
        }
        // The answer area opens when there is answer or explanation text; course rows further down
        // can also open it.
        if(!TextUtils.isEmpty(examData.answer)||!TextUtils.isEmpty(examData.describe)){
            answerBigView.setVisibility(View.VISIBLE);
        }
        String answerUrl = CollectionHelper.extractImgParam(examData.answer);
        if (!TextUtils.isEmpty(answerUrl)) {
            // The answer image is drawn under the answer text, not in a separate view, which is
            // why a tap on the answer row opens its preview in onClick.
            ImageUtils.ImageLoaderHelper.loadImage(answerUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    Logger2.log("Bitmap:" + bitmap.getByteCount());
                    Drawable drawable = new BitmapDrawable(bitmap);
                    // 按屏幕宽度减去边距等比缩放
                    int w = AppConfig.getScreenWidth() - CommonUtils.dpToPx(30.0F);
                    // Same width rule as the question image. setBounds is needed because
                    // setCompoundDrawables draws the drawable at its bounds, which are otherwise
                    // empty.
                    int h = w * bitmap.getHeight() / bitmap.getWidth();
                    drawable.setBounds(0, 0, w, h);
                    ((TextView) rootView.findViewById(R.id.exam_select_answer)).setCompoundDrawables(null, null, null, drawable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Logger2.log("3");
                }
            });
            // Unlike the multi-select item, the answer row gets no label here.
            setTextRow(R.id.exam_select_answer, "", CollectionHelper.removeBracketContent(examData.answer));
        } else {
            setTextRow(R.id.exam_select_answer, "", examData.answer);
        }
        setTextRow(R.id.exam_select_reason, "解析：", examData.describe);

        // The GONE check keeps course rows from being added again once the inside list has been
        // shown.
        if (insideCourses.getVisibility() == View.GONE) {
            if(examData.courses != null && examData.courses.size() > 0){
                answerBigView.setVisibility(View.VISIBLE);
                insideCourses.setVisibility(View.VISIBLE);
                for (int i = 0; i < examData.courses.size(); i++) {
                    ExamData.ExamCourses courseInfo = examData.courses.get(i);
                    // Inflating with outsideCourses and attachToRoot false only supplies layout
                    // parameters; the row is added to insideCourses.
                    View inflate = LayoutInflater.from(context).inflate(R.layout.exam_course_item, outsideCourses, false);
                    ImageView icon = (ImageView) inflate.findViewById(R.id.exam_course_icon);
                    TextView title = (TextView) inflate.findViewById(R.id.exam_course_title);
                    TextView price = (TextView) inflate.findViewById(R.id.exam_course_price);
                    TextView price_tag = (TextView) inflate.findViewById(R.id.exam_course_price_tag);
                    TextView buycount = (TextView) inflate.findViewById(R.id.exam_course_price_count);
                    title.setText(courseInfo.name);
                    price.setText(courseInfo.price);
                    price_tag.setText(courseInfo.price_tag);
                    buycount.setText(courseInfo.buy_number);
                    ImageLoader.loadWithPlaceholder(context, courseInfo.image, R.drawable.default_place, icon);
                    insideCourses.addView(inflate);
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rows without a url do nothing when tapped.
                            if(courseInfo != null && !TextUtils.isEmpty(courseInfo.url)) {
                                DeepLinkRouter.openWebViewWithUrl(context, courseInfo.url, "");
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void bindCourses(String courseTitle, ArrayList<ExamData.ExamCourses> outsideCourseInfo) {
        // With no outside courses the section is hidden; earlier rows stay in the container but
        // cannot be seen.
        if(outsideCourseInfo == null || outsideCourseInfo.isEmpty()){
            outsideTitle.setVisibility(View.GONE);
            outsideTitle2.setVisibility(View.GONE);
            outsideCourses.setVisibility(View.GONE);
            return;
        }
        // Clearing first makes repeated calls replace the list rather than add to it.
        outsideCourses.removeAllViews();
        outsideTitle.setText(courseTitle);
        for (int i=0; i<outsideCourseInfo.size(); i++) {
            ExamData.ExamCourses courseInfo = outsideCourseInfo.get(i);
            View inflate = LayoutInflater.from(context).inflate(R.layout.exam_course_item, outsideCourses, false);
            ImageView icon = (ImageView) inflate.findViewById(R.id.exam_course_icon);
            TextView title = (TextView) inflate.findViewById(R.id.exam_course_title);
            TextView price = (TextView) inflate.findViewById(R.id.exam_course_price);
            TextView price_tag = (TextView) inflate.findViewById(R.id.exam_course_price_tag);
            TextView buycount = (TextView) inflate.findViewById(R.id.exam_course_price_count);
            title.setText(courseInfo.name);
            price.setText(courseInfo.price);
            price_tag.setText(courseInfo.price_tag);
            buycount.setText(courseInfo.buy_number);
            ImageLoader.loadWithPlaceholder(context, courseInfo.image, R.drawable.default_place, icon);
            outsideCourses.addView(inflate);

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(courseInfo != null && !TextUtils.isEmpty(courseInfo.url)) {
                        DeepLinkRouter.openWebViewWithUrl(context, courseInfo.url, "");
                    }
                }
            });
        }
        // There is no lock to wait for here: a non-empty list always opens the answer area and the
        // outside section, and the first heading is shown only when courseTitle is non-empty.
        answerBigView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(courseTitle)) {
            outsideTitle.setVisibility(View.VISIBLE);
        }
        outsideTitle2.setVisibility(View.VISIBLE);
        outsideCourses.setVisibility(View.VISIBLE);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater) {
        this.context = context;
        rootView = inflater.inflate(R.layout.exam_select, null);
        answerBigView = rootView.findViewById(R.id.fragment_comment_answer_big);
        // Both the answer row and the question image send taps to onClick, which tells them apart
        // by view id.
        rootView.findViewById(R.id.exam_select_answer).setOnClickListener(this);
        titleImage = (ImageView) rootView.findViewById(R.id.exam_select_title_img );
        titleImage.setVisibility(View.GONE);
        titleImage.setOnClickListener(this);
        this.inflater = inflater;
        //相关课程
        insideCourses = (LinearLayout) rootView.findViewById(R.id.exam_course_inside);
        outsideTitle = (TextView) rootView.findViewById(R.id.exam_course_outside_title);
        outsideTitle2 = (TextView) rootView.findViewById(R.id.exam_course_outside_title2);
        outsideCourses = (LinearLayout) rootView.findViewById(R.id.exam_course_outside);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the preview with a one-image list at position 0, extracting the url from the
            // question again. context must be an Activity for the transition call below.
            case R.id.exam_select_title_img:
                Intent intent2 = new Intent(context, ACImagePreNew.class);
                ArrayList<Image> imageList = new ArrayList<>();
                Image image = new Image();
                image.url = CollectionHelper.extractImgParam(examData.question);
                imageList.add(image);
                intent2.putExtra("data", imageList);
                intent2.putExtra("position", 0);
                context.startActivity(intent2);
                ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
                break;
            case R.id.exam_select_answer:
                // An answer tap does nothing unless the answer carries an image parameter.
                String answerUrl = CollectionHelper.extractImgParam(examData.answer);
                if (!TextUtils.isEmpty(answerUrl)) {
                    Intent intent = new Intent(context, ACImagePreNew.class);
                    ArrayList<Image> answerList = new ArrayList<>();
                    Image imageData = new Image();
                    imageData.url = answerUrl;
                    answerList.add(imageData);
                    intent.putExtra("data", answerList);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
                }
                break;
            default:
                break;
        }
    }
}
