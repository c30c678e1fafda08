/*
 * Shows one exercise question and relays its events to an ExerciseEventListener. A question not
 * yet marked checked triggers a request for its details; the reply is decrypted and parsed into
 * the same Question object, and a mode view is then built from the question type, while a checked
 * question gets that view at once. The owner drives audio state through the pause, progress,
 * play-status and max-progress methods, which forward to whichever mode view exists. Each mode
 * view's callbacks come back as onNext, onEnd, onPause, onPlay or an image preview. Request
 * choices and the mode flag passed to each view come from static fields of AcyExerciseDetail.
 */
package com.meldano.app.ui.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.utils.CipherUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个的题目布局
 */
public class ExerciseItemView extends FrameLayout {

    /**
     * Public slot that stays -1 unless it is set from outside; nothing in this class assigns or
     * reads it.
     */
    public int position = -1;

    private Context context = null;
    private ExerciseEventListener listener = null;
    /**
     * Question shown here; parseContent fills it in place and sets checked once it carries an id.
     */
    private EntityExercise.Question data = null;

    /**
     * Error panel with a retry button; it is hidden when a mode view is built and shown after a
     * failed load.
     */
    private View errorView = null;
    private View errorButton = null;
    /**
     * Type-specific question view, null until data is loaded; every forwarding method does nothing
     * while it is null.
     */
    private View modeView = null;

    /**
     * True while a request is in flight, so extra retries or loadIfNeeded calls do not send
     * duplicates.
     */
    private boolean loading = false;
    /**
     * Set by markDestroyed so that replies arriving later are dropped without touching the views.
     */
    private boolean destroyed = false;

    public ExerciseItemView(Context context, EntityExercise.Question data, ExerciseEventListener listener) {
        super(context);
        init(context, data, listener);
    }

    private void init(Context context, EntityExercise.Question data, ExerciseEventListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;

        inflate(context, R.layout.acy_exercise_layer, this);
        errorView = findViewById(R.id.error);
        errorButton = errorView.findViewById(R.id.error_btn);
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        // Questions that are already loaded skip the network and render directly.
        if (!data.checked) {
            requestData();
        } else {
            createModeView();
        }
    }

    /**
     * Call this when the item is discarded; a pending request still completes, but its result is
     * ignored.
     */
    public void markDestroyed() {
        destroyed = true;
    }

    public void pauseMode() {
        // Resets the player in whichever mode view is present; it does nothing before data
        // arrives.
        if (modeView instanceof SingleExerciseView) {
            ((SingleExerciseView) modeView).resetPlayer();
        } else if (modeView instanceof MultChoiceView) {
            ((MultChoiceView) modeView).resetPlayer();
        } else if (modeView instanceof ExerciseQuestionView) {
            ((ExerciseQuestionView) modeView).resetPlayer();
        } else if (modeView instanceof SubjectiveExerciseView) {
            ((SubjectiveExerciseView) modeView).resetPlayer();
        }
    }

    /**
     * Retries loading only for questions that were never parsed successfully, with the loading
     * flag guarding against double requests.
     */
    public void loadIfNeeded() {
        if (!data.checked) {
            requestData();
        }
    }

    public void setMp3Progress(int progress) {
        // Routes the progress value to the mode view's own setter, whose name differs from class
        // to class.
        if (modeView instanceof SingleExerciseView) {
            ((SingleExerciseView) modeView).setPlayerProgress(progress);
        } else if (modeView instanceof MultChoiceView) {
            ((MultChoiceView) modeView).updatePlayTime(progress);
        } else if (modeView instanceof ExerciseQuestionView) {
            ((ExerciseQuestionView) modeView).updatePlayerTime(progress);
        } else if (modeView instanceof SubjectiveExerciseView) {
            ((SubjectiveExerciseView) modeView).setPlayerProgress(progress);
        }
    }

    public void setMp3PlayStatus(boolean playing) {
        if (modeView instanceof SingleExerciseView) {
            ((SingleExerciseView) modeView).setMp3PlayStatus(playing);
        } else if (modeView instanceof MultChoiceView) {
            ((MultChoiceView) modeView).setMp3PlayStatus(playing);
        } else if (modeView instanceof ExerciseQuestionView) {
            ((ExerciseQuestionView) modeView).setMp3PlayStatus(playing);
        } else if (modeView instanceof SubjectiveExerciseView) {
            ((SubjectiveExerciseView) modeView).setMp3PlayStatus(playing);
        }
    }

    public void setMp3PlayerMaxProgress(int maxProgress) {
        if (modeView instanceof SingleExerciseView) {
            ((SingleExerciseView) modeView).setMp3MaxProgress(maxProgress);
        } else if (modeView instanceof MultChoiceView) {
            ((MultChoiceView) modeView).setMp3MaxProgress(maxProgress);
        } else if (modeView instanceof ExerciseQuestionView) {
            ((ExerciseQuestionView) modeView).setMp3MaxProgress(maxProgress);
        } else if (modeView instanceof SubjectiveExerciseView) {
            ((SubjectiveExerciseView) modeView).setMp3MaxProgress(maxProgress);
        }
    }

    /**
     * Each of the four listeners below maps its five callbacks the same way: one goes to onNext
     * with this question, one to onEnd, one to onPause, onCorrectClick goes to onPlay, and the one
     * carrying a string opens an image preview of it; each call is skipped when no listener is
     * set.
     */
    private SingleExerciseView.SingleExerciseListener playerListener = new SingleExerciseView.SingleExerciseListener() {
        @Override
        public void onOptionSelected(String option) {
            openImagePreview(option);
        }

        @Override
        public void onPlayComplete() {
            if (listener != null) {
                listener.onNext(data);
            }
        }

        @Override
        public void onAnswerDone() {
            if (listener != null) {
                listener.onEnd();
            }
        }

        @Override
        public void onAnswerStart() {
            if (listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onCorrectClick() {
            if (listener != null) {
                listener.onPlay();
            }
        }
    };

    private MultChoiceView.ExerciseEventListener videoListener = new MultChoiceView.ExerciseEventListener() {
        @Override
        public void onAudioComplete() {
            if (listener != null) {
                listener.onNext(data);
            }
        }

        @Override
        public void onImageClick(String url) {
            openImagePreview(url);
        }

        @Override
        public void onResult() {
            if (listener != null) {
                listener.onEnd();
            }
        }

        @Override
        public void onSubmit() {
            if (listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onCorrectClick() {
            if (listener != null) {
                listener.onPlay();
            }
        }
    };

    private ExerciseQuestionView.ExerciseListener audioListener = new ExerciseQuestionView.ExerciseListener() {
        @Override
        public void onImageClick(String url) {
            openImagePreview(url);
        }

        @Override
        public void onPlayClick() {
            if (listener != null) {
                listener.onNext(data);
            }
        }

        @Override
        public void onAnswered() {
            if (listener != null) {
                listener.onEnd();
            }
        }

        @Override
        public void onAnswerStart() {
            if (listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onCorrectClick() {
            if (listener != null) {
                listener.onPlay();
            }
        }
    };

    private SubjectiveExerciseView.SubjectiveExerciseListener textListener = new SubjectiveExerciseView.SubjectiveExerciseListener() {
        @Override
        public void onAnswerSubmitted(String url) {
            openImagePreview(url);
        }

        @Override
        public void onPlayComplete() {
            if (listener != null) {
                listener.onNext(data);
            }
        }

        @Override
        public void onAnswerDone() {
            if (listener != null) {
                listener.onEnd();
            }
        }

        @Override
        public void onAnswerStart() {
            if (listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onCorrectClick() {
            if (listener != null) {
                listener.onPlay();
            }
        }
    };

    /**
     * Type "1" gives SingleExerciseView, "2" MultChoiceView and "3" ExerciseQuestionView, while
     * any other value, null included, gives SubjectiveExerciseView; each view gets the shared
     * showAnswers flag.
     */
    private void createModeView() {
        errorView.setVisibility(View.GONE);

        if (TextUtils.equals(data.type, "1")) {
            SingleExerciseView e = new SingleExerciseView(context);
            e.setEventListener(playerListener);
            e.setData(data);
            e.setBtMode(AcyExerciseDetail.showAnswers);
            modeView = e;
        } else if (TextUtils.equals(data.type, "2")) {
            MultChoiceView e = new MultChoiceView(context);
            e.setEventListener(videoListener);
            e.setData(data);
            e.setBtMode(AcyExerciseDetail.showAnswers);
            modeView = e;
        } else if (TextUtils.equals(data.type, "3")) {
            ExerciseQuestionView e = new ExerciseQuestionView(context);
            e.setEventListener(audioListener);
            e.setData(data);
            e.setBtMode(AcyExerciseDetail.showAnswers);
            modeView = e;
        } else {
            SubjectiveExerciseView e = new SubjectiveExerciseView(context);
            e.setEventListener(textListener);
            e.setData(data);
            e.setBtMode(AcyExerciseDetail.showAnswers);
            modeView = e;
        }

        if (modeView != null) {
            // Index 0 makes the mode view the first child, so the children inflated from the
            // layout draw on top of it.
            addView(modeView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void requestData() {
        if (loading) {
            return;
        }
        loading = true;

        // 请求详情
        String action = "reference_question_details";
        // examType must not be null here; the default is the detail action, "-1" switches to
        // reference_question_error and "-2" to collection_v2.
        if (AcyExerciseDetail.examType.equals("-1")) {
            action = "reference_question_error";
        } else if (AcyExerciseDetail.examType.equals("-2")) {
            action = "collection_v2";
        }
        HttpUtils.RequestParams params = HttpUtils.createParams();
        // id
        if (!TextUtils.isEmpty(data.title)) {
            params.put("id", data.title);
        }
        // code
        if (!AcyExerciseDetail.examType.equals("-1")
                && !AcyExerciseDetail.examType.equals("-2")) {
            // The code parameter is sent only for the detail action, that is, when examType is
            // neither "-1" nor "-2".
            if (!TextUtils.isEmpty(data.subtitle)) {
                params.put("code", data.subtitle);
            }
        }
        // type
        if (AcyExerciseDetail.examType.equals("-2")) {
            // Only the collection action adds type 101.
            params.put("type", "101");
        }
        // page
        params.put("page_index", data.kind + 1);
        // A page size of 1 with the one-based page_index above means kind 0 asks for page 1 and
        // kind 4 for page 5, one question each.
        params.put("page_size", 1);
        HttpUtils.postRequest(AppConfig.BASE_URL, action, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                // The flag is cleared before the destroyed check, so the view never stays stuck in
                // loading.
                loading = false;
                if (destroyed) {
                    return;
                }

                HttpUtils.ApiResponse res = HttpUtils.createResponse(bytes);
                // A 200 reply with no data object leaves the view as it is, with neither a mode
                // view nor the error panel.
                if (res.code == 200) {
                    if (res.dataObject != null) {
                        parseContent(res.dataObject);
                    }
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    ToastUtils.show(res.msg);
                }
            }

            @Override
            public void onError(String msg) {
                loading = false;
                if (destroyed) {
                    return;
                }

                errorView.setVisibility(View.VISIBLE);
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Wraps the single url in a one-item Image list at position 0; context must be an Activity
     * because of the cast used for the zoom transition.
     */
    private void openImagePreview(String url) {
        // 打开大图
        Intent intent = new Intent(context, ACImagePreNew.class);
        ArrayList<Image> images = new ArrayList<>();
        Image image = new Image();
        image.url = url;
        images.add(image);
        intent.putExtra("data", images);
        intent.putExtra("position", 0);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Decrypts the payload from its key and content fields; an empty result is dropped silently,
     * while a parse error shows the error panel and a toast.
     */
    private void parseContent(JSONObject jsonObject) {
        String key = jsonObject.optString("key");
        String content = jsonObject.optString("content");
        String json = CipherUtils.decrypt(key, content);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray questions = jsonObj.getJSONArray("content");
                // Exactly one question is expected; its fields are parsed into data, and only a
                // non-empty id marks it checked, notifies onDataLoaded and builds the view.
                if ((questions != null) && (questions.length() == 1)) {
                    JSONObject question = questions.getJSONObject(0);
                    data.parse(question);

                    if (TextUtils.isEmpty(data.id)) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        data.checked = true;

                        if (listener != null) {
                            listener.onDataLoaded(data);
                        }

                        createModeView();
                    }
                }

                // An empty array shows the error panel; more than one element matches neither
                // branch and leaves the view unchanged.
                if ((questions == null) || (questions.length() < 1)) {
                    errorView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                errorView.setVisibility(View.VISIBLE);
                ToastUtils.show("解析失败");
            }
        }
    }

    /**
     * Callbacks to the owning screen; onNext and onDataLoaded pass the question this item holds.
     */
    public interface ExerciseEventListener {
        void onEnd();
        void onPause();
        void onPlay();
        void onDataLoaded(EntityExercise.Question data);
        void onNext(EntityExercise.Question data);
    }
}
