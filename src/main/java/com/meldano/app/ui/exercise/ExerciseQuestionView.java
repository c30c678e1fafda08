/*
 * Renders one exercise question inside a FrameLayout. The parts are the question text, optional
 * question images, an optional audio player, course entries and a list of text or image options
 * above a result panel that holds the answer and the analysis. setData builds all subviews from a
 * Question object. A tap on an option goes through chooseAnswer, which writes myAnswer and
 * myIsError back into that same object, restyles every option, shows the result panel and notifies
 * the listener. setBtMode switches to a mode that highlights only the correct option. Audio
 * playback is driven from outside through the player methods, and this view only forwards play
 * taps.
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
import com.meldano.app.evvelio.PRecyclerView;
import com.meldano.app.evvelio.recycler.ItemHolder;

import java.util.ArrayList;

/**
 * setData must run before any option tap and before setBtMode(true) once options exist, because
 * both read the exercise field without a null check.
 */
public class ExerciseQuestionView extends FrameLayout {
    private Context context;
    private TextView questionText;
    private PRecyclerView imageList;
    private FrameLayout playerContainer;
    private LinearLayout optionContainer;
    private LinearLayout resultContainer;
    private TextView correctButton;
    private TextView answerTitleText;
    private TextView answerText;
    private TextView analysisTitleText;
    private TextView analysisText;
    private LinearLayout courseContainer;
    /**
     * When true, option taps are ignored and only the correct option is highlighted, whatever the
     * user answered.
     */
    private boolean btMode;
    /**
     * Shared with the caller. chooseAnswer writes myAnswer and myIsError into this object, so the
     * caller sees the recorded answer.
     */
    private EntityExercise.Question exercise;
    /**
     * Option rows in the order they were added. Each row carries an R.id.type tag: 1 for a text
     * row, 2 for an image row.
     */
    private ArrayList<View> optionViews = new ArrayList<>();
    private ExerciseListener eventListener;
    /**
     * Null unless setData found both audioUrl and attachment non-empty. The public player methods
     * do nothing while it is null.
     */
    private AudioPlayerView mp3Player;

    public ExerciseQuestionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only the first answer is recorded, because myAnswer is set only while it is still empty. A
     * later tap still fires onAnswerStart but changes nothing else.
     */
    private void chooseAnswer(String answer) {
        if (btMode) {
            return;
        }
        // With no reference answer the tap shows a toast and returns before the listener hears
        // anything.
        if (TextUtils.isEmpty(exercise.answer)) {
            ToastUtils.show("暂无答案参考");
            return;
        }
        if (eventListener != null) {
            eventListener.onAnswerStart();
        }
        if (TextUtils.isEmpty(exercise.myAnswer)) {
            exercise.myAnswer = answer;
            // answer status: "2" = correct, "1" = wrong
            if (TextUtils.equals(answer, exercise.answer)) {
                exercise.myIsError = "2";
            } else {
                exercise.myIsError = "1";
            }
            // Index i in optionViews matches index i in parts only when every part had contentType
            // 1 or 2. Example: parts typed [1,3,2] give two rows for three parts, so the sizes
            // differ and the restyle is skipped.
            if (optionViews.size() == exercise.parts.size()) {
                for (int i = 0; i < optionViews.size(); i++) {
                    Object t = optionViews.get(i).getTag(R.id.type);
                    if (t instanceof Integer) {
                        int type = (int) t;
                        if (type == 1) {
                            bindTextOption(optionViews.get(i), exercise.parts.get(i));
                        } else if (type == 2) {
                            bindImageOption(optionViews.get(i), exercise.parts.get(i));
                        }
                    }
                }
            }
            // The panel is revealed after the options are restyled, and onAnswered fires last,
            // once the state is complete.
            resultContainer.setVisibility(View.VISIBLE);
            if (eventListener != null) {
                eventListener.onAnswered();
            }
        }
    }

    /**
     * Builds an image option row. A tap on the image itself opens it through onImageClick, while a
     * tap elsewhere on the row selects it as the answer.
     */
    private void addImageOption(final EntityExercise.QuestionPart option) {
        View item = LayoutInflater.from(context).inflate(R.layout.acy_exercise_layer_option_image, optionContainer, false);
        item.setTag(R.id.type, 2);
        ImageView imageView = item.findViewById(R.id.iv_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onImageClick(option.imageUrl);
                }
            }
        });
        // The image loads from the same URL that a tap on the image sends to onImageClick.
        ImageLoader.loadImage(context, option.imageUrl, imageView);
        optionContainer.addView(item);
        // The row is registered before it is bound, so a question that already has myAnswer is
        // shown with its earlier result restored.
        optionViews.add(item);
        bindImageOption(item, option);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAnswer(option.id);
            }
        });
    }

    /**
     * Builds a text option row the same way, with the whole row acting as the answer target.
     */
    private void addTextOption(final EntityExercise.QuestionPart option) {
        View item = LayoutInflater.from(context).inflate(R.layout.acy_exercise_layer_option_text, optionContainer, false);
        item.setTag(R.id.type, 1);
        optionContainer.addView(item);
        optionViews.add(item);
        bindTextOption(item, option);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAnswer(option.id);
            }
        });
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to this FrameLayout. The findViewById
        // calls below depend on that having happened first.
        inflate(context, R.layout.acy_exercise_layer_judge_holder, this);
        questionText = findViewById(R.id.tv_question);
        imageList = findViewById(R.id.iv_question);
        playerContainer = findViewById(R.id.container_player);
        optionContainer = findViewById(R.id.container_option);
        resultContainer = findViewById(R.id.container_result);
        correctButton = findViewById(R.id.btn_correct);
        answerTitleText = findViewById(R.id.tv_title_daan);
        answerText = findViewById(R.id.tv_answer);
        analysisTitleText = findViewById(R.id.tv_title_jiexi);
        analysisText = findViewById(R.id.tv_analysis);
        courseContainer = findViewById(R.id.container_course);
        // The button only forwards the tap to onCorrectClick and keeps no state of its own.
        correctButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onCorrectClick();
                }
            }
        });
    }

    private void onImageItemClick(ItemHolder itemHolder, View view) {
        if (eventListener != null) {
            eventListener.onImageClick((String) itemHolder.getItem());
        }
    }

    /**
     * Each adapter item is an image URL String. The row layout's root view is cast to ImageView,
     * so that layout must have an ImageView as its root.
     */
    private void bindImageItem(ItemHolder itemHolder) {
        ImageLoader.loadImage(context, (String) itemHolder.getItem(), (ImageView) itemHolder.getHolder().itemView);
        itemHolder.getHolder().itemView.setOnClickListener(view -> {
            onImageItemClick(itemHolder, view);
        });
    }

    /**
     * First resets the row to its normal look, then marks it right only when its id equals the
     * reference answer. The user's choice plays no part here.
     */
    private void showImageOptionResult(View v, EntityExercise.QuestionPart option) {
        TextView textView = v.findViewById(io.rong.imkit.R.id.tv_title);
        View status = v.findViewById(R.id.v_status);
        v.setBackgroundResource(R.drawable.exercise_option_normal);
        textView.setTextColor(0xff222222);
        status.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(exercise.answer) && TextUtils.equals(exercise.answer, option.id)) {
            status.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.icon_exercise_right);
            v.setBackgroundResource(R.drawable.exercise_option_right);
            textView.setTextColor(0xff0a84ff);
        }
    }

    /**
     * Does the same as the image version, and also colours the content text.
     */
    private void showTextOptionResult(View v, EntityExercise.QuestionPart option) {
        TextView title = v.findViewById(io.rong.imkit.R.id.tv_title);
        TextView content = v.findViewById(R.id.tv_content);
        View status = v.findViewById(R.id.v_status);
        v.setBackgroundResource(R.drawable.exercise_option_normal);
        title.setTextColor(0xff222222);
        content.setTextColor(0xff222222);
        status.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(exercise.answer) && TextUtils.equals(exercise.answer, option.id)) {
            status.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.icon_exercise_right);
            v.setBackgroundResource(R.drawable.exercise_option_right);
            title.setTextColor(0xff0a84ff);
            content.setTextColor(0xff0a84ff);
        }
    }

    /**
     * Sets the label, for example id "A" gives "A.". The result style applies only after an answer
     * exists. Once it does, the status view becomes visible on every row, and rows that are
     * neither chosen nor correct keep their layout background.
     */
    private void bindImageOption(View v, EntityExercise.QuestionPart option) {
        TextView title = v.findViewById(io.rong.imkit.R.id.tv_title);
        View status = v.findViewById(R.id.v_status);
        title.setText(option.id + ".");
        if (!TextUtils.isEmpty(exercise.myAnswer)) {
            status.setVisibility(View.VISIBLE);
            // The chosen row turns right or wrong according to myIsError.
            if (TextUtils.equals(exercise.myAnswer, option.id)) {
                if (TextUtils.equals(exercise.myIsError, "2")) {
                    status.setBackgroundResource(R.drawable.icon_exercise_right);
                    v.setBackgroundResource(R.drawable.exercise_option_right);
                    title.setTextColor(0xff0a84ff);
                } else if (TextUtils.equals(exercise.myIsError, "1")) {
                    status.setBackgroundResource(R.drawable.icon_exercise_wrong);
                    v.setBackgroundResource(R.drawable.exercise_option_wrong);
                    title.setTextColor(0xfff11b00);
                }
            }
            // After a wrong answer the correct row is also marked right. Example: answer "B",
            // myAnswer "A" gives row A marked wrong and row B marked right.
            if (TextUtils.equals(exercise.answer, option.id) && TextUtils.equals(exercise.myIsError, "1")) {
                status.setBackgroundResource(R.drawable.icon_exercise_right);
                v.setBackgroundResource(R.drawable.exercise_option_right);
                title.setTextColor(0xff0a84ff);
            }
        }
    }

    /**
     * Works like bindImageOption, and also fills in and colours the option's content text.
     */
    private void bindTextOption(View v, EntityExercise.QuestionPart option) {
        TextView title = v.findViewById(io.rong.imkit.R.id.tv_title);
        TextView content = v.findViewById(R.id.tv_content);
        View status = v.findViewById(R.id.v_status);
        title.setText(option.id + ".");
        content.setText(option.content);
        if (!TextUtils.isEmpty(exercise.myAnswer)) {
            status.setVisibility(View.VISIBLE);
            if (TextUtils.equals(exercise.myAnswer, option.id)) {
                if (TextUtils.equals(exercise.myIsError, "2")) {
                    status.setBackgroundResource(R.drawable.icon_exercise_right);
                    v.setBackgroundResource(R.drawable.exercise_option_right);
                    title.setTextColor(0xff0a84ff);
                    content.setTextColor(0xff0a84ff);
                } else if (TextUtils.equals(exercise.myIsError, "1")) {
                    status.setBackgroundResource(R.drawable.icon_exercise_wrong);
                    v.setBackgroundResource(R.drawable.exercise_option_wrong);
                    title.setTextColor(0xfff11b00);
                    content.setTextColor(0xfff11b00);
                }
            }
            if (TextUtils.equals(exercise.answer, option.id) && TextUtils.equals(exercise.myIsError, "1")) {
                status.setBackgroundResource(R.drawable.icon_exercise_right);
                v.setBackgroundResource(R.drawable.exercise_option_right);
                title.setTextColor(0xff0a84ff);
                content.setTextColor(0xff0a84ff);
            }
        }
    }

    /**
     * Clears the play state, progress, time and maximum, so the player looks unplayed until new
     * values arrive.
     */
    public void resetPlayer() {
        if (mp3Player != null) {
            mp3Player.setPlayStatus(false);
            mp3Player.setProgress(0);
            mp3Player.setTime(0);
            mp3Player.setMaxProgress(0);
        }
    }

    /**
     * Time and progress both take the same second count, which matches setMp3MaxProgress using the
     * total time as the progress maximum.
     */
    public void updatePlayerTime(int timeS) {
        if (mp3Player != null) {
            mp3Player.setTime(timeS);
            mp3Player.setProgress(timeS);
        }
    }

    /**
     * Switching the mode does not redraw rows that were already styled by an answer. It only sets
     * the flag, and on entry to the mode it restyles each row to the correct-answer view.
     */
    public void setBtMode(boolean btMode) {
        this.btMode = btMode;
        if (btMode) {
            // p walks through parts and skips any contentType other than 1 or 2, so row i pairs
            // with the part that created it. Example: types [1,3,2] pair row 0 with part 0 and row
            // 1 with part 2.
            int p = 0;
            for (int i = 0; i < optionViews.size(); i++) {
                while (exercise.parts.get(p).contentType != 1 && exercise.parts.get(p).contentType != 2) {
                    p++;
                }
                Object t = optionViews.get(i).getTag(R.id.type);
                if (t instanceof Integer) {
                    int type = (int) t;
                    if (type == 1) {
                        showTextOptionResult(optionViews.get(i), exercise.parts.get(p));
                    } else if (type == 2) {
                        showImageOptionResult(optionViews.get(i), exercise.parts.get(p));
                    }
                }
                p++;
            }
            resultContainer.setVisibility(View.VISIBLE);
            return;
        }
        // On leaving the mode, the panel shows again only if an answer has been recorded.
        if (exercise != null) {
            if (!TextUtils.isEmpty(exercise.myAnswer)) {
                resultContainer.setVisibility(View.VISIBLE);
            } else {
                resultContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call adds the player, course rows and option rows to their containers and clears none
     * of them. It also never un-hides an analysis section that an earlier call hid, so each
     * instance expects a single call.
     */
    public void setData(EntityExercise.Question exercise) {
        this.exercise = exercise;
        questionText.setText(this.exercise.kind + 1 + "." + this.exercise.question);
        answerText.setText(this.exercise.answer);
        if (!TextUtils.isEmpty(this.exercise.describe)) {
            analysisText.setText(this.exercise.describe);
        } else {
            analysisTitleText.setVisibility(View.GONE);
            analysisText.setVisibility(View.GONE);
        }
        // When there are no question images, the list keeps whatever visibility the layout gives
        // it.
        if (EmptyUtils.isNotEmpty(this.exercise.questionImages)) {
            imageList.setVisibility(View.VISIBLE);
            imageList.setAdapterSup("", R.layout.item_answer_nine_img,
                    this::bindImageItem
            ).setNewInstance(this.exercise.questionImages);
        }
        // The player is created only when both audioUrl and attachment are non-empty. The player
        // methods depend on this field being set here.
        if (!TextUtils.isEmpty(exercise.audioUrl) && !TextUtils.isEmpty(exercise.attachment)) {
            mp3Player = new AudioPlayerView(context);
            mp3Player.setEventListener(new AudioPlayerView.PlayClickListener() {
                @Override
                public void onPlayClick() {
                    if (eventListener != null) {
                        eventListener.onPlayClick();
                    }
                }
            });
            playerContainer.addView(mp3Player, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            playerContainer.setVisibility(View.VISIBLE);
        }
        if (exercise.courses != null && !exercise.courses.isEmpty()) {
            courseContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.exercise.courses.size(); i++) {
                final EntityExercise.CourseItem courseItem = this.exercise.courses.get(i);
                View item = LayoutInflater.from(context).inflate(R.layout.acy_exercise_layer_course_item, courseContainer, false);
                ImageView iconView = item.findViewById(R.id.exam_course_icon);
                TextView titleText = item.findViewById(R.id.exam_course_title);
                TextView priceText = item.findViewById(R.id.exam_course_price);
                TextView priceTagText = item.findViewById(R.id.exam_course_price_tag);
                TextView buyCountText = item.findViewById(R.id.exam_course_price_count);
                titleText.setText(courseItem.name);
                priceText.setText(courseItem.price);
                priceTagText.setText(courseItem.priceTag);
                buyCountText.setText(courseItem.buyNumber);
                ImageLoader.loadImageWithPlaceholder(context, courseItem.image, R.drawable.default_place, iconView);
                courseContainer.addView(item);
                // A course row opens its url in a web view only when the url is non-empty.
                // Otherwise the tap does nothing.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (courseItem != null && !TextUtils.isEmpty(courseItem.url)) {
                            DeepLinkRouter.openWebViewWithUrl(context, courseItem.url, "");
                        }
                    }
                });
            }
        }
        if (this.exercise.parts != null && !this.exercise.parts.isEmpty()) {
            for (int i = 0; i < this.exercise.parts.size(); i++) {
                final EntityExercise.QuestionPart option = this.exercise.parts.get(i);
                // Parts whose contentType is neither 1 nor 2 get no row, and this is what lets
                // optionViews fall out of step with parts.
                if (option.contentType == 1) {
                    addTextOption(option);
                } else if (option.contentType == 2) {
                    addImageOption(option);
                }
            }
        }
        // A question loaded with an earlier answer opens with the result panel already showing.
        if (!TextUtils.isEmpty(exercise.myAnswer)) {
            resultContainer.setVisibility(View.VISIBLE);
        } else {
            resultContainer.setVisibility(View.GONE);
        }
    }

    public void setEventListener(ExerciseListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * All callbacks run only if a listener is set, and each is triggered by a user tap.
     */
    public interface ExerciseListener {

        void onImageClick(String url);

        void onCorrectClick();

        void onAnswerStart();

        void onAnswered();

        void onPlayClick();

    }

    /**
     * The total time sets both the progress maximum and the displayed total.
     */
    public void setMp3MaxProgress(int totalTime) {
        if (mp3Player != null) {
            mp3Player.setMaxProgress(totalTime);
            mp3Player.setTimeTotal(totalTime);
        }
    }

    /**
     * Only changes the shown play state. Playback itself is handled outside this view.
     */
    public void setMp3PlayStatus(boolean play) {
        if (mp3Player != null) {
            mp3Player.setPlayStatus(play);
        }
    }

}
