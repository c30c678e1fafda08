/*
 * Shows one multiple-choice exam question: the question text with an optional image, a group of
 * option rows, an answer and explanation area, and two lists of course rows. createView must run
 * first, because it inflates the layout and caches the child views every other method uses. bind
 * fills everything from an ExamData, and if that question is already answered (forbid_operator) it
 * reveals the answer at once. Otherwise the first option tap grades the pick, locks the question,
 * reports the result through the listener as a SwitchListener, and reveals the answer. bindCourses
 * fills a separate outer course list, which stays hidden until the question is answered.
 */
package com.meldano.app.ui.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.bean.ExamData.Content;
import com.meldano.app.bean.ExamData.ExamCourses;
import com.meldano.app.bean.Image;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.control.listviewitem.SelectItemView;
import com.meldano.app.listener.SwitchListener;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.ImageUtils;

import java.util.ArrayList;

public class ExamSelectView extends SchoolItemBase {
    /**
     * Container for the answer and explanation texts; it is made visible whenever the answer is
     * revealed.
     */
    private View answerLayout;
    /**
     * Question from the last bind; the option listener writes selection status and forbid_operator
     * back into it, so the answered state stays on the data object itself.
     */
    private ExamData exam;
    /**
     * Rebuilt on every bind that has options; the option listener assumes child i is the row for
     * contents index i.
     */
    private RadioGroup optionGroup;
    private ImageView titleImage;
    private ImageView reasonImage;
    /**
     * Course rows that come with the question itself; being GONE serves as the sign that the rows
     * still need to be built.
     */
    private LinearLayout innerCourseLayout;
    private TextView outerTitle;
    private TextView outerSubtitle;
    /**
     * Course rows passed in through bindCourses; the option listener reveals this section only
     * when it has children.
     */
    private LinearLayout outerCourseLayout;

    /**
     * Shows the explanation image view and loads the URL asynchronously; empty URLs leave the view
     * hidden, and a failed or cancelled load leaves it visible but empty.
     */
    private void loadReasonImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        reasonImage.setVisibility(View.VISIBLE);
        ImageUtils.ImageLoaderHelper.loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Image width is the screen width minus 30dp; e.g. 1080px at density 3 gives 1080
                // - 90 = 990px.
                int width2 = AppConfig.getScreenWidth() - CommonUtils.dpToPx(30.0f);
                // Height keeps the bitmap's aspect ratio, multiplying before dividing to keep
                // integer precision: a 600x400 bitmap at width 990 gets 400*990/600 = 660px.
                LayoutParams layoutParams = new LayoutParams(width2, (bitmap.getHeight() * width2) / bitmap.getWidth());
                layoutParams.topMargin = CommonUtils.dpToPx(1.0f);
                reasonImage.setLayoutParams(layoutParams);
                reasonImage.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
        });
    }

    /**
     * Puts prefix plus content into the TextView with viewId and makes it visible; null or empty
     * content leaves the view as it was, including text from an earlier call.
     */
    private void setLabeledText(int viewId, String prefix, String content) {
        if (!TextUtils.isEmpty(content)) {
            // Drop a trailing line break before showing the text
            if (content.endsWith("\r\n")) {
                // Only one trailing pair is removed, so "a\r\n\r\n" becomes "a\r\n".
                content = content.substring(0, content.length() - 2);
            }
            // Checked again because content that was exactly "\r\n" is now empty and must not show
            // a bare prefix.
            if (!TextUtils.isEmpty(content)) {
                this.rootView.findViewById(viewId).setVisibility(View.VISIBLE);
                ((TextView) this.rootView.findViewById(viewId)).setText(prefix + content);
            }
        }
    }

    /**
     * Same loading as the explanation image, but for the question image and with a 10dp top margin
     * instead of 1dp.
     */
    private void loadTitleImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.titleImage.setVisibility(View.VISIBLE);
        ImageUtils.ImageLoaderHelper.loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                int width = AppConfig.getScreenWidth() - CommonUtils.dpToPx(30.0f);
                LayoutParams layoutParams = new LayoutParams(width, (bitmap.getHeight() * width) / bitmap.getWidth());
                layoutParams.topMargin = CommonUtils.dpToPx(10.0f);
                ExamSelectView.this.titleImage.setLayoutParams(layoutParams);
                ExamSelectView.this.titleImage.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
        });
    }

    /**
     * Data that is not an ExamData is ignored and leaves the view unchanged.
     */
    @Override
    public void bind(BaseData data, int index) {
        if (data instanceof ExamData) {
            String url;
            this.exam = (ExamData) data;
            // If an image URL is extracted from the question text, the image is loaded and the
            // text is passed through removeBracketContent; otherwise the raw question text is
            // shown.
            String image = CollectionHelper.extractImgParam(this.exam.question);
            if (TextUtils.isEmpty(image)) {
                setLabeledText(R.id.exam_select_name, "", this.exam.question);
            } else {
                loadTitleImage(image);
                setLabeledText(R.id.exam_select_name, "", CollectionHelper.removeBracketContent(this.exam.question));
            }
            LinearLayout optionLayout = (LinearLayout) this.rootView.findViewById(R.id.exam_select_item_big);
            // Clearing old options and inner course rows first keeps a reused view from piling up
            // rows from an earlier question.
            optionLayout.removeAllViews();
            this.innerCourseLayout.removeAllViews();
            // Setting the inner list GONE here makes the check further down build its rows again
            // for this question.
            this.innerCourseLayout.setVisibility(View.GONE);
            if (this.exam.contents.size() > 0) {
                View optionView = this.inflater.inflate(R.layout.exam_select_item, null, false);
                this.optionGroup = (RadioGroup) optionView.findViewById(R.id.exam_select_item_radiogroup);
                for (int i = 0; i < this.exam.contents.size(); i++) {
                    SelectItemView optionItem = new SelectItemView(this.context);
                    // Option numbers are 1-based: the third entry of contents gets selectt_num 3.
                    // The number is stored on the data before the row reads it.
                    int exisNum = i + 1;
                    this.exam.contents.get(i).selectt_num = exisNum;
                    optionItem.setDataAndUpdateView(this.exam.contents.get(i));
                    // Each row gets its 0-based index so the listener can find the matching entry
                    // in contents.
                    optionItem.setOnClickListener(new OptionClickListener(i));
                    this.optionGroup.addView(optionItem);
                }
                // An already answered question shows the answer, the explanation and the inner
                // courses straight away, with no tap needed.
                if (this.exam.forbid_operator) {
                    this.answerLayout.setVisibility(View.VISIBLE);
                    setLabeledText(R.id.exam_select_answer, "答案：", this.exam.answer);
                    // The explanation follows the same image rule as the question: an extracted
                    // URL loads the image and the bracket-stripped text is shown.
                    url = CollectionHelper.extractImgParam(this.exam.describe);
                    if (TextUtils.isEmpty(url)) {
                        setLabeledText(R.id.exam_select_reason, "解析：", this.exam.describe);
                    } else {
                        loadReasonImage(url);
                        setLabeledText(R.id.exam_select_reason, "解析：", CollectionHelper.removeBracketContent(this.exam.describe));
                    }
                    if (this.innerCourseLayout.getVisibility() == View.GONE && this.exam.courses != null && this.exam.courses.size() > 0) {
                        this.innerCourseLayout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < this.exam.courses.size(); j++) {
                            final ExamCourses course = this.exam.courses.get(j);
                            // The outer list is passed only so the row gets fitting layout params;
                            // attachToRoot is false and the row goes into the inner list.
                            View view = LayoutInflater.from(this.context).inflate(R.layout.exam_course_item, this.outerCourseLayout, false);
                            ImageView icon = (ImageView) view.findViewById(R.id.exam_course_icon);
                            TextView title = (TextView) view.findViewById(R.id.exam_course_title);
                            TextView price = (TextView) view.findViewById(R.id.exam_course_price);
                            TextView price_tag = (TextView) view.findViewById(R.id.exam_course_price_tag);
                            TextView buy_number = (TextView) view.findViewById(R.id.exam_course_price_count);
                            title.setText(course.name);
                            price.setText(course.price);
                            price_tag.setText(course.price_tag);
                            buy_number.setText(course.buy_number);
                            ImageLoader.loadWithPlaceholder(this.context, course.image, R.drawable.default_place, icon);
                            this.innerCourseLayout.addView(view);
                            view.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A course with an empty url ignores taps; otherwise its url
                                    // opens in a web view.
                                    if (course != null && !TextUtils.isEmpty(course.url)) {
                                        DeepLinkRouter.openWebViewWithUrl(ExamSelectView.this.context, course.url, "");
                                    }
                                }
                            });
                        }
                    }
                }
                // The option group is attached only when the question has at least one option.
                optionLayout.addView(optionView);
            }
        }
    }

    /**
     * Rows are always rebuilt, but the outer section is visible only when the bound question is
     * already answered. This reads exam, so bind must run first or a NullPointerException follows.
     */
    @Override
    public void bindCourses(String courseTitle, ArrayList<ExamCourses> courses) {
        // Null or empty hides the outer section. Rows from an earlier call are removed.
        if (courses == null || courses.isEmpty()) {
            this.outerCourseLayout.removeAllViews();
            this.outerTitle.setVisibility(View.GONE);
            this.outerSubtitle.setVisibility(View.GONE);
            this.outerCourseLayout.setVisibility(View.GONE);
            return;
        }
        // Old rows are removed first so repeated calls do not stack rows.
        this.outerCourseLayout.removeAllViews();
        this.outerTitle.setText(courseTitle);
        for (int i = 0; i < courses.size(); i++) {
            final ExamCourses course = courses.get(i);
            View view = LayoutInflater.from(this.context).inflate(R.layout.exam_course_item, this.outerCourseLayout, false);
            ImageView icon = (ImageView) view.findViewById(R.id.exam_course_icon);
            TextView title = (TextView) view.findViewById(R.id.exam_course_title);
            TextView price = (TextView) view.findViewById(R.id.exam_course_price);
            TextView price_tag = (TextView) view.findViewById(R.id.exam_course_price_tag);
            TextView buy_number = (TextView) view.findViewById(R.id.exam_course_price_count);
            title.setText(course.name);
            price.setText(course.price);
            price_tag.setText(course.price_tag);
            buy_number.setText(course.buy_number);
            ImageLoader.loadWithPlaceholder(this.context, course.image, R.drawable.default_place, icon);
            this.outerCourseLayout.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (course != null && !TextUtils.isEmpty(course.url)) {
                        DeepLinkRouter.openWebViewWithUrl(ExamSelectView.this.context, course.url, "");
                    }
                }
            });
        }
        // When answered, the title shows only if courseTitle is non-empty; the subtitle and list
        // always show.
        if (this.exam.forbid_operator) {
            if (!TextUtils.isEmpty(courseTitle)) {
                this.outerTitle.setVisibility(View.VISIBLE);
            }
            this.outerSubtitle.setVisibility(View.VISIBLE);
            this.outerCourseLayout.setVisibility(View.VISIBLE);
            return;
        }
        // When not answered, the rows stay in the hidden list; the option listener reveals them
        // later by checking the child count.
        this.outerTitle.setVisibility(View.GONE);
        this.outerSubtitle.setVisibility(View.GONE);
        this.outerCourseLayout.setVisibility(View.GONE);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater) {
        this.context = context;
        // Inflated without a parent; the caller is responsible for attaching the returned root.
        this.rootView = inflater.inflate(R.layout.exam_select, null);
        this.answerLayout = this.rootView.findViewById(R.id.fragment_comment_answer_big);
        this.titleImage = (ImageView) this.rootView.findViewById(R.id.exam_select_title_img);
        // Both images start hidden and appear only when bind finds an image URL; their taps go to
        // this class's onClick.
        this.titleImage.setVisibility(View.GONE);
        this.titleImage.setOnClickListener(this);
        this.reasonImage = (ImageView) this.rootView.findViewById(R.id.exam_select_reason_img);
        this.reasonImage.setVisibility(View.GONE);
        this.reasonImage.setOnClickListener(this);
        // Kept for bind, which inflates the option group with it.
        this.inflater = inflater;
        this.innerCourseLayout = (LinearLayout) this.rootView.findViewById(R.id.exam_course_inside);
        this.outerTitle = (TextView) this.rootView.findViewById(R.id.exam_course_outside_title);
        this.outerSubtitle = (TextView) this.rootView.findViewById(R.id.exam_course_outside_title2);
        this.outerCourseLayout = (LinearLayout) this.rootView.findViewById(R.id.exam_course_outside);
        return this.rootView;
    }

    // Opens the tapped question or explanation image in the full-screen previewer
    @Override
    public void onClick(View clickedView) {
        Intent intent;
        ArrayList<Image> list;
        Image image;
        switch (clickedView.getId()) {
            case R.id.exam_select_reason_img:
                intent = new Intent(this.context, ACImagePreNew.class);
                list = new ArrayList<>();
                image = new Image();
                // The URL is extracted again from the explanation text, so it matches the image
                // that loadReasonImage loaded.
                image.url = CollectionHelper.extractImgParam(this.exam.describe);
                list.add(image);
                intent.putExtra("data", list);
                intent.putExtra("position", 0);
                this.context.startActivity(intent);
                ((Activity) this.context).overridePendingTransition(R.anim.zoom_in, 0);
                return;
            case R.id.exam_select_title_img:
                intent = new Intent(this.context, ACImagePreNew.class);
                list = new ArrayList<>();
                image = new Image();
                // Same as above, using the URL extracted from the question text.
                image.url = CollectionHelper.extractImgParam(this.exam.question);
                list.add(image);
                intent.putExtra("data", list);
                intent.putExtra("position", 0);
                this.context.startActivity(intent);
                ((Activity) this.context).overridePendingTransition(R.anim.zoom_in, 0);
                return;
            default:
                return;
        }
    }

    /**
     * Handles a tap on the option at a fixed 0-based position. Only the first graded tap has an
     * effect, because it sets forbid_operator.
     */
    class OptionClickListener implements View.OnClickListener {
        private int position;

        public OptionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View clickedView) {
            // Once the question is answered, further taps are ignored.
            if (!ExamSelectView.this.exam.forbid_operator) {
                // Shows the answer and raw explanation text right away; with a listener set, the
                // block below then replaces the explanation with its image form.
                ExamSelectView.this.answerLayout.setVisibility(View.VISIBLE);
                ExamSelectView.this.setLabeledText(R.id.exam_select_answer, "答案：", ExamSelectView.this.exam.answer);
                ExamSelectView.this.setLabeledText(R.id.exam_select_reason, "解析：", ExamSelectView.this.exam.describe);
                // Grading, locking and the result callback need both a SelectItemView row and a
                // non-null listener; without a listener the question is never locked.
                if ((clickedView instanceof SelectItemView) && ExamSelectView.this.listener != null) {
                    SelectItemView item;
                    if (this.position < ExamSelectView.this.exam.contents.size()) {
                        // Status is 1 when the row's number string equals the answer and -1
                        // otherwise; with answer "B", tapping row "A" stores -1.
                        ExamSelectView.this.exam.contents.get(this.position).selectt_satus = ((SelectItemView) clickedView).getNum().equals(ExamSelectView.this.exam.answer) ? 1 : -1;
                        ((SelectItemView) clickedView).applySelectStatus(ExamSelectView.this.exam.contents.get(this.position).selectt_satus);
                        // On a wrong pick, highlight the correct option and reset the others
                        if (ExamSelectView.this.exam.contents.get(this.position).selectt_satus != 1) {
                            // Loop over the remaining rows: the row whose number equals the answer
                            // is marked 1, both on screen and in the data, and every other row is
                            // reset to 0. With answer "B" and a tap on "A", row "B" shows as
                            // correct while "C" and "D" are cleared.
                            for (int i = 0; i < ExamSelectView.this.exam.contents.size(); i++) {
                                // Child i is the row for contents index i because bind adds the
                                // rows in list order.
                                item = (SelectItemView) ExamSelectView.this.optionGroup.getChildAt(i);
                                if (this.position != i) {
                                    if (item.getNum().equals(ExamSelectView.this.exam.answer)) {
                                        item.applySelectStatus(1);
                                        ExamSelectView.this.exam.contents.get(i).selectt_satus = 1;
                                    } else {
                                        item.applySelectStatus(0);
                                    }
                                }
                            }
                        }
                    }
                    // Locks the question, so later taps and later binds of the same data show the
                    // answered state.
                    ExamSelectView.this.exam.forbid_operator = true;
                    ((SwitchListener) ExamSelectView.this.listener).setEnabled(((SelectItemView) clickedView).getNum().equals(ExamSelectView.this.exam.answer));
                    // Always true right after the line above, so the full reveal runs on every
                    // graded tap.
                    if (ExamSelectView.this.exam.forbid_operator) {
                        ExamSelectView.this.answerLayout.setVisibility(View.VISIBLE);
                        ExamSelectView.this.setLabeledText(R.id.exam_select_answer, "答案：", ExamSelectView.this.exam.answer);
                        String url = CollectionHelper.extractImgParam(ExamSelectView.this.exam.describe);
                        if (TextUtils.isEmpty(url)) {
                            ExamSelectView.this.setLabeledText(R.id.exam_select_reason, "解析：", ExamSelectView.this.exam.describe);
                        } else {
                            ExamSelectView.this.loadReasonImage(url);
                            ExamSelectView.this.setLabeledText(R.id.exam_select_reason, "解析：", CollectionHelper.removeBracketContent(ExamSelectView.this.exam.describe));
                        }
                        // The GONE check keeps the inner course rows from being built a second
                        // time if they are already showing.
                        if (ExamSelectView.this.innerCourseLayout.getVisibility() == View.GONE && ExamSelectView.this.exam.courses != null && ExamSelectView.this.exam.courses.size() > 0) {
                            ExamSelectView.this.innerCourseLayout.setVisibility(View.VISIBLE);
                            for (int j = 0; j < ExamSelectView.this.exam.courses.size(); j++) {
                                final ExamCourses course = ExamSelectView.this.exam.courses.get(j);
                                View view = LayoutInflater.from(ExamSelectView.this.context).inflate(R.layout.exam_course_item, ExamSelectView.this.outerCourseLayout, false);
                                ImageView icon = (ImageView) view.findViewById(R.id.exam_course_icon);
                                TextView title = (TextView) view.findViewById(R.id.exam_course_title);
                                TextView price = (TextView) view.findViewById(R.id.exam_course_price);
                                TextView price_tag = (TextView) view.findViewById(R.id.exam_course_price_tag);
                                TextView buy_number = (TextView) view.findViewById(R.id.exam_course_price_count);
                                title.setText(course.name);
                                price.setText(course.price);
                                price_tag.setText(course.price_tag);
                                buy_number.setText(course.buy_number);
                                ImageLoader.loadWithPlaceholder(ExamSelectView.this.context, course.image, R.drawable.default_place, icon);
                                ExamSelectView.this.innerCourseLayout.addView(view);
                                view.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (course != null && !TextUtils.isEmpty(course.url)) {
                                            DeepLinkRouter.openWebViewWithUrl(ExamSelectView.this.context, course.url, "");
                                        }
                                    }
                                });
                            }
                        }
                        // The outer courses appear only if bindCourses already added rows; the
                        // title is shown only when its text is non-empty.
                        if (ExamSelectView.this.outerCourseLayout.getChildCount() > 0) {
                            if (TextUtils.isEmpty(ExamSelectView.this.outerTitle.getText().toString())) {
                                ExamSelectView.this.outerTitle.setVisibility(View.GONE);
                            } else {
                                ExamSelectView.this.outerTitle.setVisibility(View.VISIBLE);
                            }
                            ExamSelectView.this.outerSubtitle.setVisibility(View.VISIBLE);
                            ExamSelectView.this.outerCourseLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
