/*
 * Shows one multiple-choice exercise question. setData fills in the question text, optional
 * images, an optional audio player, course links and a row for each option, then shows either the
 * submit button or the result area depending on whether myAnswer is already set. Tapping a row
 * flips QuestionPart.selected; updateSubmitButton counts the selected parts, and the bind methods
 * restyle the row. submitAnswer joins the selected option ids into myAnswer, compares them with
 * answer as sorted characters, stores myIsError and rebinds every row to show right and wrong
 * marks. setBtMode switches to a read-only display, and a host-supplied ExerciseEventListener
 * receives image, audio, submit, result and correction events.
 */
package com.meldano.app.ui.exercise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.evvelio.recycler.ItemHolder;
import com.meldano.app.evvelio.PRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Desc : 多选题型视图
 */

public class MultChoiceView extends FrameLayout {
    private TextView questionText;
    private PRecyclerView imageList;
    private FrameLayout playerContainer;
    private LinearLayout optionContainer;
    private TextView submitButton;
    private LinearLayout resultContainer;
    private TextView correctButton;
    private TextView answerTitle;
    private TextView answerText;
    private TextView analysisTitle;
    private TextView analysisText;
    private LinearLayout courseContainer;

    private Context context;
    /**
     * Created only in setData when both attachment and audioUrl are non-empty; resetPlayer and the
     * Mp3 and play-time methods do nothing while it is null.
     */
    private AudioPlayerView audioPlayer;
    /**
     * Inflated option rows in the order they were added. Index i pairs with question.parts index i
     * only when every part produced a row, which the rebinding loops check by comparing sizes.
     */
    private ArrayList<View> optionViews = new ArrayList<>();
    private ExerciseEventListener eventListener;
    /**
     * The question last passed to setData; this view writes each part's selected flag and the
     * question's myAnswer and myIsError directly into it.
     */
    private EntityExercise.Question question;

    /**
     * While true, option taps and submitAnswer return at once; it is changed only through
     * setBtMode.
     */
    private boolean readOnly;

    public MultChoiceView(Context context) {
        super(context);
        this.initViews(context);
    }

    /**
     * Puts the player display back to its start, including a max progress of 0, so
     * setMp3MaxProgress has to be called again before progress updates have a range.
     */
    public void resetPlayer() {
        if (this.audioPlayer != null) {
            this.audioPlayer.setPlayStatus(false);
            this.audioPlayer.setProgress(0);
            this.audioPlayer.setTime(0);
            this.audioPlayer.setMaxProgress(0);
        }
    }

    /**
     * Read setData first, since the read-only branch reads question.parts. In read-only mode, rows
     * are restyled to show only the correct options and the result area replaces the submit
     * button. Otherwise only the result area's visibility is changed, following whether myAnswer
     * is set.
     */
    public void setBtMode(boolean readOnly) {
        this.readOnly = readOnly;
        if (this.readOnly) {
            // The size check ends the loop at once if any part got no row, because pairing rows
            // with parts by index would then be misaligned.
            for (int i = 0; i < this.optionViews.size() && this.optionViews.size() == this.question.parts.size(); i++) {
                // The R.id.type tag is 1 for rows from addTextOption and 2 for rows from
                // addImageOption, and it picks the matching restyle method.
                Object tag = this.optionViews.get(i).getTag(R.id.type);
                if (tag instanceof Integer) {
                    int type = (int) tag;
                    if (type == 1) {
                        disableTextOption(this.optionViews.get(i), this.question.parts.get(i));
                    } else if (type == 2) {
                        disableImageOption(this.optionViews.get(i), this.question.parts.get(i));
                    }
                }
            }

            this.resultContainer.setVisibility(VISIBLE);
            this.submitButton.setVisibility(GONE);
        } else {
            if (this.question != null) {
                if (!TextUtils.isEmpty(this.question.myAnswer)) {
                    this.resultContainer.setVisibility(VISIBLE);
                } else {
                    this.resultContainer.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Rows, course items and the player are appended to their containers without clearing them, so
     * a second call on the same instance adds a second set.
     */
    public void setData(EntityExercise.Question question) {
        this.question = question;

        this.questionText.setText(this.question.kind + 1 + "." + this.question.question);
        this.answerText.setText(this.question.answer);
        // With an empty describe, both the analysis title and the text are hidden, and nothing in
        // this view shows them again.
        if (!TextUtils.isEmpty(question.describe)) {
            this.analysisText.setText(this.question.describe);
        } else {
            this.analysisTitle.setVisibility(GONE);
            this.analysisText.setVisibility(GONE);
        }


        // The image grid is shown only when questionImages is non-empty; bindImageItem loads and
        // wires each URL.
        if (EmptyUtils.isNotEmpty(this.question.questionImages)) {
            imageList.setVisibility(VISIBLE);
            imageList.setAdapterSup("", R.layout.item_answer_nine_img, holder -> bindImageItem(holder)).setNewInstance(this.question.questionImages);
        }
        // A player needs both attachment and audioUrl. Its play-click callback is forwarded as
        // onAudioComplete. The sizes -1 and -2 are the standard MATCH_PARENT width and
        // WRAP_CONTENT height.
        if (!TextUtils.isEmpty(question.attachment) && !TextUtils.isEmpty(question.audioUrl)) {
            this.audioPlayer = new AudioPlayerView(this.context);
            this.audioPlayer.setEventListener(new AudioPlayerView.PlayClickListener() {
                @Override
                public void onPlayClick() {
                    if (eventListener != null) {
                        eventListener.onAudioComplete();
                    }
                }
            });
            this.playerContainer.addView(this.audioPlayer, -1, -2);
            this.playerContainer.setVisibility(VISIBLE);
        }

        if (this.question.courses != null && !this.question.courses.isEmpty()) {
            this.courseContainer.setVisibility(VISIBLE);

            // Each course gets its own inflated item. Tapping it opens course.url through
            // DeepLinkRouter, and items with an empty url ignore taps.
            for (int i = 0; i < this.question.courses.size(); i++) {
                EntityExercise.CourseItem course = this.question.courses.get(i);
                View child = LayoutInflater.from(this.context).inflate(R.layout.acy_exercise_layer_course_item, this.courseContainer, false);
                ImageView iconView = child.findViewById(R.id.exam_course_icon);
                TextView titleText = child.findViewById(R.id.exam_course_title);
                TextView priceText = child.findViewById(R.id.exam_course_price);
                TextView priceTag = child.findViewById(R.id.exam_course_price_tag);
                TextView countText = child.findViewById(R.id.exam_course_price_count);

                titleText.setText(course.name);
                priceText.setText(course.price);
                priceTag.setText(course.priceTag);
                countText.setText(course.buyNumber);

                ImageLoader.loadWithPlaceholder(this.context, course.image, R.drawable.default_place, iconView);
                this.courseContainer.addView(child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (course != null &&
                                !TextUtils.isEmpty(course.url)) {
                            DeepLinkRouter.openWebViewWithUrl(context, course.url, "");
                        }
                    }
                });
            }
        }

        // Only contentType 1 (text) and 2 (image) produce rows. A part of any other type gets
        // none, which leaves optionViews shorter than parts.
        if (this.question.parts != null && !this.question.parts.isEmpty()) {
            for (int i = 0; i < this.question.parts.size(); i++) {
                EntityExercise.QuestionPart option = this.question.parts.get(i);
                if (option.contentType == 1) {
                    this.addTextOption(option);
                } else if (option.contentType == 2) {
                    this.addImageOption(option);
                }

            }
        }

        // A non-empty myAnswer means the question was already answered. Submit is hidden and the
        // result area is shown, and the bind methods above have already drawn the right and wrong
        // marks.
        if (!TextUtils.isEmpty(question.myAnswer)) {
            this.submitButton.setVisibility(GONE);
            resultContainer.setVisibility(VISIBLE);
        } else {
            this.submitButton.setVisibility(VISIBLE);
            resultContainer.setVisibility(GONE);
        }


        // Sets the initial submit state from any parts that arrive already selected.
        this.updateSubmitButton();
    }

    private void onImageItemClick(ItemHolder holder, View view) {
        eventListener.onImageClick((String) holder.getItem());
    }

    /**
     * Each item is an image URL string, and the holder's item view is itself the ImageView.
     */
    private void bindImageItem(ItemHolder holder) {
        ImageLoader.load(context, (String) holder.getItem(), (ImageView) holder.getHolder().itemView);
        holder.getHolder().itemView.setOnClickListener(view -> onImageItemClick(holder, view));
    }

    public void setEventListener(ExerciseEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The same value sets both the seek maximum and the total-time label, so progress and time are
     * in one unit.
     */
    public void setMp3MaxProgress(int maxProgress) {
        if (this.audioPlayer != null) {
            this.audioPlayer.setMaxProgress(maxProgress);
            this.audioPlayer.setTimeTotal(maxProgress);
        }
    }

    public void setMp3PlayStatus(boolean isPaused) {
        if (this.audioPlayer != null) {
            this.audioPlayer.setPlayStatus(isPaused);
        }
    }

    /**
     * A single progress value moves both the elapsed-time label and the seek position.
     */
    public void updatePlayTime(int progress) {
        if (this.audioPlayer != null) {
            this.audioPlayer.setTime(progress);
            this.audioPlayer.setProgress(progress);
        }
    }

    /**
     * Tapping the inner image previews it through onImageClick, while tapping the rest of the row
     * toggles selection.
     */
    private void addImageOption(EntityExercise.QuestionPart option) {
        View child = LayoutInflater.from(this.context).inflate(R.layout.acy_exercise_layer_option_image, this.optionContainer, false);
        child.setTag(R.id.type, 2);

        ImageView imageView = child.findViewById(R.id.iv_image);
        // Because the inner ImageView has its own click listener, it handles taps on the image
        // itself, and the row's toggle listener does not fire for them.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onImageClick(option.imageUrl);
                }
            }
        });

        ImageLoader.load(this.context, option.imageUrl, imageView);

        this.optionContainer.addView(child);
        this.optionViews.add(child);

        this.bindImageOption(child, option);

        child.setOnClickListener(new OnClickListener() {
            //点击答案效果
            @Override
            public void onClick(View v) {
                // The guards run in order: read-only, then no reference answer (which shows a
                // toast), then already answered. Only when none apply does the selection change.
                if (readOnly) {
                    return;
                }

                // Selection is refused without a reference answer because submitAnswer sorts and
                // compares against answer.
                if (TextUtils.isEmpty(question.answer)) {
                    ToastUtils.show("暂无答案参考");
                    return;
                }

                if (!TextUtils.isEmpty(question.myAnswer)) {
                    return;
                }

                //切换选择与取消选择
                option.selected = !option.selected;
                //更新按钮
                updateSubmitButton();
                //绑定图片
                bindImageOption(v, option);
            }
        });
    }

    //添加文字答案选项
    private void addTextOption(EntityExercise.QuestionPart option) {
        // Works like addImageOption, but the row is tagged 1 and the whole row is the only tap
        // target.
        final View child = LayoutInflater.from(this.context).inflate(R.layout.acy_exercise_layer_option_text, this.optionContainer, false);
        child.setTag(R.id.type, 1);

        this.optionContainer.addView(child);
        this.optionViews.add(child);

        this.bindTextOption(child, option);

        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) {
                    return;
                }

                if (TextUtils.isEmpty(question.answer)) {
                    ToastUtils.show("暂无答案参考");
                    return;
                }

                if (!TextUtils.isEmpty(question.myAnswer)) {
                    return;
                }

                // Flipping selected lets updateSubmitButton recount every part, and only this row
                // is rebound.
                option.selected = !option.selected;
                updateSubmitButton();
                bindTextOption(v, option);
            }
        });
    }

    /**
     * Must run in the constructor before any setter, because every other method uses the view
     * references found here.
     */
    private void initViews(Context context) {
        this.context = context;
        FrameLayout.inflate(this.context, R.layout.acy_exercise_layer_mult_holder, this);

        this.questionText = findViewById(R.id.tv_question);
        this.imageList = findViewById(R.id.iv_question);
        this.playerContainer = findViewById(R.id.container_player);
        this.optionContainer = findViewById(R.id.container_option);
        this.submitButton = findViewById(R.id.btn_submit_daan);
        this.resultContainer = findViewById(R.id.container_result);
        this.correctButton = findViewById(R.id.btn_correct);
        this.answerTitle = findViewById(R.id.tv_title_daan);
        this.answerText = findViewById(R.id.tv_answer);
        this.analysisTitle = findViewById(R.id.tv_title_jiexi);
        this.analysisText = findViewById(R.id.tv_analysis);
        this.courseContainer = findViewById(R.id.container_course);

        // Both buttons share one listener, which tells them apart by object identity.
        this.correctButton.setOnClickListener(this.clickListener);
        this.submitButton.setOnClickListener(this.clickListener);
    }

    /**
     * Resets the row to the normal style, then highlights only options whose id appears in answer.
     * The user's own wrong picks are not marked here.
     */
    private void disableImageOption(View view, EntityExercise.QuestionPart option) {
        TextView tvId = view.findViewById(R.id.tv_title);
        View vStatus = view.findViewById(R.id.v_status);

        view.setBackgroundResource(R.drawable.exercise_option_normal);
        tvId.setTextColor(0xFF222222);
        vStatus.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(this.question.answer)) {
            // This is a substring test, so id "A" matches answer "ABD". Because ids are
            // concatenated without separators, it works only for one-character ids.
            if (this.question.answer.contains(option.id)) {
                vStatus.setVisibility(View.VISIBLE);
                vStatus.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
                tvId.setTextColor(0xFF0A84FF);
            }
        }
    }

    /**
     * Uses the same rules as disableImageOption, but also recolours the content text and hides the
     * status view with GONE instead of INVISIBLE.
     */
    private void disableTextOption(View view, EntityExercise.QuestionPart option) {
        TextView tvId = view.findViewById(R.id.tv_title);
        TextView tvTxt = view.findViewById(R.id.tv_content);
        View vStatus = view.findViewById(R.id.v_status);

        view.setBackgroundResource(R.drawable.exercise_option_normal);
        tvId.setTextColor(0xFF222222);
        tvTxt.setTextColor(0xFF222222);
        vStatus.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(this.question.answer)) {
            if (this.question.answer.contains(option.id)) {
                vStatus.setVisibility(View.VISIBLE);
                vStatus.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
                tvId.setTextColor(0xFF0A84FF);
                tvTxt.setTextColor(0xFF0A84FF);
            }
        }
    }

    /**
     * Once myAnswer is set, options in answer get the right style, and options in myAnswer but not
     * in answer get the wrong style. For example, with answer "AC" and myAnswer "AB", A and C are
     * right, B is wrong and D is unmarked. Before answering, the style follows selected.
     */
    private void bindImageOption(View view, EntityExercise.QuestionPart option) {
        TextView tvId = view.findViewById(R.id.tv_title);
        View vStatus = view.findViewById(R.id.v_status);

        tvId.setText(option.id + ".");
        vStatus.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(this.question.myAnswer)) {
            // The correct-answer branch is tested first, so an option that is both correct and
            // picked shows as right.
            if (this.question.answer.contains(option.id)) {
                vStatus.setVisibility(View.VISIBLE);
                vStatus.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
                tvId.setTextColor(0xFF0A84FF);
            } else if (this.question.myAnswer.contains(option.id)) {
                vStatus.setVisibility(View.VISIBLE);
                vStatus.setBackgroundResource(R.drawable.icon_exercise_wrong);
                view.setBackgroundResource(R.drawable.exercise_option_wrong);
                tvId.setTextColor(0xFFF11B00);
            }
        } else {
            if (option.selected) {
                vStatus.setVisibility(View.VISIBLE);
                vStatus.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
            } else {
                vStatus.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.exercise_option_normal);
            }
        }
    }

    /**
     * Uses the same marking rules as bindImageOption, and also fills in and recolours the option's
     * content text.
     */
    private void bindTextOption(View view, EntityExercise.QuestionPart option) {
        TextView tvId = view.findViewById(R.id.tv_title);
        TextView tvTxt = view.findViewById(R.id.tv_content);
        View vStatus = view.findViewById(R.id.v_status);

        tvId.setText(option.id + ".");
        tvTxt.setText(option.content);
        vStatus.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(this.question.myAnswer)) {
            if (this.question.answer.contains(option.id)) {
                vStatus.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
                tvId.setTextColor(0xFF0A84FF);
                tvTxt.setTextColor(0xFF0A84FF);
                vStatus.setVisibility(View.VISIBLE);
            } else if (this.question.myAnswer.contains(option.id)) {
                vStatus.setBackgroundResource(R.drawable.icon_exercise_wrong);
                view.setBackgroundResource(R.drawable.exercise_option_wrong);
                tvId.setTextColor(0xFFF11B00);
                tvTxt.setTextColor(0xFFF11B00);
                vStatus.setVisibility(View.VISIBLE);
            }
        } else {
            if (option.selected) {
                vStatus.setVisibility(View.VISIBLE);
                vStatus.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
            } else {
                vStatus.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.exercise_option_normal);
            }
        }
    }

    /**
     * Submit is enabled only while at least one part is selected. With no parts it stays
     * disabled.
     */
    private void updateSubmitButton() {
        int valid = 0;
        // A null parts list skips the loop, so the count stays 0 and submit is disabled.
        for (int i = 0; this.question.parts != null && i < this.question.parts.size(); i++) {
            if (this.question.parts.get(i).selected) {
                valid += 1;
            }
        }

        if (valid > 0) {
            this.submitButton.setEnabled(true);
            this.submitButton.setTextColor(0xFF0A84FF);
        } else {
            this.submitButton.setEnabled(false);
            this.submitButton.setTextColor(0xFF999999);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when initViews
     * attaches it to both buttons.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == correctButton) {
                if (eventListener != null) {
                    eventListener.onCorrectClick();
                }
            } else if (v == submitButton) {
                submitAnswer();
            }
        }
    };

    /**
     * onSubmit fires before the selection is checked, so it is reported even if nothing ends up
     * submitted.
     */
    private void submitAnswer() {
        if (readOnly) {
            return;
        }

        if (eventListener != null) {
            eventListener.onSubmit();
        }

        int selectCount = 0;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < this.question.parts.size(); i++) {
            if (this.question.parts.get(i).selected) {
                selectCount += 1;
                // Ids are appended in parts order with no separator; selecting parts A and C gives
                // "AC".
                sb.append(this.question.parts.get(i).id);
            }
        }

        if (selectCount > 0 && sb.length() > 0) {
            this.submitButton.setVisibility(View.GONE);

            //填充选项
            this.question.myAnswer = sb.toString();
            //判断是否答对
            char[] answer = this.question.answer.toCharArray();
            // Sorting both character arrays makes order irrelevant. Answer "CA" and myAnswer "AC"
            // both become "AC" and match, giving myIsError "2", while any missing or extra id
            // gives "1".
            Arrays.sort(answer);
            char[] myAnswer = this.question.myAnswer.toCharArray();
            Arrays.sort(myAnswer);
            if (TextUtils.equals(String.valueOf(answer), String.valueOf(myAnswer))) {
                this.question.myIsError = "2";
            } else {
                this.question.myIsError = "1";
            }

            // Every row is rebound after myAnswer is set, so the bind methods switch from
            // selection styling to right and wrong marks.
            if (this.optionViews.size() == this.question.parts.size()) {
                for (int i = 0; i < this.optionViews.size(); i++) {
                    Object tag = this.optionViews.get(i).getTag(R.id.type);
                    if (tag instanceof Integer) {
                        int type = (int) tag;
                        if (type == 1) {
                            this.bindTextOption(this.optionViews.get(i), this.question.parts.get(i));
                        } else if (type == 2) {
                            this.bindImageOption(this.optionViews.get(i), this.question.parts.get(i));
                        }
                    }
                }
            }

            // onResult fires only after myAnswer and myIsError are stored, so the listener can
            // read them from the question.
            this.resultContainer.setVisibility(VISIBLE);
            if (eventListener != null) {
                eventListener.onResult();
            }

        }


    }


    /**
     * Implemented by the host. This view calls it from image taps, the player, the submit flow and
     * the correction button.
     */
    public interface ExerciseEventListener {
        //图片点击
        void onImageClick(String url);

        /**
         * Invoked when the audio player reports a play click.
         */
        void onAudioComplete();

        //查看提交结果
        void onResult();

        //提交答案
        void onSubmit();

        //点击纠错
        void onCorrectClick();
    }


}
