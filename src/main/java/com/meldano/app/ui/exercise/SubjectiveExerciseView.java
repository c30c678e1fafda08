/*
 * Renders one open-answer question with its text, images, optional audio, reference answer text
 * and images, analysis and course links. The submit button opens a bottom dialog for typed input.
 * submitAnswer stores that text into the question object given to setData, marks it "3", notifies
 * the listener and swaps the submit button for the result block. setData shows that same state
 * when myAnswer is already set. setBtMode(true) reveals the reference answer without asking for
 * input.
 */
package com.meldano.app.ui.exercise;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.meldano.app.R;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.evvelio.recycler.ItemHolder;
import com.meldano.app.evvelio.PRecyclerView;

public class SubjectiveExerciseView extends FrameLayout {
    /**
     * Callbacks to the host; onAnswerSubmitted also receives the URLs of images tapped in the
     * question and answer grids.
     */
    public interface SubjectiveExerciseListener {
        void onCorrectClick();

        void onAnswerStart();

        void onAnswerDone();

        void onPlayComplete();

        void onAnswerSubmitted(String answer);
    }

    private Context context;

    private boolean btMode;
    private TextView questionView;
    private PRecyclerView questionImages;
    private FrameLayout playerContainer;

    private LinearLayout resultContainer;
    private TextView correctButton;
    private TextView answerView;
    private PRecyclerView answerImages;
    private TextView analysisTitle;
    private TextView analysisView;
    private LinearLayout courseContainer;

    private AudioPlayerView player;

    private TextView submitButton;
    private TextView myAnswerTitle;
    private TextView myAnswerView;

    /**
     * Question passed to setData; submitAnswer writes myAnswer and myIsError into this same
     * object.
     */
    private EntityExercise.Question exercise;

    private SubjectiveExerciseListener listener;

    /**
     * Shared by the correct button and the submit button, and tells them apart by view identity.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == correctButton) {
                if (listener != null) {
                    listener.onCorrectClick();
                }
            } else if (v == submitButton) {
                AnalyticsUtil.onEvent("answer_submit");

                final AnswerInputDialog dialog = new AnswerInputDialog(context, R.style.CustomDialog);

                // The content view must be set before findViewById, or the dialog has no views to
                // find.
                dialog.setContentView(R.layout.acy_exercise_dialog_zhuguan_input);

                final EditText et_answer = dialog.findViewById(R.id.et_answer);
                final TextView btn_ok = dialog.findViewById(R.id.btn_ok);

                dialog.show();

                //设置window的宽高
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // Stretches the dialog window to full width, wraps its height and pins it to the
                // bottom of the screen.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.BOTTOM;
                dialog.getWindow().setAttributes(attributes);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only input dismisses the dialog without submitting.
                        String answer = et_answer.getText().toString().trim();

                        if (!TextUtils.isEmpty(answer)) {
                            submitAnswer(answer);
                        }

                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * A dialog that hides the soft keyboard for its focused view before closing, so the keyboard
     * does not stay up after OK dismisses it.
     */
    private class AnswerInputDialog extends AppCompatDialog {

        public AnswerInputDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void dismiss() {
            //隐藏键盘
            ((InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken() ,
                            0);

            super.dismiss();
        }
    }

    /**
     * Records a typed answer; only non-empty text is stored. onAnswerStart and onAnswerDone fire
     * back to back, and the view switches to the answered layout that setData also builds for an
     * existing answer.
     */
    private void submitAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        exercise.myAnswer = answer;
        // Marks the answer with "3", unlike the "1" and "2" right or wrong flags set for choice
        // questions.
        exercise.myIsError = "3";

        if (listener != null) {
            listener.onAnswerStart();
            listener.onAnswerDone();
        }

        submitButton.setVisibility(GONE);
        resultContainer.setVisibility(VISIBLE);
        myAnswerTitle.setVisibility(VISIBLE);
        myAnswerView.setVisibility(VISIBLE);
        myAnswerView.setText(exercise.myAnswer);
    }

    /**
     * Inflates the layout into this view, caches its children and hooks both buttons to
     * clickListener; it runs from the constructor, before setData.
     */
    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.acy_exercise_layer_zhuguan_holder, this);

        questionView = findViewById(R.id.tv_question);
        questionImages = findViewById(R.id.iv_question);
        submitButton = findViewById(R.id.btn_submit_daan);
        myAnswerTitle = findViewById(R.id.tv_title_my_answer);
        myAnswerView = findViewById(R.id.tv_my_answer);
        playerContainer = findViewById(R.id.container_player);
        resultContainer = findViewById(R.id.container_result);
        correctButton = findViewById(R.id.btn_correct);
        answerView = findViewById(R.id.tv_answer);
        answerImages = findViewById(R.id.iv_answer);
        analysisTitle = findViewById(R.id.tv_title_jiexi);
        analysisView = findViewById(R.id.tv_analysis);
        courseContainer = findViewById(R.id.container_course);

        correctButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }


    /**
     * A tap in the answer grid reports that image's URL through onAnswerSubmitted.
     */
    private void onAnswerImageClick(ItemHolder item, View v) {
        listener.onAnswerSubmitted((String) item.getItem());
    }

    /**
     * Binds one answer-image cell; the item is the URL, and the cell's root view is the ImageView.
     */
    private void bindAnswerImage(ItemHolder item) {
        ImageLoader.loadWithAspectRatio(this.context, (String) item.getItem(), (ImageView) item.getHolder().itemView);
        item.getHolder().itemView.setOnClickListener(v -> {
            SubjectiveExerciseView.this.onAnswerImageClick(item, v);
        });
    }

    /**
     * A tap in the question grid also reports the image URL through onAnswerSubmitted.
     */
    private void onQuestionImageClick(ItemHolder item, View v) {
        listener.onAnswerSubmitted((String) item.getItem());
    }

    private void bindQuestionImage(ItemHolder item) {
        ImageLoader.loadWithAspectRatio(this.context, (String) item.getItem(), (ImageView) item.getHolder().itemView);
        item.getHolder().itemView.setOnClickListener(v -> {
            SubjectiveExerciseView.this.onQuestionImageClick(item, v);
        });
    }

    public SubjectiveExerciseView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Stops the player and sets it back to zero; does nothing without audio.
     */
    public void resetPlayer(){
        if (player != null){
            player.setPlayStatus(false);
            player.setProgress(0);
            player.setTime(0);
            player.setMaxProgress(0);
        }
    }

    /**
     * Sets the time text and the bar to the same value, in the unit passed to setMp3MaxProgress.
     */
    public void setPlayerProgress(int time){
        if (player != null){
            player.setTime(time);
            player.setProgress(time);
        }
    }

    /**
     * Review mode hides the submit button and always shows the result block. Leaving it sets the
     * result block from myAnswer but does not bring the submit button back.
     */
    public void setBtMode(boolean mode) {
        btMode = mode;

        if (mode) {
            submitButton.setVisibility(GONE);
            resultContainer.setVisibility(VISIBLE);
        } else {
            if (exercise != null) {
                if (!TextUtils.isEmpty(exercise.myAnswer)) {
                    //显示作答结果
                    resultContainer.setVisibility(VISIBLE);
                } else {
                    //未作答，隐藏作答结果
                    resultContainer.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Fills every section from data, then picks the answered or unanswered layout from myAnswer.
     */
    public void setData(EntityExercise.Question data) {
        exercise = data;

        //题目
        questionView.setText((exercise.kind + 1) + "." + exercise.question);

        //答案与解析
        answerView.setText(exercise.answer);
        // The answer text is hidden when empty, so a reference answer made only of images shows
        // just its grid.
        answerView.setVisibility(EmptyUtils.isNotEmpty(data.answer) ? View.VISIBLE : View.GONE);
        if (EmptyUtils.isNotEmpty(exercise.answerImages)) {
            answerImages.setVisibility(VISIBLE);
            answerImages.setAdapterSup("", R.layout.item_answer_nine_img, item -> bindAnswerImage(item)).setNewInstance(exercise.answerImages);
        }
        // Without analysis text, both the heading and the body are hidden.
        if (!TextUtils.isEmpty(exercise.describe)) {
            analysisView.setText(exercise.describe);
        } else {
            analysisTitle.setVisibility(GONE);
            analysisView.setVisibility(GONE);
        }

        if (EmptyUtils.isNotEmpty(exercise.questionImages)) {
            questionImages.setVisibility(VISIBLE);
            questionImages.setAdapterSup("", R.layout.item_answer_nine_img, item -> bindQuestionImage(item)).setNewInstance(exercise.questionImages);
        }

        //音频
        if (!TextUtils.isEmpty(data.attachment) && !TextUtils.isEmpty(data.audioUrl)) {
            // The player exists only when both attachment and audioUrl are set, and the player
            // setters do nothing otherwise; a play click reaches the host as onPlayComplete.
            player = new AudioPlayerView(context);
            player.setEventListener(new AudioPlayerView.PlayClickListener() {
                @Override
                public void onPlayClick() {
                    if (listener != null) {
                        listener.onPlayComplete();
                    }
                }
            });
            playerContainer.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playerContainer.setVisibility(VISIBLE);
        }

        //课程
        if (exercise.courses != null && !exercise.courses.isEmpty()) {
            // Each course becomes a row with name, price, price tag and buy count; a tap opens
            // item.url in a web view when the url is not empty.
            courseContainer.setVisibility(VISIBLE);
            for (int j = 0; j < exercise.courses.size(); j++) {
                final EntityExercise.CourseItem item = exercise.courses.get(j);
                View view = LayoutInflater.from(context).inflate(R.layout.acy_exercise_layer_course_item, courseContainer, false);

                ImageView iv_icon = view.findViewById(R.id.exam_course_icon);
                TextView tv_title = view.findViewById(R.id.exam_course_title);
                TextView tv_price = view.findViewById(R.id.exam_course_price);
                TextView tv_price_tag = view.findViewById(R.id.exam_course_price_tag);
                TextView tv_price_count = view.findViewById(R.id.exam_course_price_count);

                tv_title.setText(item.name);
                tv_price.setText(item.price);
                tv_price_tag.setText(item.priceTag);
                tv_price_count.setText(item.buyNumber);

                ImageLoader.loadWithPlaceholder(context, item.image, R.drawable.default_place, iv_icon);

                courseContainer.addView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && !TextUtils.isEmpty(item.url)) {
                            DeepLinkRouter.openWebViewWithUrl(context, item.url, "");
                        }
                    }
                });
            }
        }

        // An existing answer gives the same layout that submitAnswer leaves behind. With no
        // answer, only the submit button shows, and the result and my-answer views are hidden.
        if (!TextUtils.isEmpty(data.myAnswer)) {
            //显示作答结果
            submitButton.setVisibility(GONE);
            resultContainer.setVisibility(VISIBLE);
            myAnswerTitle.setVisibility(VISIBLE);
            myAnswerView.setVisibility(VISIBLE);
            myAnswerView.setText(exercise.myAnswer);
        } else {
            //未作答，显示提交按钮
            submitButton.setVisibility(VISIBLE);
            resultContainer.setVisibility(GONE);
            myAnswerTitle.setVisibility(GONE);
            myAnswerView.setVisibility(GONE);
        }
    }

    public void setEventListener(SubjectiveExerciseListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both the bar maximum and the total-time text to max; does nothing without audio.
     */
    public void setMp3MaxProgress(int max) {
        if (player != null) {
            player.setMaxProgress(max);
            player.setTimeTotal(max);
        }
    }

    public void setMp3PlayStatus(boolean isPlay) {
        if (player != null) {
            player.setPlayStatus(isPlay);
        }
    }
}
