/*
 * Renders one choice question with its number and text, optional images, optional audio, course
 * links, and one row for each part whose contentType is 1 or 2. setData builds everything from a
 * question object and keeps that object. A tap on an option row goes to selectOption, which writes
 * myAnswer and myIsError into that same object, restyles the rows through the apply*Result methods
 * and reveals the answer block. setBtMode(true) blocks answering and restyles the rows through the
 * apply*Review methods, which mark only the correct option. Events go out through
 * SingleExerciseListener, and the host pushes audio state in through the player setters.
 */
package com.meldano.app.ui.exercise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SingleExerciseView extends FrameLayout {
    /**
     * Callbacks to the host. onAnswerStart fires on every accepted option tap, onAnswerDone only
     * on the first answer, and onPlayComplete is raised from the player's play click.
     */
    public interface SingleExerciseListener {
        void onPlayComplete();

        void onOptionSelected(String id);

        void onAnswerDone();

        void onCorrectClick();

        void onAnswerStart();
    }

    /**
     * Kept from the constructor so option rows and course rows can be inflated, and images loaded,
     * after init.
     */
    private Context context;

    /**
     * When true, selectOption ignores taps; it is set only through setBtMode.
     */
    private boolean btMode;
    private TextView questionView;
    private PRecyclerView questionImages;
    private FrameLayout playerContainer;
    private LinearLayout optionContainer;

    private LinearLayout resultContainer;
    private TextView correctButton;
    private TextView answerTitle;
    private TextView answerView;
    private TextView analysisTitle;
    private TextView analysisView;
    private LinearLayout courseContainer;

    private AudioPlayerView player;

    /**
     * The question passed to setData; selectOption writes the chosen answer and its result flag
     * into this same object.
     */
    private EntityExercise.Question exercise;

    /**
     * Option rows in the order they were added, each tagged under R.id.type with 1 for text or 2
     * for image; pairing rows with parts by position depends on this order.
     */
    private ArrayList<View> optionViews = new ArrayList<>();

    private SingleExerciseListener listener;

    /**
     * Grades the first tap on an answerable question, stores the result on exercise, restyles
     * every row and shows the answer block.
     */
    private void selectOption(String id) {
        if (btMode) {
            return;
        }
        // A question without a reference answer can't be graded, so a tap only shows a toast.
        if (TextUtils.isEmpty(exercise.answer)) {
            ToastUtils.show("暂无答案参考");
            return;
        }

        // Raised on every accepted tap, before the already-answered check below, so repeat taps
        // still report a start.
        if (listener != null) {
            listener.onAnswerStart();
        }

        // Only the first choice counts; once myAnswer is set, later taps change nothing.
        if (TextUtils.isEmpty(exercise.myAnswer)) {
            exercise.myAnswer = id;

            // The flag becomes "2" when the tapped id equals the answer and "1" otherwise; the
            // apply*Result methods compare against these exact strings.
            if (TextUtils.equals(id, exercise.answer)) {
                //答对
                exercise.myIsError = "2";
            } else {
                //答错
                exercise.myIsError = "1";
            }

            // Rows are paired with parts by index, which lines up only when every part produced a
            // row; otherwise no row is restyled here. Example: with answer B, a tap on C stores
            // "1", so row C takes the wrong style and row B the right style.
            if (optionViews.size() == exercise.parts.size()) {
                for (int k = 0; k < optionViews.size(); k++) {

                    Object object = optionViews.get(k).getTag(R.id.type);
                    if (object instanceof Integer) {
                        int type = (int) object;
                        if (type == 1) {
                            applyTextOptionResult(optionViews.get(k), exercise.parts.get(k));
                        } else if (type == 2) {
                            applyImageOptionResult(optionViews.get(k), exercise.parts.get(k));
                        }
                    }
                }
            }

            resultContainer.setVisibility(VISIBLE);

            if (listener != null) {
                listener.onAnswerDone();
            }
        }
    }

    /**
     * Builds an image option row and shows any stored result on it at once. It wires two taps: the
     * image reports its URL through onOptionSelected, and the rest of the row answers with the
     * option id.
     */
    private void addImageOption(final EntityExercise.QuestionPart option) {
        View view = LayoutInflater.from(context).inflate(R.layout.acy_exercise_layer_option_image, optionContainer, false);
        view.setTag(R.id.type, 2);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        iv_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(option.imageUrl);
                }
            }
        });
        ImageLoader.loadWithAspectRatio(context, option.imageUrl, iv_image);
        optionContainer.addView(view);

        optionViews.add(view);

        applyImageOptionResult(view, option);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(option.id);
            }
        });
    }

    /**
     * Builds a text option row tagged type 1. applyTextOptionResult also fills its label and text,
     * so a question answered before setData shows its result on first display.
     */
    private void addTextOption(final EntityExercise.QuestionPart option) {
        View view = LayoutInflater.from(context).inflate(R.layout.acy_exercise_layer_option_text, optionContainer, false);
        view.setTag(R.id.type, 1);
        optionContainer.addView(view);

        optionViews.add(view);

        applyTextOptionResult(view, option);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(option.id);
            }
        });
    }

    /**
     * Inflates the fixed layout into this view and caches its children; it runs from the
     * constructor, before setData writes into these fields.
     */
    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.acy_exercise_layer_single_holder, this);

        questionView = findViewById(R.id.tv_question);
        questionImages = findViewById(R.id.iv_question);
        playerContainer = findViewById(R.id.container_player);
        optionContainer = findViewById(R.id.container_option);
        resultContainer = findViewById(R.id.container_result);
        correctButton = findViewById(R.id.btn_correct);
        answerTitle = findViewById(R.id.tv_title_daan);
        answerView = findViewById(R.id.tv_answer);
        analysisTitle = findViewById(R.id.tv_title_jiexi);
        analysisView = findViewById(R.id.tv_analysis);
        courseContainer = findViewById(R.id.container_course);

        correctButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCorrectClick();
                }
            }
        });
    }

    /**
     * Passes the URL of the tapped question image to onOptionSelected.
     */
    private void onImageOptionClick(ItemHolder item, View v) {
        listener.onOptionSelected((String) item.getItem());
    }

    /**
     * Binds one question-image cell; the item is the image URL, and the cell's root view is the
     * ImageView.
     */
    private void bindAnswerImage(ItemHolder item) {
        ImageLoader.loadWithAspectRatio(this.context, (String) item.getItem(), (ImageView) item.getHolder().itemView);
        item.getHolder().itemView.setOnClickListener(v -> {
            SingleExerciseView.this.onImageOptionClick(item, v);
        });
    }

    /**
     * Review styling resets the row to the normal look, then marks it right only if it is the
     * correct option, whatever the user chose.
     */
    private void applyImageOptionReview(View view, EntityExercise.QuestionPart option) {
        TextView tv_title = view.findViewById(io.rong.imkit.R.id.tv_title);
        View v_status = view.findViewById(R.id.v_status);

        view.setBackgroundResource(R.drawable.exercise_option_normal);
        tv_title.setTextColor(0xFF222222);
        v_status.setVisibility(GONE);

        if (!TextUtils.isEmpty(exercise.answer) && TextUtils.equals(exercise.answer, option.id)) {
            v_status.setVisibility(VISIBLE);
            v_status.setBackgroundResource(R.drawable.icon_exercise_right);
            view.setBackgroundResource(R.drawable.exercise_option_right);
            tv_title.setTextColor(0xFF0A84FF);
        }
    }

    /**
     * Same rule as applyImageOptionReview, with the option text reset and colored along with the
     * label.
     */
    private void applyTextOptionReview(View view, EntityExercise.QuestionPart option) {
        TextView tv_title = view.findViewById(io.rong.imkit.R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        View v_status = view.findViewById(R.id.v_status);

        view.setBackgroundResource(R.drawable.exercise_option_normal);
        tv_title.setTextColor(0xFF222222);
        tv_content.setTextColor(0xFF222222);
        v_status.setVisibility(GONE);

        if (!TextUtils.isEmpty(exercise.answer) && TextUtils.equals(exercise.answer, option.id)) {
            v_status.setVisibility(VISIBLE);
            v_status.setBackgroundResource(R.drawable.icon_exercise_right);
            view.setBackgroundResource(R.drawable.exercise_option_right);
            tv_title.setTextColor(0xFF0A84FF);
            tv_content.setTextColor(0xFF0A84FF);
        }
    }

    /**
     * Sets the label to the option id plus a dot, so id A gives "A.". Once answered, the status
     * mark is shown on every row. The chosen row gets the right or wrong style from myIsError, and
     * after a wrong choice the correct row is also given the right style. Rows that are neither
     * keep their layout look.
     */
    private void applyImageOptionResult(View view, EntityExercise.QuestionPart option) {
        TextView tv_title = view.findViewById(io.rong.imkit.R.id.tv_title);
        View v_status = view.findViewById(R.id.v_status);
        tv_title.setText(option.id + ".");

        if (!TextUtils.isEmpty(exercise.myAnswer)) {
            v_status.setVisibility(VISIBLE);
            if (TextUtils.equals(exercise.myAnswer, option.id)) {
                //标记了选项
                if (TextUtils.equals(exercise.myIsError, "2")) {
                    //正确
                    v_status.setBackgroundResource(R.drawable.icon_exercise_right);
                    view.setBackgroundResource(R.drawable.exercise_option_right);
                    tv_title.setTextColor(0xFF0A84FF);
                } else if (TextUtils.equals(exercise.myIsError, "1")) {
                    //错误
                    v_status.setBackgroundResource(R.drawable.icon_exercise_wrong);
                    view.setBackgroundResource(R.drawable.exercise_option_wrong);
                    tv_title.setTextColor(0xFFF11B00);
                }
            }

            if (TextUtils.equals(exercise.answer, option.id) && TextUtils.equals(exercise.myIsError, "1")) {
                //标记错误时，高亮正确答案
                v_status.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
                tv_title.setTextColor(0xFF0A84FF);
            }
        }
    }

    /**
     * Same rules as applyImageOptionResult, plus the option text, which is filled in and colored
     * along with the label.
     */
    private void applyTextOptionResult(View view, EntityExercise.QuestionPart option) {
        TextView tv_title = view.findViewById(io.rong.imkit.R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        View v_status = view.findViewById(R.id.v_status);

        tv_title.setText(option.id + ".");
        tv_content.setText(option.content);

        if (!TextUtils.isEmpty(exercise.myAnswer)) {
            v_status.setVisibility(VISIBLE);
            if (TextUtils.equals(exercise.myAnswer, option.id)) {
                //标记了选项
                if (TextUtils.equals(exercise.myIsError, "2")) {
                    //正确
                    v_status.setBackgroundResource(R.drawable.icon_exercise_right);
                    view.setBackgroundResource(R.drawable.exercise_option_right);
                    tv_title.setTextColor(0xFF0A84FF);
                    tv_content.setTextColor(0xFF0A84FF);
                } else if (TextUtils.equals(exercise.myIsError, "1")) {
                    //错误
                    v_status.setBackgroundResource(R.drawable.icon_exercise_wrong);
                    view.setBackgroundResource(R.drawable.exercise_option_wrong);
                    tv_title.setTextColor(0xFFF11B00);
                    tv_content.setTextColor(0xFFF11B00);
                }
            }

            if (TextUtils.equals(exercise.answer, option.id) && TextUtils.equals(exercise.myIsError, "1")) {
                //标记错误时，高亮正确答案
                v_status.setBackgroundResource(R.drawable.icon_exercise_right);
                view.setBackgroundResource(R.drawable.exercise_option_right);
                tv_title.setTextColor(0xFF0A84FF);
                tv_content.setTextColor(0xFF0A84FF);
            }
        }
    }

    public SingleExerciseView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Returns the player to stopped and zero; does nothing when the question has no audio.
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
     * Moves the time text and the progress bar to the same value, so time should be in the unit
     * given to setMp3MaxProgress.
     */
    public void setPlayerProgress(int time){
        if (player != null){
            player.setTime(time);
            player.setProgress(time);
        }
    }

    /**
     * Turns review display on or off; with mode true it expects setData to have run, since it
     * reads exercise.parts.
     */
    public void setBtMode(boolean mode) {
        btMode = mode;

        if (mode) {
            // p walks the parts while k walks the rows, skipping parts that produced no row.
            // Example: parts with contentType 1, 3, 2 give two rows; k=0 pairs with part 0, and
            // k=1 skips part 1 and pairs with part 2.
            int p = 0;
            for (int k = 0; k < optionViews.size(); k++) {
                while (exercise.parts.get(p).contentType != 1 && exercise.parts.get(p).contentType != 2) {
                    p++;
                }
                EntityExercise.QuestionPart part = exercise.parts.get(p++);
                Object object = optionViews.get(k).getTag(R.id.type);
                if (object instanceof Integer) {
                    int type = (int) object;
                    if (type == 1) {
                        applyTextOptionReview(optionViews.get(k), part);
                    } else if (type == 2) {
                        applyImageOptionReview(optionViews.get(k), part);
                    }
                }
            }

            // Review mode shows the answer block whether or not the question was answered.
            resultContainer.setVisibility(VISIBLE);
        } else {
            // Leaving review mode sets the answer block from whether an answer exists; before
            // setData nothing changes.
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
     * Fills every section from data and keeps it as exercise. Option rows are added in parts
     * order, skipping other content types, which is the order selectOption and setBtMode assume.
     */
    public void setData(EntityExercise.Question data) {
        exercise = data;

        //题目
        questionView.setText((exercise.kind + 1) + "." + exercise.question);

        //答案与解析
        answerView.setText(exercise.answer);
        // With no analysis text, both the analysis heading and its body are hidden; the answer
        // text is set even when empty.
        if (!TextUtils.isEmpty(exercise.describe)) {
            analysisView.setText(exercise.describe);
        } else {
            analysisTitle.setVisibility(GONE);
            analysisView.setVisibility(GONE);
        }

        // Question images go into a grid whose items are the URL strings from questionImages.
        if (EmptyUtils.isNotEmpty(exercise.questionImages)) {
            questionImages.setVisibility(VISIBLE);
            questionImages.setAdapterSup("", R.layout.item_answer_nine_img, item -> bindAnswerImage(item)).setNewInstance(exercise.questionImages);
        }

        //音频
        if (!TextUtils.isEmpty(data.attachment) && !TextUtils.isEmpty(data.audioUrl)) {
            // A player is created only when both attachment and audioUrl are set; otherwise player
            // stays null and the player setters do nothing.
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

        //选项
        if (exercise.parts != null && !exercise.parts.isEmpty()) {
            // contentType 1 builds a text row and 2 an image row; other parts get no row.
            for (int p = 0; p < exercise.parts.size(); p++) {
                EntityExercise.QuestionPart option = exercise.parts.get(p);
                if (option.contentType == 1) {
                    //文本
                    addTextOption(option);
                } else if (option.contentType == 2) {
                    //图片
                    addImageOption(option);
                }
            }
        }

        // The answer block follows whether an answer already exists, so a question answered
        // earlier opens with its result shown.
        if (!TextUtils.isEmpty(data.myAnswer)) {
            //显示作答结果
            resultContainer.setVisibility(VISIBLE);
        } else {
            //未作答，隐藏作答结果
            resultContainer.setVisibility(GONE);
        }
    }

    public void setEventListener(SingleExerciseListener listener) {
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
