/*
 * Renders one multiple-choice exam question as a list item. createView inflates the layout and
 * caches its views, and bind fills the question and builds one SelectItemView per option. Taps on
 * an option mark it as chosen until the submit button is pressed. onClick on that button then
 * grades every option, reports through the SwitchListener whether the picked set equals the
 * answer, shows the answer and explanation, and reveals the course rows. examData.forbid_operator
 * is the flag these methods share: once it is set, option taps are ignored, bind shows the answer
 * and courses again, and bindCourses shows the outside courses instead of hiding them.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.control.listviewitem.SelectItemView;
import com.meldano.app.listener.SwitchListener;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.ImageLoader;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

public class ExamMultiSelectItem extends SchoolItemBase {

    /**
     * Holds one SelectItemView per entry of examData.contents, in the same order, so child index i
     * and contents index i describe the same option; collectSelections relies on this.
     */
    private LinearLayout optionContainer;
    /**
     * Set by bind; onClick, bindCourses and OptionClickListener all dereference it, so bind must
     * run before any of them.
     */
    private ExamData examData;

    /**
     * Container for the answer and explanation rows, made visible by onClick or by bind on a
     * question that is already locked.
     */
    private View answerBigView;
    //相关课程
    private LinearLayout insideCourses;
    /**
     * Heading for the outside course list; its text comes from bindCourses and it is shown only
     * when that text is non-empty.
     */
    private TextView outsideTitle;
    private TextView outsideTitle2;
    /**
     * Rows built by bindCourses; onClick reveals the outside section only if this has children.
     */
    private LinearLayout outsideCourses;
    /**
     * Submit button; createView makes it visible, and it is made unclickable whenever the question
     * is locked.
     */
    private TextView multiSelectButton;
    /**
     * Numbers of the checked options, appended in child order by collectSelections and compared
     * whole against examData.answer.
     */
    private String selectedLetters = "";


    @Override
    public View createView(Context context, LayoutInflater inflater) {
        // The context is kept for inflating course rows and opening links later.
        this.context = context;
        rootView = inflater.inflate(R.layout.exam_select, null);
        optionContainer = (LinearLayout) rootView.findViewById(R.id.exam_select_item_big);
        answerBigView = rootView.findViewById(R.id.fragment_comment_answer_big);
        multiSelectButton = (TextView) rootView.findViewById(R.id.exam_select_multselect);
        // This item shows the button and routes its taps to its own onClick.
        multiSelectButton.setVisibility(View.VISIBLE);
        multiSelectButton.setOnClickListener(this);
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
        // Only the submit button reaches this branch; option taps go to OptionClickListener
        // instead.
        if (v.getId() == R.id.exam_select_multselect) {
            answerBigView.setVisibility(View.VISIBLE);
            setTextRow(R.id.exam_select_answer, "答案：", this.examData.answer);
            setTextRow(R.id.exam_select_reason, "解析：", this.examData.describe);
            // Grading must come before the comparison below, since it is what fills
            // selectedLetters.
            collectSelections();
            Logger2.log("mAnswer:" + this.selectedLetters);
            ((SwitchListener) this.listener).setEnabled(this.selectedLetters.equals(this.examData.answer));
            // Locks the question: later option taps are ignored, and bind and bindCourses treat it
            // as answered.
            this.examData.forbid_operator = true;
            multiSelectButton.setClickable(false);

            // The GONE check keeps course rows from being added a second time once the inside list
            // has been shown.
            if (insideCourses.getVisibility() == View.GONE) {
                if(examData.courses != null && examData.courses.size() > 0){
                    insideCourses.setVisibility(View.VISIBLE);
                    for (int i = 0; i < examData.courses.size(); i++) {
                        ExamData.ExamCourses courseInfo = examData.courses.get(i);
                        // Inflating with outsideCourses and attachToRoot false only supplies
                        // layout parameters; the row is added to insideCourses below.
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
                                // Rows without a url do nothing when tapped; otherwise
                                // DeepLinkRouter opens the url in a web view.
                                if(courseInfo != null && !TextUtils.isEmpty(courseInfo.url)) {
                                    DeepLinkRouter.openWebViewWithUrl(context, courseInfo.url, "");
                                }
                            }
                        });
                    }
                }
            }
            // Outside courses appear only if bindCourses has already added rows; bindCourses keeps
            // them hidden while the question is unlocked, so this is where they are revealed.
            if(outsideCourses.getChildCount() > 0){
                // The first heading follows the text bindCourses set, so an empty course title
                // keeps it hidden while the second heading is shown regardless.
                if(!TextUtils.isEmpty(outsideTitle.getText().toString())){
                    outsideTitle.setVisibility(View.VISIBLE);
                }else {
                    outsideTitle.setVisibility(View.GONE);
                }
                outsideTitle2.setVisibility(View.VISIBLE);
                outsideCourses.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills a labelled text row and makes it visible. One trailing "\r\n" is stripped first, so
     * "B\r\n" with label "答案：" shows "答案：B". Null or empty content, or content that is only
     * "\r\n", leaves the row untouched, keeping whatever text and visibility it had.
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

    @Override
    public void bind(BaseData baseData, int position) {
        // Data of any other type is ignored and the view keeps its previous contents.
        if(!(baseData instanceof ExamData)) return;
        this.examData = (ExamData) baseData;
        setTextRow(R.id.exam_select_name, "", this.examData.question);
        // Option views are rebuilt on each bind so a recycled view never keeps another question's
        // options.
        this.optionContainer.removeAllViews();
        // contents must not be null; an empty list builds no options and also skips the
        // locked-state restore below.
        if (this.examData.contents.size() > 0) {
            for (int i = 0; i < this.examData.contents.size(); i++) {
                int num = i + 1;
                // Options are numbered from 1 in list order, and the number is written into the
                // data before the view reads it.
                this.examData.contents.get(i).selectt_num = num;
                SelectItemView itemView = new SelectItemView(this.context);
                itemView.setDataAndUpdateView(this.examData.contents.get(i));
                // Each listener keeps index i, which is the option's position in both contents and
                // optionContainer.
                itemView.setOnClickListener(new OptionClickListener(i));
                this.optionContainer.addView(itemView);
            }
            // A question graded earlier gets its answer, explanation and courses shown again, and
            // its submit button stays disabled, without grading a second time.
            if (this.examData.forbid_operator) {
                answerBigView.setVisibility(View.VISIBLE);
                setTextRow(R.id.exam_select_answer, "答案：", this.examData.answer);
                setTextRow(R.id.exam_select_reason, "解析：", this.examData.describe);
                multiSelectButton.setClickable(false);
                if (insideCourses.getVisibility() == View.GONE) {
                    if (examData.courses != null && examData.courses.size() > 0) {
                        insideCourses.setVisibility(View.VISIBLE);
                        for (int j = 0; j < examData.courses.size(); j++) {
                            ExamData.ExamCourses courseInfo = examData.courses.get(j);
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
                                    if (courseInfo != null && !TextUtils.isEmpty(courseInfo.url)) {
                                        DeepLinkRouter.openWebViewWithUrl(context, courseInfo.url, "");
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void bindCourses(String courseTitle, ArrayList<ExamData.ExamCourses> outsideCourseInfo) {
        // With no outside courses the whole outside section is hidden; any earlier rows are left
        // in the container.
        if (outsideCourseInfo == null || outsideCourseInfo.isEmpty()) {
            outsideTitle.setVisibility(View.GONE);
            outsideTitle2.setVisibility(View.GONE);
            outsideCourses.setVisibility(View.GONE);
            return;
        }
        // Old rows are cleared so repeated calls replace the list instead of adding to it.
        outsideCourses.removeAllViews();
        outsideTitle.setText(courseTitle);
        for (int i = 0; i < outsideCourseInfo.size(); i++) {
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
                    if (courseInfo != null && !TextUtils.isEmpty(courseInfo.url)) {
                        DeepLinkRouter.openWebViewWithUrl(context, courseInfo.url, "");
                    }
                }
            });
        }
        // Reads examData, so bind must have run first. An unlocked question keeps the section
        // hidden until onClick reveals it after grading; a locked one shows it now.
        if (examData.forbid_operator) {
            if (!TextUtils.isEmpty(courseTitle)) {
                outsideTitle.setVisibility(View.VISIBLE);
            }
            outsideTitle2.setVisibility(View.VISIBLE);
            outsideCourses.setVisibility(View.VISIBLE);
        } else {
            outsideTitle.setVisibility(View.GONE);
            outsideTitle2.setVisibility(View.GONE);
            outsideCourses.setVisibility(View.GONE);
        }
    }

    // 根据选中情况与正确答案标记每个选项：1 选对，2 漏选，-1 选错，0 未选
    private void collectSelections() {
        // Status is written to contents at the same index as the child, which holds because bind
        // adds exactly one SelectItemView per content entry.
        int count = optionContainer.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (optionContainer.getChildAt(i) instanceof SelectItemView) {
                    SelectItemView selectItemView = (SelectItemView) optionContainer.getChildAt(i);
                    int status = 0;
                    // Membership is a substring test on the answer string. With answer "AC", a
                    // checked "A" gets 1, a checked "B" gets -1, an unchecked "C" gets 2 and an
                    // unchecked "D" gets 0, and selectedLetters becomes "AB".
                    if (this.examData.answer.contains(selectItemView.getNum())) {
                        if (selectItemView.getTitle().isChecked()) {
                            status = 1;
                            this.selectedLetters += selectItemView.getNum();
                        } else {
                            status = 2;
                        }
                    } else if (selectItemView.getTitle().isChecked()) {
                        status = -1;
                        this.selectedLetters += selectItemView.getNum();
                    }

                    // The status is stored on the option data as well as on the view, so it stays
                    // with examData.
                    this.examData.contents.get(i).selectt_satus = status;
                    selectItemView.applySelectStatus(this.examData.contents.get(i).selectt_satus);
                }
            }
        }
    }

    /**
     * Handles a tap on one option before grading by giving that option status 2 and checking it.
     * The tap does nothing once the question is locked, when no listener is set, or when the
     * stored index is past the end of contents.
     */
    class OptionClickListener implements View.OnClickListener {
        private int position;

        public OptionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (examData.forbid_operator) return;
            if (view instanceof SelectItemView){
                if (listener != null && position < examData.contents.size()) {
                    examData.contents.get(position).selectt_satus = 2;
                    SelectItemView itemView = (SelectItemView) view;
                    itemView.applySelectStatus(examData.contents.get(position).selectt_satus);
                    // collectSelections later reads this checked state to grade the option.
                    itemView.getTitle().setChecked(true);
                }
            }

        }
    }

}
