/*
 * Builds a homework panel: a vertical list of content, input, submitted-work and review rows above
 * a submit button. bindData supplies the chapter and its rows, and sets the button from the
 * chapter's isTask flag to either an enabled state or a greyed-out state with no click handler.
 * Tapping submit takes the text of the first input row and sends it through TaskWorkUpdater behind
 * a loading dialog. On success it marks the chapter submitted, stores the returned rows on it and
 * tells the OnSubmitListener. The adapter reads the styles field directly, so replacing that list
 * must be followed by a data-set change notification.
 */
package com.meldano.app.ui.course.layer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.ui.course.holder.BaseStyleHolder;
import com.meldano.app.ui.course.holder.CourseInputHolder;
import com.meldano.app.ui.course.holder.CourseNameContentHolder;
import com.meldano.app.ui.course.holder.CourseTextHolder;
import com.meldano.app.ui.course.holder.TextHolder;
import com.meldano.app.ui.course.mode.CoursePlayData;
import com.meldano.app.ui.course.mode.TaskWorkUpdater;

import java.util.ArrayList;

public class HomeworkLayer {
    public FrameLayout root;
    public RecyclerView recyclerView;
    public Button submitButton;
    public CoursePlayData.ChapterStyle homework;
    public ArrayList<BaseStyle> styles = new ArrayList<>();

    private Context context;
    private OnSubmitListener submitListener;
    public HomeworkAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Does nothing without a bound chapter or when its isTask is not "0"; only the first
     * InputStyle row is read, and empty or null text stops with a toast before any request is
     * made.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (homework == null) {
                return;
            }
            // "0" means the homework has not been submitted yet
            if (!homework.isTask.equals("0")) {
                return;
            }

            String content = null;
            for (int i = 0; i < styles.size(); i++) {
                BaseStyle style = styles.get(i);
                if (style instanceof CoursePlayData.InputStyle) {
                    content = ((CoursePlayData.InputStyle) style).text;
                    break;
                }
            }

            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请输入作业内容");
                return;
            }

            final LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            // The chapter is captured because bindData may swap homework while the request runs;
            // the callback always updates the captured chapter, but only changes the list and
            // button if that chapter is still the one on screen.
            final CoursePlayData.ChapterStyle submitted = homework;
            TaskWorkUpdater updater = new TaskWorkUpdater(context, submitted.id, content);
            updater.setCallback(new TaskWorkUpdater.WorkCallback() {
                @Override
                public void onSuccess(final ArrayList<BaseStyle> items) {
                    loadingDialog.dismiss();
                    // The flag and rows are written to the chapter object itself, so a later
                    // bindData with the same chapter shows it as submitted.
                    submitted.isTask = "1";
                    submitted.tasks = items;
                    if (homework == submitted) {
                        styles = items;
                        adapter.notifyDataSetChanged();
                        submitButton.setText("已提交作业");
                        submitButton.setTextColor(0xff999999);
                        submitButton.setBackgroundTintList(ColorStateList.valueOf(0xffDFE3E7));
                        // Removing the listener, together with isTask now being "1", stops a
                        // second submission.
                        submitButton.setOnClickListener(null);
                    }
                    if (submitListener != null) {
                        submitListener.onSubmitted(submitted.id);
                    }
                }
                @Override
                public void onError(String error) {
                    ToastUtils.show("提交作业失败, 请稍后再试");
                    loadingDialog.dismiss();
                }
            });
            updater.submit();
        }
    };

    /**
     * Inflated without a parent, so root only appears once the caller adds it to a view hierarchy.
     */
    public HomeworkLayer(Context context) {
        this.context = context;
        root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.course_play_homework, null);
        recyclerView = root.findViewById(R.id.course_recyclerview);
        submitButton = root.findViewById(R.id.course_homework_submit);

        layoutManager = new LinearLayoutManager(this.context);
        adapter = new HomeworkAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null chapter leaves the button in whatever state it had before. Any isTask other than "1"
     * shows the enabled button, while the click handler itself only goes ahead for "0".
     */
    public void bindData(CoursePlayData.ChapterStyle homework, ArrayList<BaseStyle> items) {
        this.homework = homework;
        this.styles = items;
        if (homework != null) {
            if (homework.isTask.equals("1")) {
                submitButton.setText("已提交作业");
                submitButton.setTextColor(0xff999999);
                submitButton.setBackgroundTintList(ColorStateList.valueOf(0xffDFE3E7));
                submitButton.setOnClickListener(null);
            } else {
                submitButton.setText("提交作业");
                submitButton.setTextColor(0xffFFFFFF);
                submitButton.setBackgroundTintList(ColorStateList.valueOf(0xff0A84FF));
                submitButton.setOnClickListener(submitClickListener);
            }
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    private class HomeworkAdapter extends RecyclerView.Adapter<BaseStyleHolder> {
        @Override
        public BaseStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is the row's styleIndex, so each of the four known types gets its own
            // layout and holder; any other value yields no holder.
            if (viewType == BaseStyleHolder.TYPE_CONTENT) {
                View view = LayoutInflater.from(context).inflate(R.layout.course_content_holder, parent, false);
                return new TextHolder(view);
            }
            if (viewType == BaseStyleHolder.TYPE_INPUT) {
                View view = LayoutInflater.from(context).inflate(R.layout.course_input_holder, parent, false);
                return new CourseInputHolder(view);
            }
            if (viewType == BaseStyleHolder.TYPE_WORK) {
                View view = LayoutInflater.from(context).inflate(R.layout.course_work_holder, parent, false);
                return new CourseNameContentHolder(view);
            }
            if (viewType == BaseStyleHolder.TYPE_REVIEW) {
                View view = LayoutInflater.from(context).inflate(R.layout.course_review_holder, parent, false);
                return new CourseTextHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseStyleHolder holder, int position) {
            holder.bind(styles.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return styles.get(position).styleIndex;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return styles == null ? 0 : styles.size();
        }
    }

    /**
     * Called after a successful submission with the id of the chapter that was submitted.
     */
    public interface OnSubmitListener {
        void onSubmitted(String sectionId);
    }
}
