/*
 * Runs a questionnaire screen. Question definitions arrive as a JSON array string, either in the
 * launching intent or from the "member_question" endpoint. They are parsed into Question objects,
 * and each one becomes a page in a ViewFlipper chosen by its style. The pages move the flipper
 * with slide animations and share one click throttle, and the selection pages record the picked
 * Option on their Question. A forward tap on the last question calls submitAnswers, which posts
 * every answered question and then finishes; when the questions came from the intent, it first
 * opens the recommendations screen. ChooseDialog is a bottom sheet that lists a question's options
 * and reports the tapped one through a listener.
 */
package com.meldano.app.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.RecommendsData;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.ACHomeRecommends;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcyIndividualization_FQ extends BaseActivity {
    /**
     * Set only when the questions are fetched over the network; when true, openRecommendsAndFinish
     * skips the recommendations screen.
     */
    private boolean fromNetwork;
    /**
     * Recommendation data handed in through the "recommends" extra; it may be null, in which case
     * no recommendations screen opens.
     */
    private RecommendsData recommends;

    private Activity activity;
    private ViewFlipper flipper;
    /**
     * Raw JSON array text from the "questions" extra; an empty or missing value means the
     * questions must be fetched instead.
     */
    private String questionsJson;
    /**
     * Parsed questions in server order; page order in the flipper follows it, and its last element
     * decides when a forward tap submits instead of advancing.
     */
    private ArrayList<Question> questions;
    private LoadingDialog loadingDialog;

    /**
     * The four slides are built once in parseQuestions and swapped onto the flipper before each
     * move, so forward and backward moves travel in opposite directions.
     */
    private TranslateAnimation prevInAnimation;
    private TranslateAnimation nextInAnimation;
    private TranslateAnimation nextOutAnimation;
    private TranslateAnimation prevOutAnimation;

    /**
     * Starts at zero, so the first click always passes the throttle.
     */
    private long lastClickTime;

    /**
     * Keeps the loading dialog up until the callback runs. On code 200 the data object's
     * "questions" string is parsed into pages; a missing data object closes the screen, and a
     * non-200 code toasts the server message and closes it. A transport error only toasts, which
     * leaves the screen open with no pages.
     */
    private void requestQuestions() {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.apiUrl, "member_question", HttpUtils.createParams().put("", "").build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] content) {
                        dismissLoadingDialog();
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(content);
                        if (response.code == 200) {
                            JSONObject object = response.dataObject;
                            if (object != null) {
                                // This local String shadows the questions field; parseQuestions is
                                // what assigns the field.
                                String questions = object.optString("questions");
                                parseQuestions(questions);
                            } else {
                                finish();
                            }
                        } else {
                            ToastUtils.show(response.msg);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissLoadingDialog();
                        ToastUtils.show(error);
                    }
                });
    }

    /**
     * Only questions supplied by the launcher lead to the recommendations screen, and only when
     * recommendation data came along; every path finishes this activity.
     */
    private void openRecommendsAndFinish() {
        if (!fromNetwork && recommends != null) {
            Intent intent = new Intent(context, ACHomeRecommends.class)
                    .putExtra("data", recommends);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The animations must be set before showNext for this move to use them: the new page enters
     * from the right edge while the old one leaves to the left.
     */
    private void showNextPage() {
        flipper.setInAnimation(nextInAnimation);
        flipper.setOutAnimation(nextOutAnimation);
        flipper.showNext();
    }

    /**
     * Mirror of showNextPage: the earlier page enters from the left while the current one leaves
     * to the right.
     */
    private void showPreviousPage() {
        flipper.setInAnimation(prevInAnimation);
        flipper.setOutAnimation(prevOutAnimation);
        flipper.showPrevious();
    }

    /**
     * Builds this.questions, then one page per question, then the slide animations. optString
     * yields an empty string for absent keys, so a question without "style" matches no page
     * branch. Any exception while parsing, such as malformed JSON, finishes the activity and
     * returns before pages or animations are built.
     */
    private void parseQuestions(String questions) {
        try {
            JSONArray array = new JSONArray(questions);
            this.questions = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Question question = new Question();

                JSONObject object = array.getJSONObject(i);
                question.id = object.optString("id");
                question.imageUrl = object.optString("image");
                question.title = object.optString("title");
                question.description = object.optString("describe");
                question.buttonText = object.optString("button");
                question.style = object.optString("style");

                // A question with no "options" array, or an empty one, keeps the empty list its
                // field starts with.
                JSONArray array2 = object.optJSONArray("options");
                if (array2 != null && array2.length() > 0) {
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject object2 = array2.getJSONObject(j);
                        Option option = new Option();
                        option.id = object2.optString("id");
                        option.title = object2.optString("title");
                        question.options.add(option);
                    }
                }

                this.questions.add(question);
            }
        } catch (Exception e) {
            finish();
            return;
        }

        // Each of the three styles maps to one page class. A question with any other style gets no
        // page but stays in this.questions, so it is still counted when pages test whether they
        // show the last question.
        for (int i = 0; i < this.questions.size(); i++) {
            Question question = this.questions.get(i);
            if (TextUtils.equals(question.style, "memberview")) {
                MemberView view = new MemberView(activity, question);
                flipper.addView(view);
            } else if (TextUtils.equals(question.style, "memberdepthselect")) {
                DepthSelectView view = new DepthSelectView(activity, question);
                flipper.addView(view);
            } else if (TextUtils.equals(question.style, "memberselect")) {
                SelectView view = new SelectView(activity, question);
                flipper.addView(view);
            }
        }

        // RELATIVE_TO_SELF offsets are fractions of the page width: moving from -1.0 to 0 slides
        // the page in from one full width to the left over 300 ms.
        prevInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        prevInAnimation.setDuration(300);

        nextInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        nextInAnimation.setDuration(300);

        // Moving from 0 to -1.0 pushes the leaving page one width to the left, pairing with
        // nextInAnimation.
        nextOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        nextOutAnimation.setDuration(300);

        prevOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        prevOutAnimation.setDuration(300);
    }

    // Lets at most one click through every 500 ms
    private boolean checkClickInterval() {
        // With lastClickTime at 1000, a click at 1400 fails (1500 is not below 1400) and leaves
        // the stored time unchanged; a click at 1501 passes and stores 1501 as the new start.
        if (lastClickTime + 500 < System.currentTimeMillis()) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both network callbacks call this, so it guards against a dialog that is absent or already
     * hidden.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends one object per answered question, pairing the question "id" with the chosen option's
     * id as "answer_id"; skipped questions are left out. With three questions where only the
     * second was answered, the array holds one entry. If nothing was answered, no request is made
     * and the screen closes at once. A non-200 reply or an error only toasts, leaving the user on
     * the last page to tap again.
     */
    private void submitAnswers() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);
                if (question.selectedOption != null) {
                    JSONObject object = new JSONObject();
                    object.put("id", question.id);
                    object.put("answer_id", question.selectedOption.id);
                    array.put(object);
                }
            }
        } catch (Exception ignored) {
        }

        if (array.length() == 0) {
            openRecommendsAndFinish();
        } else {
            loadingDialog.show();
            HttpUtils.postRequest(AppConfig.apiUrl, "member_question_update",
                    HttpUtils.createParams().put("questions", array).build(),
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] content) {
                            dismissLoadingDialog();
                            HttpUtils.ApiResponse response = HttpUtils.createResponse(content);
                            if (response.code == 200) {
                                openRecommendsAndFinish();
                            } else {
                                ToastUtils.show(response.msg);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            dismissLoadingDialog();
                            ToastUtils.show(error);
                        }
                    });
        }
    }

    /**
     * The flipper itself is the content view, so the pages added later by parseQuestions fill the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        flipper = new ViewFlipper(activity);
        flipper.setBackgroundColor(0xFFFFFFFF);

        // Created before the branch below because requestQuestions shows it immediately.
        loadingDialog = new LoadingDialog(context);

        setContentView(flipper);

        Intent intent = getIntent();
        recommends = (RecommendsData) intent.getSerializableExtra("recommends");
        questionsJson = intent.getStringExtra("questions");

        // An empty or missing "questions" extra triggers the fetch and marks the source as
        // network; otherwise pages are built synchronously from the extra.
        if (TextUtils.isEmpty(questionsJson)) {
            fromNetwork = true;
            requestQuestions();
        } else {
            parseQuestions(questionsJson);
        }
    }

    /**
     * One answer choice; selection checks compare Option instances by identity, not by id.
     */
    class Option {
        String id;
        String title;
    }

    /**
     * One page's data, filled from the JSON keys "id", "image", "title", "describe", "button" and
     * "style". selectedOption stays null until the user picks, and submitAnswers omits questions
     * whose selectedOption is still null.
     */
    class Question {
        String id;
        String imageUrl;
        String title;
        String description;
        String buttonText;
        String style;
        ArrayList<Option> options = new ArrayList<>();

        Option selectedOption;
    }

    /**
     * Intro-style page showing an image, title, description and a button. Its button only advances
     * and never submits, and the page has no back or skip control.
     */
    private class MemberView extends FrameLayout {
        private ImageView iconView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView goView;

        public MemberView(Context context, Question question) {
            super(context);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            layoutInflater.inflate(R.layout.acy_individualization_one, this);

            iconView = (ImageView) findViewById(R.id.indiv_icon);
            titleView = (TextView) findViewById(R.id.indiv_title);
            descriptionView = (TextView) findViewById(R.id.indiv_des);
            goView = (TextView) findViewById(R.id.indiv_go);

            ImageLoader.loadImage(getContext(), question.imageUrl, iconView);
            titleView.setText(question.title);
            descriptionView.setText(question.description);
            goView.setText(question.buttonText);

            goView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClickInterval()) {
                        return;
                    }
                    showNextPage();
                }
            });
        }
    }

    /**
     * Page whose options are picked in a ChooseDialog rather than listed inline. The forward
     * button starts disabled and is enabled and recolored once an option is chosen, while the skip
     * control advances without a choice.
     */
    private class DepthSelectView extends FrameLayout {
        private Question question;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkClickInterval()) {
                    return;
                }
                if (v == backView) {
                    showPreviousPage();
                } else if (v == jumpView || v == goView) {
                    // indexOf compares with equals, which Question does not override, so this
                    // matches the exact instance. With three questions, the page for index 2
                    // submits and the other pages advance.
                    if (question != null && questions.indexOf(question) == questions.size() - 1) {
                        submitAnswers();
                    } else {
                        showNextPage();
                    }
                } else if (v == chooseView) {
                    // A new dialog is built per tap and shares this question's option list. Its
                    // callback stores the choice and replaces the placeholder text with the option
                    // title.
                    ChooseDialog optionDialog = new ChooseDialog();
                    optionDialog.setOptions(question.options);
                    optionDialog.setOnOptionSelectedListener(new ChooseDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(Option option) {
                            question.selectedOption = option;
                            chooseTitleView.setText(option.title);
                            goView.setEnabled(true);
                            goView.setBackgroundColor(0xFF3B99FC);
                        }
                    });
                    optionDialog.show(activity.getFragmentManager(), "choose_dialog");
                }
            }
        };

        private ImageView backView;
        private TextView jumpView;
        private ImageView iconView;
        private TextView titleView;
        private View chooseView;
        private TextView chooseTitleView;
        private TextView goView;

        /**
         * The question's description serves as the choose row's placeholder text until an option
         * is picked.
         */
        public DepthSelectView(Context context, Question question) {
            super(context);

            this.question = question;

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            layoutInflater.inflate(R.layout.acy_individualization_two, this);

            backView = (ImageView) findViewById(R.id.indiv_back);
            jumpView = (TextView) findViewById(R.id.indiv_jump);
            iconView = (ImageView) findViewById(R.id.indiv_icon);
            titleView = (TextView) findViewById(R.id.indiv_title);
            chooseView = findViewById(R.id.indiv_choose);
            chooseTitleView = (TextView) findViewById(R.id.indiv_choose_title);
            goView = (TextView) findViewById(R.id.indiv_go);

            goView.setEnabled(false);

            ImageLoader.loadImage(getContext(), question.imageUrl, iconView);
            titleView.setText(question.title);
            chooseTitleView.setText(question.description);
            goView.setText(question.buttonText);

            backView.setOnClickListener(clickListener);
            jumpView.setOnClickListener(clickListener);
            chooseView.setOnClickListener(clickListener);
            goView.setOnClickListener(clickListener);
        }
    }

    /**
     * Page listing options inline in a RecyclerView. Tapping a row selects it, re-highlights the
     * list and enables the forward button; back, skip and forward behave as on DepthSelectView.
     */
    private class SelectView extends FrameLayout {
        private Question question;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkClickInterval()) {
                    return;
                }
                if (v == backView) {
                    showPreviousPage();
                } else if (v == jumpView || v == goView) {
                    if (question != null && questions.indexOf(question) == questions.size() - 1) {
                        submitAnswers();
                    } else {
                        showNextPage();
                    }
                }
            }
        };

        private ImageView backView;
        private TextView jumpView;
        private TextView titleView;
        private ImageView iconView;
        private RecyclerView recyclerView;
        private TextView goView;

        public SelectView(Context context, Question question) {
            super(context);

            this.question = question;

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            layoutInflater.inflate(R.layout.acy_individualization_three, this);

            backView = (ImageView) findViewById(R.id.indiv_back);
            jumpView = (TextView) findViewById(R.id.indiv_jump);
            titleView = (TextView) findViewById(R.id.indiv_title);
            iconView = (ImageView) findViewById(R.id.indiv_icon);
            recyclerView = (RecyclerView) findViewById(R.id.indiv_rv);
            goView = (TextView) findViewById(R.id.indiv_go);

            goView.setEnabled(false);

            titleView.setText(question.title);
            goView.setText(question.buttonText);

            ImageLoader.loadImage(getContext(), question.imageUrl, iconView);

            backView.setOnClickListener(clickListener);
            jumpView.setOnClickListener(clickListener);
            goView.setOnClickListener(clickListener);

            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new SelectItemAdapter());
            // Adds a 25 dp gap under every row except the last: with four options, positions 0 to
            // 2 get the gap and position 3 does not.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int index = -1;
                    if (SelectView.this.question != null) {
                        if (SelectView.this.question.options != null) {
                            index = parent.getChildAdapterPosition(view);
                            if (index != SelectView.this.question.options.size() - 1) {
                                outRect.bottom = CommonUtils.dp2px(25.0f);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Reads the question's option list directly, so the row count and order come straight from
         * parsing.
         */
        private class SelectItemAdapter extends RecyclerView.Adapter<SelectItemViewHolder> {
            @Override
            public void onBindViewHolder(@NonNull SelectItemViewHolder holder, int position) {
                holder.bind(SelectView.this.question.options.get(position));
            }

            @NonNull
            @Override
            public SelectItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(activity)
                        .inflate(R.layout.acy_individualization_select_item, parent, false);
                return new SelectItemViewHolder(view);
            }

            @Override
            public int getItemCount() {
                if (SelectView.this.question.options == null) {
                    return 0;
                }
                return SelectView.this.question.options.size();
            }
        }

        private class SelectItemViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            private Option option;

            /**
             * Stores the tapped option, then notifyDataSetChanged rebinds every row so the old
             * highlight is cleared and the new one drawn.
             */
            private OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectView.this.question.selectedOption = option;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    goView.setBackgroundColor(0xFF3B99FC);
                    goView.setEnabled(true);
                }
            };

            public SelectItemViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = (TextView) itemView;
                textView.setOnClickListener(clickListener);
            }

            /**
             * Each bind recomputes the background from the question's current selection, so
             * recycled rows never keep a stale highlight.
             */
            public void bind(Option option) {
                this.option = option;
                textView.setText(option.title);
                if (SelectView.this.question.selectedOption != null && SelectView.this.question.selectedOption == option) {
                    textView.setBackgroundResource(R.drawable.indiv_button_bound);
                } else {
                    textView.setBackgroundResource(R.drawable.indiv_button_bound_gray);
                }
            }
        }
    }

    /**
     * Bottom-anchored, full-width option picker. setOptions and setOnOptionSelectedListener must
     * be called before show, since the adapter reads options and the row click reads the listener.
     */
    public static class ChooseDialog extends DialogFragment {
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private OptionAdapter adapter;

        private ArrayList<Option> options;

        private OnOptionSelectedListener listener;

        public void setOptions(ArrayList<Option> options) {
            this.options = options;
        }

        public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requestFeature must run before the window gets content, which is why the title bar
            // is removed here rather than in onCreateView. The decor view's background and padding
            // are cleared so the inflated layout spans edge to edge over an 80 percent dim.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setWindowAnimations(R.style.pop_from_bottom);
            dialog.getWindow().getDecorView().setBackground(null);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces the whole flag set with only the dim flag.
            dialog.getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().getAttributes().dimAmount = 0.8f;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_indiv_choose, container);
            recyclerView = (RecyclerView) view.findViewById(R.id.dialog_choose_rv);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The list is wired here because recyclerView is only assigned in onCreateView; rows
            // are separated by a light gray divider.
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new OptionAdapter();
            recyclerView.setAdapter(adapter);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(new ColorDrawable(0xFFE6E6E6));
            recyclerView.addItemDecoration(itemDecoration);
        }

        public interface OnOptionSelectedListener {
            void onOptionSelected(Option option);
        }

        private class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
            @Override
            public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
                holder.bind(options.get(position));
            }

            @NonNull
            @Override
            public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows are built in code: full-width, centered 14 sp gray text with 15 dp padding
                // on every side.
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setIncludeFontPadding(false);
                int padding = CommonUtils.dp2px(15.0f);
                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xFF666666);
                textView.setTextSize(14.0f);
                return new OptionViewHolder(textView);
            }

            @Override
            public int getItemCount() {
                if (options == null) {
                    return 0;
                }
                return options.size();
            }
        }

        private class OptionViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private Option option;

            /**
             * Dismisses first, then reports the option bound to this row; without a listener, the
             * tap only closes the dialog.
             */
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(option);
                    }
                }
            };

            public OptionViewHolder(@NonNull View itemView) {
                super(itemView);

                textView = (TextView) itemView;
                textView.setOnClickListener(clickListener);
            }

            public void bind(Option option) {
                this.option = option;
                textView.setText(option.title);
            }
        }
    }
}
