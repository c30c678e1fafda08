/*
 * Shows a set of exercise questions as swipeable pages, one ExerciseItemView per question. The
 * "code" extra picks the mode: wrong-question review (-1), favorites (-2), practice (10009) or
 * normal. onCreate reads the extras, restores the saved position and calls loadData. Its response
 * goes to renderData, which builds one placeholder Question per item in total and, in normal and
 * -2 modes, pages through loadStatus and handleStatusResponse to fill in each question's answer
 * state. Answer results from the item views flow through eventListener into the counters in
 * pagedResult, the status popup and the right/wrong buttons. currentIndex is shared by nearly
 * every handler: onPageSelected moves it and onPause saves it under progressKey.
 */
package com.meldano.app.ui.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.clplayer.Mediator;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.pop.BasePop;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.AppPreferences;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.WatermarkHelper;
import com.meldano.widget.WidgetHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate can finish early when both id and code are missing. In that case examType, statusDialog
 * and speechHelper are never set, so every later path assumes onCreate ran to the end.
 */
public class AcyExerciseDetail extends BaseFragmentActivity {


    /**
     * Static, so one value is shared by every instance. onCreate resets it to false, the switch
     * button flips it, and onEnd reads it to skip sending answers while it is true.
     */
    public static boolean showAnswers;  // 显答题
    /**
     * Static and compared with equals() in many methods, so it must be set by onCreate before
     * loadData or any page callback runs.
     */
    public static String examType; // -1 错题  -2 收藏  10009 练习  normal 其他
    /**
     * All of these are looked up once in onCreate and stay fixed for the life of the activity.
     */
    private View shareButton, btnJump1, btnJump2, emptyView, controlButton, controlIcon, errorContainer, mainContainer, correctContainer;
    private View switchIcon, switchButton, rightButton, wrongButton;
    private View favIcon, favButton;
    private TextView rightCountText, wrongCountText, favText, switchText, submitButton;
    private EditText feedbackEdit;
    private RecyclerView typeRecycler;
    private ErrorTypeAdapter errorTypeAdapter;
    private ViewPager viewPager;
    private AppCompatTextView titleText;

    /**
     * Filled in by parse() in renderData with the total, the answer counters and the share data.
     * Its currentPage and rowsPerPage give the paging values for the first request in loadData. It
     * starts as an empty object, so the status popup built in onCreate can read its counters
     * before any data arrives.
     */
    private EntityExercise.PagedResult pagedResult = new EntityExercise.PagedResult();
    /**
     * Holds one Question per index from 0 to total - 1, in order, so a question's kind equals its
     * list position. It stays null until the first successful response, so the click handlers must
     * check for null before using it.
     */
    private ArrayList<EntityExercise.Question> questionList;
    private ExercisePagerAdapter pagerAdapter;
    /**
     * Zero-based index of the question on screen. onCreate restores it from ExerciseDatabase
     * (except in 10009 mode), and renderData clamps it to the last valid index.
     */
    private int currentIndex;

    /**
     * firstPageLoaded lets instantiateItem load the starting page directly. requesting stops a
     * second favorite add or delete from starting while one is still in flight.
     */
    private boolean firstPageLoaded, requesting; // 第一页加载完毕

    // 答题状态弹窗
    private StatusDialog statusDialog;

    /**
     * Picks the action by checking which view was clicked, so each button registered in onCreate
     * needs its own branch here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (v == shareButton) {

                AnalyticsUtil.onEvent("answer_share");

                // 分享
                if (pagedResult.share != null) {
                    // A non-empty wx_app_id selects the share call that also takes wx_image and
                    // path. Otherwise only title, describe, url and image are passed. With no
                    // share data the click does nothing.
                    if (!TextUtils.isEmpty(pagedResult.share.wx_app_id)) {

                        AppActions.shareWithOptions(context,
                                pagedResult.share.title,
                                pagedResult.share.describe,
                                pagedResult.share.url,
                                pagedResult.share.image,
                                pagedResult.share.wx_image,
                                pagedResult.share.path,
                                pagedResult.share.wx_app_id);
                    } else {
                        AppActions.share(context,
                                pagedResult.share.title,
                                pagedResult.share.describe,
                                pagedResult.share.url,
                                pagedResult.share.image);
                    }
                }

            } else if (v == submitButton) {


                // 提交错题
                String errorType = errorTypeAdapter.selectedTypes();
                // selectedTypes returns null when nothing is selected, and isEmpty covers both
                // null and "".
                if (TextUtils.isEmpty(errorType)) {
                    ToastUtils.show("请选择错误类型");
                } else {
                    String info = feedbackEdit.getText().toString();
                    // The question id comes from the pager's current item, not from currentIndex.
                    submitRecovery(questionList.get(viewPager.getCurrentItem()).id, errorType, info);
                }


            } else if (v == switchButton) {
                AnalyticsUtil.onEvent("answer_switch");

                // The help dialog appears only the first time. The preference is saved before the
                // dialog is shown, so it stays marked as seen however the dialog is closed.
                if (AppPreferences.getInstance().isDbtDialogShown() == false) {
                    AppPreferences.getInstance().setDbtDialogShown();
                    final AppCompatDialog dialog = new AppCompatDialog(context, R.style.CustomDialogNoInput);
                    dialog.setContentView(R.layout.acy_exercise_dbt_dialog);
                    dialog.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
                showAnswers = !showAnswers;
                switchIcon.setBackgroundResource(showAnswers ? R.drawable.icon_exercise_bt : R.drawable.icon_exercise_dt);
                switchText.setText(showAnswers ? "背题" : "答题");

                {
                    // Each attached item view gets position -2, which is
                    // PagerAdapter.POSITION_NONE. getItemPosition returns that value, so
                    // notifyDataSetChanged destroys those pages and instantiateItem builds them
                    // again after showAnswers has changed. Pages that are not attached are built
                    // fresh later anyway.
                    int cnt = viewPager.getChildCount();
                    for (int i = 0; i < cnt; i++) {
                        View view = viewPager.getChildAt(i);
                        if (view instanceof ExerciseItemView) {
                            ((ExerciseItemView) view).position = -2;
                        }
                    }
                    pagerAdapter.notifyDataSetChanged();
                }

            } else if (v == rightButton || v == wrongButton) {
                AnalyticsUtil.onEvent("answer_isright");



                // scrollToCurrent shows the popup and then scrolls its grid. Skipping it while the
                // popup is open avoids showing it twice.
                if (!statusDialog.isShowing()) {
                    statusDialog.scrollToCurrent();
                }

            } else if (v == favButton) {
                // Before the first response arrives there are no questions to favorite.
                if (questionList == null) {
                    return;
                }

                AnalyticsUtil.onEvent("answer_collection");

                // 收藏
                EntityExercise.Question question = questionList.get(currentIndex);
                // Only questions with checked set can be favorited. An empty collectionId or "0"
                // means not yet collected, which is the same test updateFavIcon uses, so one click
                // toggles between add and delete.
                if (question.checked) {

                    if (TextUtils.isEmpty(question.collectionId) || TextUtils.equals(question.collectionId, "0")) {
                        addCollection(question);
                    } else {
                        deleteCollection(question);
                    }
                }

            } else if (v == controlButton) {
                AnalyticsUtil.onEvent("answer_master");

                // 标记已掌握
                EntityExercise.Question question = questionList.get(currentIndex);
                // The expanded flag holds the "mastered" mark here. onDestroy collects the ids
                // marked this way in -1 mode and deletes them, so a question without an id cannot
                // be marked.
                if (!TextUtils.isEmpty(question.id)) {
                    question.expanded = !question.expanded;
                    updateMasterIcon(question.expanded);
                }

                if (AppPreferences.getInstance().isControlDialogShown() == false) {
                    AppPreferences.getInstance().setControlDialogShown();
                    final AppCompatDialog dialog = new AppCompatDialog(context, R.style.CustomDialogNoInput);
                    dialog.setContentView(R.layout.acy_exercise_control_dialog);
                    dialog.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }

            } else if (v == btnJump1) {
                //进入练题
                context.startActivity(new Intent(context, AcyExercise.class));
                // The activity closes after opening the exercise list, so going back does not
                // return to this empty screen.
                finish();

            } else if (v == btnJump2) {
                //进入科目
                String url = "meldano://reference/handbook/index/?category=&title=%E6%A0%A1%E8%80%83%E7%9C%9F%E9%A2%98";
                // Opens the handbook through the deep-link router and then closes this screen.
                DeepLinkRouter.openWebViewWithUrl(context, url, "");
                finish();
            }
        }
    };

    /**
     * Set when data is rendered and again when practice restarts. showCompletionDialog measures
     * the study time from it.
     */
    private long startTime;

    /**
     * Bottom popup with counters and a five-column grid of question numbers, each colored by
     * answer state. It is created once in onCreate, before any data, and updated later through
     * setCounts, setCurrentText, setStatusList and refreshAdapter.
     */
    private class StatusDialog extends BasePop {

        private View waitView;
        public TextView rightText, wrongText, undoText, zhuguanText, countText;
        private RecyclerView statusRecycler;
        private ArrayList<EntityExercise.Question> statusList;
        private GridLayoutManager gridLayoutManager;
        private StatusAdapter statusAdapter;

        /**
         * waitView stays visible until setStatusList sets listReady and supplies a list.
         */
        private boolean listReady, initialized = true;


        public StatusDialog(Context context) {
            super(context);
            setContentView(R.layout.acy_exercise_dialog_status);
            setPopupGravity(Gravity.BOTTOM);
            setOutSideDismiss(false);

            waitView = findViewById(R.id.v_wait);
            rightText = (TextView) findViewById(R.id.tv_right);
            wrongText = (TextView) findViewById(R.id.tv_wrong);
            undoText = (TextView) findViewById(R.id.tv_undo);
            zhuguanText = (TextView) findViewById(R.id.tv_zhuguan);
            countText = (TextView) findViewById(R.id.tv_count);
            statusRecycler = (RecyclerView) findViewById(R.id.recycler_view);
            // Five numbers per row. The grid position matches the question index because the list
            // is in question order.
            gridLayoutManager = new GridLayoutManager(AcyExerciseDetail.this.context, 5);
            statusRecycler.setLayoutManager(gridLayoutManager);

            statusAdapter = new StatusAdapter();
            statusRecycler.setAdapter(statusAdapter);
            if (listReady) {
                waitView.setVisibility(View.GONE);
            }
            // At construction the counters are still empty. They are written again by every later
            // call to setCounts.
            setCounts(
                    "答对" + pagedResult.rightNumber,
                    "答错" + pagedResult.errorNumber,
                    "未答" + pagedResult.waitsNumber,
                    "主观题" + pagedResult.wordsNumber,
                    (currentIndex + 1) + "/" + pagedResult.total);

            updateCounts(pagedResult.rightNumber, pagedResult.errorNumber);
        }

        public void refreshAdapter() {
            if (statusAdapter != null) {
                statusAdapter.notifyDataSetChanged();
            }

        }

        /**
         * The popup is shown first and the grid then scrolls so the current question sits in the
         * top row. The bounds check skips scrolling before questions exist.
         */
        public void scrollToCurrent() {
            showPopupWindow();
            if (gridLayoutManager != null && questionList != null && currentIndex >= 0 && currentIndex < questionList.size()) {
                gridLayoutManager.scrollToPositionWithOffset(currentIndex, 0);
            }
        }

        /**
         * Keeps a reference to the caller's list, not a copy, so later field changes on those
         * Question objects appear on the next refreshAdapter.
         */
        public void setStatusList(ArrayList<EntityExercise.Question> list) {
            listReady = true;
            statusList = list;
            if (statusAdapter != null) {
                statusAdapter.notifyDataSetChanged();
                waitView.setVisibility(View.GONE);
            }

            // 滚动到当前题
            if (gridLayoutManager != null && currentIndex >= 0 && currentIndex < questionList.size()) {
                gridLayoutManager.scrollToPositionWithOffset(currentIndex, 0);
            }




        }

        /**
         * rightText stands in as the null check for all five labels, since they are looked up
         * together in the constructor.
         */
        public void setCounts(String right, String wrong, String undo, String zhuguan, String count) {
            if (rightText != null) {
                rightText.setText(right);
                wrongText.setText(wrong);
                undoText.setText(undo);
                zhuguanText.setText(zhuguan);
                countText.setText(count);
            }
        }

        /**
         * Used on page changes, when only the "n/total" label needs updating.
         */
        public void setCurrentText(String count) {
            if (rightText != null) {
                countText.setText(count);
            }
        }

        /**
         * The popup slides up from the bottom when shown and slides back down when dismissed.
         */
        @Override
        protected Animation onCreateShowAnimation() {
            return razerdp.util.animation.AnimationHelper.asAnimation()
                    .withTranslation(razerdp.util.animation.TranslationConfig.FROM_BOTTOM)
                    .toShow();
        }

        @Override
        protected Animation onCreateDismissAnimation() {
            return razerdp.util.animation.AnimationHelper.asAnimation()
                    .withTranslation(razerdp.util.animation.TranslationConfig.TO_BOTTOM)
                    .toDismiss();
        }

        private class StatusAdapter extends RecyclerView.Adapter<StatusHolder> {
            @Override
            public void onBindViewHolder(StatusHolder holder, int position) {
                // Position maps straight into statusList, whose order matches question indexes.
                holder.bind(statusList.get(position));
            }

            @Override
            public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(AcyExerciseDetail.this.context).inflate(R.layout.acy_exercise_holder_status_item, parent, false);
                return new StatusHolder(view);
            }

            @Override
            public int getItemCount() {
                return statusList == null ? 0 : statusList.size();
            }
        }

        private class StatusHolder extends RecyclerView.ViewHolder {
            private EntityExercise.Question question;
            private TextView numberText;
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // kind is the index given when the placeholder was built, so this jumps to the
                    // page of the tapped number.
                    jumpToQuestion(question.kind);
                    statusDialog.dismiss();
                }
            };

            public StatusHolder(View itemView) {
                super(itemView);

                numberText = (TextView) itemView.findViewById(io.rong.imkit.R.id.tv_title);
                itemView.setOnClickListener(clickListener);
            }

            public void bind(EntityExercise.Question question) {
                this.question = question;
                // kind is zero-based but shown one-based, for example kind 0 shows "1".
                numberText.setText(String.valueOf(question.kind + 1));

                // The undone style is set first on every bind because holders are recycled.
                // Without it, a reused holder would keep the last question's colors.
                numberText.setTextColor(0xff999999);
                numberText.setBackgroundResource(R.drawable.exercise_status_item_undo);

                if (TextUtils.isEmpty(this.question.type)) {
                    return;
                }

                // Types "1", "2" and "3" are graded by myIsError: "1" shows the wrong style, "2"
                // the right style, and any other value keeps the undone style. Any other non-empty
                // type gets the subjective style whatever the answer.
                if (TextUtils.equals(this.question.type, "1") || TextUtils.equals(this.question.type, "2") || TextUtils.equals(this.question.type, "3")) {
                    if (TextUtils.equals(this.question.myIsError, "1")) {
                        numberText.setTextColor(0xffffffff);
                        numberText.setBackgroundResource(R.drawable.exercise_status_item_wrong);
                    } else if (TextUtils.equals(this.question.myIsError, "2")) {
                        numberText.setTextColor(0xffffffff);
                        numberText.setBackgroundResource(R.drawable.exercise_status_item_right);
                    }
                } else {
                    numberText.setTextColor(0xffffffff);
                    numberText.setBackgroundResource(R.drawable.exercise_status_item_zhuguan);
                }
            }
        }
    }

    /**
     * Returns from the error-report form to the question view. It restores the title as "name
     * n/total" and shows the share button and main container again.
     */
    private void refreshTitle() {
        titleText.setText(examName + " " + (currentIndex + 1) + "/" + pagedResult.total);
        shareButton.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        correctContainer.setVisibility(View.GONE);
    }

    private void deleteErrorQuestions(String ids) {
        // ids is a comma-separated list built in onDestroy. Only a failure produces a toast.
        HttpUtils.postRequest(AppConfig.BASE_URL, "reference_question_error_delete", HttpUtils.createParams()
                        .put("ids", ids)
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                        if (response.code != 200) {
                            ToastUtils.show(response.msg);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    private void showCompletionDialog() {
        // Only practice mode (10009) has an end-of-set dialog.
        if (examType.equals("10009")) {
            final AppCompatDialog dialog = new AppCompatDialog(context, R.style.CustomDialogNoInput);
            dialog.setContentView(R.layout.acy_exercise_lx_hint_dialog);
            TextView title = (TextView) dialog.findViewById(io.rong.imkit.R.id.tv_title);
            TextView btn_one = (TextView) dialog.findViewById(R.id.btn_one);
            TextView btn_two = (TextView) dialog.findViewById(R.id.btn_two);
            // Elapsed time is converted to whole minutes by integer division. 150 s gives 2
            // minutes. Under a minute gives 0, which is shown as 1 minute. From 60 minutes up it
            // switches to whole hours, so 125 minutes shows as 2 hours.
            long times = (System.currentTimeMillis() - startTime) / 1000 / 60;
            String strTimes = "分钟";
            if (times == 0) {
                times = 1;
            } else if (times >= 60) {
                times = times / 60;
                strTimes = "小时";
            }
            title.setText("完成本组练习，学习时长" + times + strTimes);
            btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    startTime = System.currentTimeMillis();

                    // Restarting sends no new request. It rebuilds blank placeholders for the same
                    // total, resets the counters and sets a fresh adapter, so every item view is
                    // created again with no answers.
                    questionList = new ArrayList<>();
                    for (int i = 0; i < pagedResult.total; i++) {
                        EntityExercise.Question question = new EntityExercise.Question(i);
                        question.title = examId;
                        question.subtitle = examCode;
                        questionList.add(question);
                    }
                    currentIndex = 0;
                    pagedResult.waitsNumber = pagedResult.total;
                    pagedResult.rightNumber = 0;
                    pagedResult.errorNumber = 0;
                    pagedResult.wordsNumber = 0;
                    // Cleared so that the new adapter's first instantiateItem, at index 0, loads
                    // its question directly.
                    firstPageLoaded = false;
                    pagerAdapter = new ExercisePagerAdapter();
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(currentIndex, false);

                    updateTitle(currentIndex);
                    updateCounts(pagedResult.rightNumber, pagedResult.errorNumber);
                    statusDialog.setCounts(
                            "答对" + pagedResult.rightNumber,
                            "答错" + pagedResult.errorNumber,
                            "未答" + pagedResult.waitsNumber,
                            "主观题" + pagedResult.wordsNumber,
                            (currentIndex + 1) + "/" + pagedResult.total);
                    // Passing the new list makes the grid show every number as undone again.
                    statusDialog.setStatusList(questionList);


                }
            });

            dialog.show();
        }

    }

    /**
     * Indexes outside 0..total-1 are ignored. currentIndex is set before setCurrentItem, and
     * setCurrentItem fires onPageSelected when the page actually changes, which updates the title
     * and icons.
     */
    private void jumpToQuestion(int index) {
        if (pagedResult == null) {
            return;
        }
        if (index < 0 || index >= pagedResult.total) {
            return;
        }

        currentIndex = index;
        viewPager.setCurrentItem(currentIndex, false);
        statusDialog.setCounts(
                "答对" + pagedResult.rightNumber,
                "答错" + pagedResult.errorNumber,
                "未答" + pagedResult.waitsNumber,
                "主观题" + pagedResult.wordsNumber,
                (currentIndex + 1) + "/" + pagedResult.total);
    }

    private void onBackClicked(View view) {
        // The toolbar's back arrow goes through onBackPressed, so an open error-report form closes
        // before the activity does.
        onBackPressed();
    }

    /**
     * Requests answer states for page pageIndex, 500 per page. It uses the same id and code rules
     * as loadData, and its response is handled by handleStatusResponse, which calls this method
     * again until the last page.
     */
    private void loadStatus() {
        HttpUtils.RequestParams params = HttpUtils.createParams();
        if (!TextUtils.isEmpty(examId)) {
            params.put("id", examId);
        }

        if (!(examType.equals("-2") || examType.equals("-1"))) {
            if (!TextUtils.isEmpty(examCode)) {
                params.put("code", examCode);
            }
        }
        if (examType.equals("-1")) {
            params.put("type", "-1");
        } else if (examType.equals("-2")) {
            params.put("type", "-2");
        }
        params.put("page_index", pageIndex);
        // This must match the 500 used in handleStatusResponse, or the answer states would be
        // written to the wrong questions.
        params.put("page_size", 500);
        HttpUtils.postRequest(AppConfig.BASE_URL, "reference_question_status", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code == 200) {
                    if (response.dataObject != null) {
                        handleStatusResponse(response.dataObject);
                    }
                } else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }
        });
    }

    private void renderData(JSONObject root) {

        // parse fills in total, the counters and the share data that the code below reads.
        pagedResult.parse(root);

        // Each placeholder holds only its index plus the exam id and code. The item view is given
        // this object and loads the real content.
        if (pagedResult.total > 0) {
            questionList = new ArrayList<>();
            for (int i = 0; i < pagedResult.total; i++) {
                EntityExercise.Question question = new EntityExercise.Question(i);
                question.title = examId;
                question.subtitle = examCode;
                questionList.add(question);
            }

            pagerAdapter = new ExercisePagerAdapter();
            viewPager.setAdapter(pagerAdapter);

            // Keeps three pages on each side of the current one alive, so neighbors keep their
            // views and ownerRef links.
            viewPager.setOffscreenPageLimit(3);  // 3页
            // loadData runs once in onCreate, so this listener is added only once.
            viewPager.addOnPageChangeListener(pageChangeListener);

            //  根据用户做题进度  记录当前做到第几题
            if (currentIndex > 0) {
                // A saved position past the end is clamped, for example saved 40 with total 30
                // becomes 29. Index 0 is already the pager's default, so it is not set.
                if(currentIndex >= pagedResult.total){
                    currentIndex = pagedResult.total - 1;
                }
                viewPager.setCurrentItem(currentIndex, false);
            }


            // 错题打卡 -1 显示掌握按钮
            if (examType.equals("-1")) {
                controlButton.setVisibility(View.VISIBLE);
            }

            updateTitle(currentIndex);
            updateCounts(pagedResult.rightNumber, pagedResult.errorNumber);
            startTime = System.currentTimeMillis();
            // 显示状态
            if (examType.equals("-1") || examType.equals("10009")) {
                pagedResult.waitsNumber = pagedResult.total;
                statusDialog.setStatusList(questionList);
            } else {
                loadStatus();
            }
        } else {
            // With no questions, -1 and -2 modes show the error container (with a
            // favorites-specific image and text for -2), and other modes show the generic empty
            // view.
            if (examType.equals("-1")) {
                errorContainer.setVisibility(View.VISIBLE);
            } else if (examType.equals("-2")) {
                ((ImageView) errorContainer.findViewById(R.id.error_iv_bg)).setImageResource(R.drawable.icon_exercise_error_empty2);
                ((TextView) errorContainer.findViewById(R.id.error_tv_bg)).setText("你还没有收藏任何题目哦，先去做题吧～");
                errorContainer.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * One-based page number for loadStatus. handleStatusResponse moves it forward until the last
     * page.
     */
    private int pageIndex = 1;

    private void handleStatusResponse(JSONObject data) {
        // Offset of this page in the question list. Page 2 starts at 500, so content item i
        // updates question 500 + i.
        int beginsAt = (pageIndex - 1) * 500;

        JSONArray content = data.optJSONArray("content");
        if (content != null && content.length() > 0) {
            for (int i = 0; i < content.length(); i++) {
                JSONObject curr = content.optJSONObject(i);
                if (curr != null) {
                    // The status pages must follow the same order as the question list and contain
                    // no more items than total.
                    EntityExercise.Question question = questionList.get(beginsAt + i);
                    question.type = curr.optString("type");
                    question.myIsError = curr.optString("my_is_error");
                }
            }
        }

        JSONObject page = data.optJSONObject("page");

        int last_index = page.optInt("last_index");
        int current_page = page.optInt("current_page");
        // Keeps requesting pages until current_page equals last_index. Only then are the counters
        // recomputed.
        if (current_page != last_index) {
            // 继续翻页遍历状态
            pageIndex++;
            loadStatus();
        } else {



            // Counters are recomputed over the whole list. "1" counts as wrong, "2" as right, "3"
            // (subjective) counts toward none, and anything else, including empty, counts as
            // unanswered. For example, ["1", "2", "3", ""] gives right 1, wrong 1, unanswered 1.
            // wordsNumber keeps its parsed value.
            int rightNumber = 0, errorNumber = 0, waitsNumber = 0;


            for (int i = 0; i < questionList.size(); i++) {
                EntityExercise.Question question = questionList.get(i);
                if (TextUtils.equals(question.myIsError, "1")) {
                    errorNumber++;
                } else if (TextUtils.equals(question.myIsError, "2")) {
                    rightNumber++;

                } else if (!TextUtils.equals(question.myIsError, "3")) {
                    waitsNumber++;
                }

            }
            pagedResult.rightNumber = rightNumber;
            pagedResult.errorNumber = errorNumber;
            pagedResult.waitsNumber = waitsNumber;
            updateCounts(pagedResult.rightNumber, pagedResult.errorNumber);
            statusDialog.setCounts(
                    "答对" + pagedResult.rightNumber,
                    "答错" + pagedResult.errorNumber,
                    "未答" + pagedResult.waitsNumber,
                    "主观题" + pagedResult.wordsNumber,
                    (currentIndex + 1) + "/" + pagedResult.total);



            statusDialog.setStatusList(questionList);

        }
    }

    /**
     * Sends a one-item questions array with the question id and answer. In -1 mode it adds
     * is_error = 1. A JSON error is ignored and the request goes out without the questions
     * parameter.
     */
    private void submitAnswer(String questionId, String answer) {
        HttpUtils.RequestParams params = HttpUtils.createParams();
        if (examType.equals("-1")) {
            params.put("is_error", "1");
        }
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("question_id", questionId);
            object.put("answer", answer);
            array.put(object);
            params.put("questions", array);
        } catch (Exception ex) {

        }

        HttpUtils.postRequest(AppConfig.BASE_URL, "reference_question_exercise_update", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code != 200) {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }
        });
    }

    private void addCollection(final EntityExercise.Question question) {
        // Ignores the click while another favorite request is running. requesting is cleared in
        // both callbacks.
        if (requesting) {
            return;
        }
        requesting = true;

        HttpUtils.postRequest(AppConfig.BASE_URL, "collection_update", HttpUtils.createParams()
                        .put("type", "101")
                        .put("target_id", question.id)
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        requesting = false;
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(data);

                        ToastUtils.show(response.msg);
                        if (response.code == 200) {

                            // On success the returned id is stored, which makes the next click on
                            // this question a delete.
                            question.collectionId = response.dataObject.optString("id");

                            // The user may have swiped away during the request, so the icon
                            // changes only if this question is still on screen.
                            if (currentIndex == question.kind) {
                                updateFavIcon(question.collectionId);
                            }


                        }
                    }

                    @Override
                    public void onError(String message) {
                        requesting = false;
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * The inputs stay disabled until either callback re-enables them, which blocks double submits.
     * On success refreshTitle returns to the question view.
     */
    private void submitRecovery(String questionId, String type, String info) {
        feedbackEdit.setEnabled(false);
        submitButton.setEnabled(false);

        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("question_id", questionId);
        params.put("type", type);
        if (!TextUtils.isEmpty(info)) {
            params.put("describe", info);
        }
        HttpUtils.postRequest(AppConfig.BASE_URL, "reference_question_recovery_update", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                feedbackEdit.setEnabled(true);
                submitButton.setEnabled(true);
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                ToastUtils.show(response.msg);
                if (response.code == 200) {
                    refreshTitle();
                }
            }

            @Override
            public void onError(String message) {
                feedbackEdit.setEnabled(true);
                submitButton.setEnabled(true);
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Deletes by the stored collectionId. On success the id becomes "0", which both the click
     * handler and updateFavIcon treat as not collected.
     */
    private void deleteCollection(final EntityExercise.Question question) {
        if (requesting) {
            return;
        }
        requesting = true;

        HttpUtils.postRequest(AppConfig.BASE_URL, "collection_delete", HttpUtils.createParams()
                        .put("id", question.collectionId)
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        requesting = false;
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(data);

                        ToastUtils.show(response.msg);
                        if (response.code == 200) {

                            question.collectionId = "0";

                            if (currentIndex == question.kind) {
                                updateFavIcon(question.collectionId);
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        requesting = false;
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * Resets the form to the first type selected and an empty description, then swaps the question
     * view for the report form. Back or a successful submit returns through refreshTitle.
     */
    private void showErrorReported() {
        if (errorTypeAdapter != null) {
            errorTypeAdapter.selectFirst();
        }
        feedbackEdit.setText(null);

        mainContainer.setVisibility(View.GONE);
        correctContainer.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        titleText.setText("试题报错");
    }

    /**
     * Only right and wrong counts have buttons. Unanswered and subjective counts appear only in
     * the status popup.
     */
    private void updateCounts(int right, int error) {
        rightCountText.setText(String.valueOf(right));
        wrongCountText.setText(String.valueOf(error));
    }

    private void updateMasterIcon(boolean expanded) {
        controlIcon.setBackgroundResource(expanded ? R.drawable.icon_zw_2 : R.drawable.icon_zw_1);
    }

    /**
     * An empty id or "0" selects fav1. Any other id selects fav2.
     */
    private void updateFavIcon(String collectionId) {
        if (TextUtils.isEmpty(collectionId) || TextUtils.equals(collectionId, "0")) {
            favIcon.setBackgroundResource(R.drawable.icon_exercise_fav1);
        } else {
            favIcon.setBackgroundResource(R.drawable.icon_exercise_fav2);
        }

    }

    /**
     * The parameter hides the field of the same name. Callers pass currentIndex.
     */
    private void updateTitle(int currentIndex) {
        titleText.setText(examName + " " + (currentIndex + 1) + "/" + pagedResult.total);
    }

    /**
     * The endpoint depends on the mode: wrong questions, favorites, or subject details. code is
     * sent only outside -1 and -2 modes, and favorites add type 101, the same type
     * collection_update uses.
     */
    private void loadData() {
        String api;
        if (examType.equals("-1")) {
            api = "reference_question_error"; // 错题打卡
        } else if (examType.equals("-2")) {
            api = "collection_v2";   // 收藏
        } else {
            api = "reference_question_details"; // 其他子科目
        }
        HttpUtils.RequestParams params = HttpUtils.createParams();
        if (!TextUtils.isEmpty(examId)) {
            params.put("id", examId);
        }
        if (!(examType.equals("-1") || examType.equals("-2"))) {
            if (!TextUtils.isEmpty(examCode)) {
                params.put("code", examCode);
            }
        }
        if (examType.equals("-2")) {
            params.put("type", "101");
        }
        params.put("page_index", pagedResult.currentPage);
        params.put("page_size", pagedResult.rowsPerPage);
        HttpUtils.postRequest(AppConfig.BASE_URL, api, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code == 200) {
                    if (response.dataObject != null) {
                        renderData(response.dataObject);
                    }
                } else {
                    // Both a non-200 code and a transport error show the empty view, so the screen
                    // is never left blank.
                    emptyView.setVisibility(View.VISIBLE);
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String message) {
                emptyView.setVisibility(View.VISIBLE);
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Callbacks from each ExerciseItemView that tie a single page to the activity's shared
     * counters, audio player and error-report form.
     */
    private ExerciseItemView.ExerciseEventListener eventListener = new ExerciseItemView.ExerciseEventListener() {
        // Here onPlay opens the error-report form for the current page.
        @Override
        public void onPlay() {
            // 错题报告
            showErrorReported();
        }

        // Called once a question on the current page is answered. Each call lowers waitsNumber by
        // one. "2" adds to right and "1" to wrong, while "3" changes neither counter, and
        // wordsNumber is left as it is.
        @Override
        public void onEnd() {
            EntityExercise.Question question = questionList.get(currentIndex);

            if (question.myIsError.equals("2")) {
                //用户答对
                pagedResult.rightNumber += 1;
            } else if (question.myIsError.equals("1")) {
                //用户答错
                pagedResult.errorNumber += 1;
            } else if (question.myIsError.equals("3")) {
                // 主观题不计入答对或答错
            }
            pagedResult.waitsNumber -= 1;

            statusDialog.setCounts(
                    "答对" + pagedResult.rightNumber,
                    "答错" + pagedResult.errorNumber,
                    "未答" + pagedResult.waitsNumber,
                    "主观题" + pagedResult.wordsNumber,
                    (currentIndex + 1) + "/" + pagedResult.total);

            statusDialog.refreshAdapter();

            updateCounts(pagedResult.rightNumber, pagedResult.errorNumber);

            // Answers are sent only in normal and -2 modes while answering, never in practice,
            // wrong-question review, or answer-review mode.
            if (examType.equals("10009")) {
                return;
            }
            if (examType.equals("-1")) {
                return;
            }
            if (showAnswers) {
                // 背题模式不记录做题记录
                return;
            }
            submitAnswer(question.id, question.myAnswer);
        }

        @Override
        public void onPause() {

        }

        // Works as a play/pause toggle for the question's audio. If the player is idle it plays
        // the cached file, or the remote URL while starting a cache download. It resumes instead
        // when the source is unchanged. If the player is playing it pauses. Questions with no
        // audioUrl do nothing.
        @Override
        public void onNext(EntityExercise.Question question) {
            // currentItem decides which item view later receives the player callbacks.
            currentItem = question;


            if (currentItem != null && !TextUtils.isEmpty(currentItem.audioUrl)) {
                if (speechHelper.isPlaying() == false) {
                    String url = AudioCache.getInstance(context).getCachedPath(currentItem.audioUrl);
                    if (TextUtils.isEmpty(url)) {
                        url = currentItem.audioUrl;
                        AudioCache.getInstance(context).download(url);
                    }

                    if (!TextUtils.equals(url, speechHelper.getSourcePath())) {
                        speechHelper.setSourcePath(url);
                        speechHelper.play();
                    } else {
                        speechHelper.resume();
                    }


                } else {
                    speechHelper.pause();
                }

            }

        }

        @Override
        public void onDataLoaded(EntityExercise.Question question) {
            // Neighboring pages also load, so only the current question's data may change the
            // favorite icon.
            if (question.kind == currentIndex) {
                updateFavIcon(question.collectionId);
            }
        }
    };


    /**
     * A single player is shared by all pages, so only one question's audio plays at a time.
     * onPageSelected stops it and onDestroy stops it.
     */
    private AudioPlayer speechHelper;
    private EntityExercise.Question currentItem;
    /**
     * Each callback reaches the view through currentItem.ownerRef, a weak link that destroyItem
     * clears. Updates for a view that is gone are dropped.
     */
    private AudioPlayer.PlayerListener playerListener = new AudioPlayer.PlayerListener() {

        @Override
        public void onError(int errorCode) {
            if (currentItem != null && currentItem.ownerRef != null) {
                Object object = currentItem.ownerRef.get();
                if (object instanceof ExerciseItemView) {
                    ExerciseItemView itemView = (ExerciseItemView) object;
                    itemView.setMp3PlayStatus(false);
                }
            }

        }

        @Override
        public void onProgress(int progress) {
            if (currentItem != null && currentItem.ownerRef != null) {
                Object object = currentItem.ownerRef.get();
                if (object instanceof ExerciseItemView) {
                    ExerciseItemView itemView = (ExerciseItemView) object;
                    itemView.setMp3Progress(progress);
                }
            }
        }

        @Override
        public void onBuffering(int percent) {

        }

        @Override
        public void onVideoSize(int width, int height) {

        }

        @Override
        public void onStatusChange(int status) {

            if (currentItem != null && currentItem.ownerRef != null) {
                Object object = currentItem.ownerRef.get();
                if (object instanceof ExerciseItemView) {
                    ExerciseItemView itemView = (ExerciseItemView) object;
                    // Prepare and resume show the playing state. Completion and release also reset
                    // progress to 0. Pause only clears the playing state.
                    if (status == Mediator.STATUS_PREPARE
                            || status == Mediator.STATUS_RESUME) {
                        itemView.setMp3PlayStatus(true);

                    } else if (status == Mediator.STATUS_COMPLETION
                            || status == Mediator.STATUS_RELEASE) {
                        itemView.setMp3PlayStatus(false);
                        itemView.setMp3Progress(0);
                    } else if (status == Mediator.STATUS_PAUSE) {
                        itemView.setMp3PlayStatus(false);
                    }

                }
            }


        }

        @Override
        public void onDuration(float duration) {
            if (currentItem != null && currentItem.ownerRef != null) {
                Object object = currentItem.ownerRef.get();
                if (object instanceof ExerciseItemView) {
                    ExerciseItemView itemView = (ExerciseItemView) object;
                    // The duration is truncated to an int to be used as the progress bar's
                    // maximum.
                    itemView.setMp3PlayerMaxProgress((int) duration);
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // The steps must run in this order: stop audio, pause the old page while currentIndex
        // still points at it, move currentIndex, then load the new page and refresh the title,
        // popup count and icons.
        @Override
        public void onPageSelected(int position) {

            speechHelper.stop();

            //上一个item暂停
            if (questionList.size() > currentIndex && questionList.get(currentIndex).ownerRef != null) {
                Object object = questionList.get(currentIndex).ownerRef.get();
                if (object instanceof ExerciseItemView) {
                    ((ExerciseItemView) object).pauseMode();
                }
            }

            currentIndex = position;
            EntityExercise.Question question = questionList.get(currentIndex);
            if (questionList.get(currentIndex).ownerRef != null) {
                Object object = questionList.get(currentIndex).ownerRef.get();
                if (object instanceof ExerciseItemView) {
                    ExerciseItemView itemView = (ExerciseItemView) object;
                    itemView.loadIfNeeded();
                }
            }

            //标题显示（问题编号/题目总数）
            updateTitle(currentIndex);
            statusDialog.setCurrentText((currentIndex + 1) + "/" + pagedResult.total);


            // When checked is false the favorite icon is left unchanged.
            if (question.checked) {
                updateFavIcon(question.collectionId);

            }
            updateMasterIcon(question.expanded);
        }

        // Set when a drag starts on the last page. It is used to spot a pull past the end.
        private boolean dragged;

        @Override
        public void onPageScrollStateChanged(int state) {
            // These are ViewPager's scroll states: 1 dragging, 2 settling, 0 idle. On the last
            // page, a drag that goes idle without settling means the pager had nowhere to go,
            // which opens the completion dialog. A settle clears the flag, so simply arriving on
            // the last page does not trigger it.
            if (pagerAdapter.getCount() > 0 && viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                if (state == 1) {
                    dragged = true;
                } else if (state == 2) {
                    dragged = false;
                } else if (state == 0) {
                    if (dragged) {
                        dragged = false;
                        showCompletionDialog();
                    }
                }
            }
        }
    };

    /**
     * One selectable report category: the label shown and the code sent to the server.
     */
    private class ErrorType {
        public String label;
        public String code;
        public boolean selected;

        private ErrorType(String label, String code) {
            this.label = label;
            this.code = code;
        }
    }

    /**
     * Fixed list of four report categories. selectType and selectFirst keep exactly one selected,
     * so selectedTypes returns a single code such as "2", even though it can join several with
     * commas.
     */
    private class ErrorTypeAdapter extends RecyclerView.Adapter<ErrorTypeHolder> {
        private ArrayList<ErrorType> types = new ArrayList<>();

        private ErrorTypeAdapter() {
            types.add(new ErrorType("题干有误", "1"));
            types.add(new ErrorType("答案有误", "2"));
            types.add(new ErrorType("试题解析有误", "3"));
            types.add(new ErrorType("其他", "10"));
        }

        public String selectedTypes() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < types.size(); i++) {
                ErrorType type = types.get(i);
                if (type.selected) {
                    builder.append(type.code);
                    builder.append(",");
                }
            }
            // Cuts the trailing comma, so "1," becomes "1". It returns null when nothing is
            // selected.
            if (builder.length() > 0) {
                return builder.subSequence(0, builder.length() - 1).toString();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(ErrorTypeHolder holder, int position) {
            holder.bind(types.get(position));
        }

        @Override
        public ErrorTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.acy_exercise_correct_item, parent, false);
            return new ErrorTypeHolder(view);
        }

        /**
         * Called each time the form opens, so a category is always selected and submitting is not
         * blocked on first use.
         */
        public void selectFirst() {
            for (int i = 0; i < types.size(); i++) {
                ErrorType type = types.get(i);
                type.selected = false;
            }
            types.get(0).selected = true;
            notifyDataSetChanged();
        }

        /**
         * Clears every flag first, so only the tapped category stays selected.
         */
        public void selectType(ErrorType type) {
            for (int i = 0; i < types.size(); i++) {
                ErrorType _type = types.get(i);
                _type.selected = false;
            }
            type.selected = true;

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }

    private class ErrorTypeHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ErrorType errorType;

        public ErrorTypeHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(io.rong.imkit.R.id.tv_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // errorType is the one set by the latest bind, so a recycled holder selects
                    // the category it currently shows.
                    errorTypeAdapter.selectType(errorType);
                }
            });
        }

        /**
         * Selected items use bg2 with dark text. Others use the plain background with grey text.
         */
        public void bind(ErrorType errorType) {
            this.errorType = errorType;
            titleView.setText(this.errorType.label);

            if (this.errorType.selected) {
                itemView.setBackgroundResource(R.drawable.exercise_item_bg2);
                titleView.setTextColor(0xff222222);
            } else {
                itemView.setBackgroundResource(R.drawable.exercise_item_bg);
                titleView.setTextColor(0xff999999);
            }
        }
    }

    // PagerAdapter
    private class ExercisePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * Zero pages until renderData builds questionList.
         */
        @Override
        public int getCount() {
            return questionList == null ? 0 : questionList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The switch handler sets -2 (POSITION_NONE) to force pages to be rebuilt. Other values
         * come from ExerciseItemView itself.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof ExerciseItemView) {
                ExerciseItemView view = (ExerciseItemView) object;
                return view.position;
            }
            return POSITION_UNCHANGED;
        }

        /**
         * Clearing ownerRef keeps audio callbacks and page handlers from reaching a removed view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof ExerciseItemView) {
                ExerciseItemView itemView = (ExerciseItemView) object;
                itemView.markDestroyed();
                // The size check covers pages from an old adapter being destroyed after
                // questionList was rebuilt.
                if (questionList.size() > position) {
                    questionList.get(position).ownerRef = null;
                }
            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ExerciseItemView view = new ExerciseItemView(context, questionList.get(position), eventListener);
            // A WeakReference, so the Question does not keep a destroyed view alive.
            questionList.get(position).ownerRef = new WeakReference<Object>(view);
            container.addView(view);
            // The first page created at currentIndex is loaded here directly; other pages load
            // when onPageSelected reaches them. The flag is reset only when practice restarts, so
            // this runs at most once per adapter.
            if (firstPageLoaded == false) {
                firstPageLoaded = true;
                if (currentIndex == position) {
                    view.loadIfNeeded();
                }
            }
            return view;
        }
    }

    /**
     * examId, examCode and examName come from the intent extras. progressKey is built from id and
     * code in onCreate.
     */
    private String examId;
    private String examCode;
    private String examName;
    private String progressKey;

    private RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        // Adds 15 dp on the right and top of every category item.
        private int spacing = CommonUtils.dpToPx(15.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = outRect.top = spacing;
        }
    };


    @Override
    public void onBackPressed() {
        // While the report form is open, back returns to the question instead of closing the
        // activity.
        if (correctContainer.getVisibility() == View.VISIBLE) {
            refreshTitle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: views and adapters come first, then the id/code check, the status popup
     * and player (used by callbacks), examType, then the saved position, and finally loadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_exercise_detail);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = WidgetHelper.createToolbarTitle(toolbar, "");
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // 分享按钮
        shareButton = findViewById(R.id.head_share);
        shareButton.setOnClickListener(clickListener);

        // 标记已掌握
        controlButton = findViewById(R.id.head_control);
        controlIcon = findViewById(R.id.head_control_iv);
        controlButton.setOnClickListener(clickListener);

        // 错题记录为空
        errorContainer = findViewById(R.id.container_error_lib);
        // 练题按钮
        btnJump1 = findViewById(R.id.btn_jump_1);
        // 科目按钮
        btnJump2 = findViewById(R.id.btn_jump_2);
        btnJump1.setOnClickListener(clickListener);
        btnJump2.setOnClickListener(clickListener);

        emptyView = findViewById(R.id.empty);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        WatermarkHelper.getInstance().addWatermark(viewPager);

        // 收藏
        favButton = findViewById(R.id.btn_fav);
        favButton.setOnClickListener(clickListener);
        favIcon = favButton.findViewById(R.id.btn_fav_icon);
        favText = (TextView) favButton.findViewById(R.id.btn_fav_tv);

        // 切换答题/背题
        switchButton = findViewById(R.id.btn_dbt);
        switchButton.setOnClickListener(clickListener);
        switchIcon = switchButton.findViewById(R.id.btn_dbt_icon);
        switchText = (TextView) switchButton.findViewById(R.id.btn_dbt_tv);

        // 正确
        rightButton = findViewById(R.id.btn_right);
        rightButton.setOnClickListener(clickListener);
        rightCountText = (TextView) findViewById(R.id.btn_right_tv);

        // 错误
        wrongButton = findViewById(R.id.btn_wrong);
        wrongButton.setOnClickListener(clickListener);
        wrongCountText = (TextView) findViewById(R.id.btn_wrong_tv);

        // 题目主界面
        mainContainer = findViewById(R.id.container_main);
        // 试题报错
        correctContainer = findViewById(R.id.container_correct);

        // list_types
        typeRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        feedbackEdit = (EditText) findViewById(R.id.et_info);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(clickListener);

        typeRecycler.setLayoutManager(new GridLayoutManager(AcyExerciseDetail.this, 3));
        errorTypeAdapter = new ErrorTypeAdapter();
        typeRecycler.setAdapter(errorTypeAdapter);
        typeRecycler.addItemDecoration(spacingDecoration);


        //获得题目id及其code
        Intent intent = getIntent();
        examId = intent.getStringExtra("id");
        examCode = intent.getStringExtra("code");
        examName = intent.getStringExtra("name");

        // With neither id nor code there is nothing to request, so the activity closes before any
        // other state is set.
        if (TextUtils.isEmpty(examId) && TextUtils.isEmpty(examCode)) {
            ToastUtils.show("id和code不能为空");
            finish();
            return;
        }

        titleText.setText(examName);

        // 状态框
        showAnswers = false;
        // Created before loadData so that renderData and the status callbacks can always call it.
        statusDialog = new StatusDialog(this);
        speechHelper = new AudioPlayer(this);
        speechHelper.setListener(playerListener);


        // The mode comes only from the code extra. The id is sent in requests but does not affect
        // the mode.
        if (TextUtils.equals(examCode, "-1")) {
            examType = "-1"; // 错题打卡
            shareButton.setVisibility(View.GONE);// 错题打卡不能分享

        } else if (TextUtils.equals(examCode, "-2")) {
            examType = "-2"; // 收藏

        } else if (TextUtils.equals(examCode, "10009")) {
            examType = "10009"; // 练习
        } else {
            examType = "normal";

        }

        ExerciseDatabase.init(this);

        // The key joins whichever values are present. For example, id "12" and code "34" give
        // "1234", and id only gives "12".
        if (TextUtils.isEmpty(examId)) {
            progressKey = examCode;
        } else if (TextUtils.isEmpty(examCode)) {
            progressKey = examId;
        } else {
            progressKey = examId + examCode;
        }
        // Practice always starts at question 1.
        if (!examType.equals("10009")) {
            currentIndex = ExerciseDatabase.getInstance().getRecord(progressKey);
        }
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops audio so it does not keep playing after the screen is gone.
        if (speechHelper != null) {
            speechHelper.stop();
        }

        // 删除错题
        if ("-1".equals(examType) && questionList != null) {
            // Joins the ids of questions marked mastered with commas, for example "5,9". A request
            // is sent only if at least one was marked.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < questionList.size(); i++) {
                EntityExercise.Question question = questionList.get(i);
                if (question.expanded && !TextUtils.isEmpty(question.id)) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(question.id);
                }
            }
            if (builder.length() > 0) {
                deleteErrorQuestions(builder.toString());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (examType.equals("10009")) {
            return; // 模拟练习不用存进度
        }
        // Finishing on the last question saves 0, so the next visit starts over. With total 20,
        // index 19 saves 0 and index 7 saves 7.
        int nextIndex = (currentIndex == (pagedResult.total - 1)) ? 0 : currentIndex;
        ExerciseDatabase.getInstance().saveRecord(progressKey, nextIndex);
    }
}
