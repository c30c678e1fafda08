/*
 * Presents a single multiple-choice question in a frameless dialog: a title, one text row per
 * option and a close button. setQuestionInfo may be called before or after the views exist. It
 * stores the question and its options and refreshes the title and list only if they have been
 * created, while onViewCreated fills the title from any question stored earlier. The first option
 * tapped is shown as wrong and the option whose id equals the question's answer as right, after
 * which further taps are ignored. Dismissal by any route runs the optional callback.
 */
package com.meldano.app.ui.course.layer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.ui.course.holder.BaseStyleHolder;
import com.meldano.app.ui.course.holder.CourseTextHolder2;
import com.meldano.app.ui.course.mode.CoursePlayData;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

public class QuestionDialog extends DialogFragment {

    private FrameLayout root;
    private TextView title;
    private RecyclerView list;
    private ImageView closeButton;

    private QuestionAdapter adapter;
    private LinearLayoutManager layoutManager;

    private CoursePlayData.QuestionStyle info;
    private ArrayList<CoursePlayData.OptionStyle> items;

    private Runnable dismissCallback;

    private boolean answered;

    /**
     * info must not be null, as its options and name are read at once. The options list is the
     * question's own, so backgrounds set after a tap are written onto these shared objects.
     */
    public void setQuestionInfo(CoursePlayData.QuestionStyle info) {
        this.info = info;
        this.items = info.options;
        if (this.title != null) {
            title.setText(info.name);
        }
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnDismissCallback(Runnable cb) {
        this.dismissCallback = cb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, for the frameless
        // theme to apply.
        setStyle(STYLE_NO_FRAME, R.style.Question_Dialog);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here; the list, its adapter and the close listener are set up
        // in onViewCreated.
        root = (FrameLayout) inflater.inflate(R.layout.dialog_player_question, container);
        title = root.findViewById(R.id.question_name);
        list = root.findViewById(R.id.question_recyclerview);
        closeButton = root.findViewById(R.id.question_close);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs after the framework's own dismissal handling, whether the close button
        // or another route dismissed the dialog.
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new QuestionAdapter();
        list.setAdapter(adapter);
        // Smaller spacing at the top of the first item and the bottom of the last one
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = CommonUtils.dpToPx(30.0F);
            private int firstSpacing = CommonUtils.dpToPx(15.0F);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = this.firstSpacing;
                    outRect.bottom = this.spacing;
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = this.firstSpacing;
                } else {
                    outRect.bottom = this.spacing;
                }
            }
        });

        // Covers a question set before the view existed, when setQuestionInfo could not reach the
        // title.
        if (this.info != null) {
            title.setText(this.info.name);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private CourseTextHolder2.TextClickListener itemListener = new CourseTextHolder2.TextClickListener() {
        @Override
        public void onTextClick(CourseTextHolder2 holder) {
            // answered is never cleared in this class, so only the first tap in the dialog's
            // lifetime counts.
            if (answered) {
                return;
            }
            answered = true;
            // Mark the chosen option as wrong, then highlight the correct one
            holder.style.backgroundRes = R.drawable.question_bg_fail;
            // This runs after the chosen row is marked, so an option whose id matches info.answer
            // ends with the success background even if it is the one just marked as wrong.
            for (int i = 0; i < items.size(); i++) {
                CoursePlayData.OptionStyle style = items.get(i);
                if (TextUtils.equals(style.id, info.answer)) {
                    style.backgroundRes = R.drawable.question_bg_success;
                }
            }
            // A full refresh rebinds every row so the new backgrounds show.
            adapter.notifyDataSetChanged();
        }
    };

    private class QuestionAdapter extends RecyclerView.Adapter<BaseStyleHolder> {

        @NonNull
        @Override
        public BaseStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each option row is a TextView built in code with the normal background, and the
            // shared itemListener lets a tap reach the answer logic. Any other view type gets no
            // holder.
            if (viewType == BaseStyleHolder.TYPE_OPTION) {
                TextView text = new TextView(parent.getContext());
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(params);
                text.setTextColor(0xff333333);
                text.setTextSize(15);
                text.setBackgroundResource(R.drawable.question_bg_normal);
                return new CourseTextHolder2(text, itemListener);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseStyleHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).styleIndex;
        }

        @Override
        public int getItemCount() {
            // A null options list shows no rows.
            return items == null ? 0 : items.size();
        }
    }
}
