/*
 * Shows a chapter's homework as a list of content, input, work and review rows with a submit
 * button below. setData installs the chapter and its rows and sets the button to either a greyed
 * submitted look or an active one. Tapping the active button reads the text of the first input row
 * and uploads it for the chapter through CoursePlayHomeworkUploadManager behind a progress dialog.
 * On success the rows are replaced by those returned, the chapter is marked submitted, and the
 * OnHomeworkListener set through setHomeworkListener receives the chapter id.
 */
package com.meldano.app.ui.course.layer;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.ui.course.holder.BaseHolder;
import com.meldano.app.ui.course.holder.CourseContentHolder;
import com.meldano.app.ui.course.holder.CourseReviewHolder;
import com.meldano.app.ui.course.holder.CourseWorkHolder;
import com.meldano.app.ui.course.holder.PlayInputHolder;
import com.meldano.app.ui.course.mode.CoursePlayHomeworkUploadManager;
import com.meldano.app.ui.course.mode.CoursePlayInfo;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;

public class LayerPlayHomework {
    private Context mContext;
    public FrameLayout mRoot;
    public RecyclerView mRV;
    public Button mSubmit;

    public LinearLayoutManager mLayoutManager;
    public AdapterForRecyclerView mAdapter;

    public CoursePlayInfo.ChapterStyle mData;
    public ArrayList<BaseStyle> mDatas = new ArrayList<>();

    public LayerPlayHomework(Context context) {
        mContext = context;

        mRoot = (FrameLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.course_play_homework, null);

        mRV = (RecyclerView) mRoot.findViewById(R.id.course_recyclerview);
        mSubmit = (Button) mRoot.findViewById(R.id.course_homework_submit);

        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new AdapterForRecyclerView();

        mRV.setLayoutManager(mLayoutManager);
        mRV.setAdapter(mAdapter);
    }

    // 设置章节作业数据
    public void setData(CoursePlayInfo.ChapterStyle data, ArrayList<BaseStyle> list) {
        mData = data;
        // The rows are replaced wholesale; a null list shows nothing because getItemCount treats
        // null as zero.
        mDatas = list;

        // With a null chapter the button keeps whatever state the previous call left it in.
        if(mData != null) {
            // is_task must be non-null here; "1" means already submitted, and removing the click
            // listener makes the greyed button ignore taps.
            if (mData.is_task.equals("1")) {
                mSubmit.setText("已提交作业");
                mSubmit.setTextColor(0xFF999999);
                mSubmit.setBackgroundColor(0xFFDFE3E7);
                mSubmit.setOnClickListener(null);
            }
            else {
                // Any value other than "1" gets the active button, but the click handler only
                // submits when is_task is "0".
                mSubmit.setText("提交作业");
                mSubmit.setTextColor(0xFFFFFFFF);
                mSubmit.setBackgroundResource(R.drawable.selector_btn_home_chat);
                mSubmit.setOnClickListener(mSubmitListener);
            }
        }

        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    // 提交作业
    private View.OnClickListener mSubmitListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mData != null)
            {
                // For any other value a tap does nothing.
                if(mData.is_task.equals("0"))
                {
                    // 读取内容输入框
                    String work = null;
                    // Only the first input row counts: rows [content, input "abc", input "x"]
                    // submit "abc".
                    for(int i = 0; i < mDatas.size(); ++i) {
                        BaseStyle style = mDatas.get(i);
                        if(style instanceof CoursePlayInfo.InputStyle)
                        {
                            work = ((CoursePlayInfo.InputStyle)style).uiText;
                            break;
                        }
                    }

                    // Null covers a list with no input row and empty covers a blank one; both stop
                    // with a prompt instead of uploading.
                    if(!TextUtils.isEmpty(work)) {
                        // 提交作业
                        final ProgressDialog waiting = new ProgressDialog(mContext);
                        waiting.show();

                        // The chapter is captured so the callback updates the one that was
                        // submitted, even if setData has shown another chapter in the meantime.
                        final CoursePlayInfo.ChapterStyle chapter = mData;
                        CoursePlayHomeworkUploadManager manager =
                                new CoursePlayHomeworkUploadManager(mContext, chapter.id, work);

                        manager.setEventListener(new CoursePlayHomeworkUploadManager.EventListener() {
                            @Override
                            public void onSuccess(ArrayList<BaseStyle> tasks) {
                                waiting.dismiss();

                                chapter.is_task = "1";
                                chapter.tasks = tasks;
                                // Identity check: rows and button change only if the submitted
                                // chapter is still on screen; otherwise the is_task saved on the
                                // chapter decides the button when setData shows it again.
                                if (mData == chapter) {
                                    mDatas = tasks;
                                    mAdapter.notifyDataSetChanged();

                                    mSubmit.setText("已提交作业");
                                    mSubmit.setTextColor(0xFF999999);
                                    mSubmit.setBackgroundColor(0xFFDFE3E7);
                                    mSubmit.setOnClickListener(null);
                                }

                                // The owner is told only after the chapter is already marked
                                // submitted.
                                if (mHomeworkListener != null)
                                    mHomeworkListener.onHomeworkSumbit(chapter.id);
                            }

                            @Override
                            public void onFail(String msg) {
                                // On failure the chapter is left unchanged and the button stays
                                // active, so the user can tap again.
                                LogUtil.showToast(mContext, "提交作业失败, 请稍后再试");
                                waiting.dismiss();
                            }
                        });
                        manager.load();
                    }
                    else
                        LogUtil.showToast(mContext, "请输入作业内容");
                }
            }
        }
    };

    /**
     * Stays null until setHomeworkListener is called; the success path checks it before use.
     */
    private OnHomeworkListener mHomeworkListener;

    // 页面TabRV的适配器
    private class AdapterForRecyclerView extends RecyclerView.Adapter<BaseHolder> {

        public int getItemViewType(int position) {
            // Each row's styleIndex picks one of the four holder layouts created below.
            return mDatas.get(position).styleIndex;
        }

        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;

            if (viewType == BaseHolder.STYLE_CONTENT) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.course_content_holder, parent, false);
                holder = new CourseContentHolder(layout);
            }
            else if (viewType == BaseHolder.STYLE_INPUT) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.course_input_holder, parent, false);
                holder = new PlayInputHolder(layout);
            }
            else if (viewType == BaseHolder.STYLE_WORK) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.course_work_holder, parent, false);
                holder = new CourseWorkHolder(layout);
            }
            else if (viewType == BaseHolder.STYLE_REVIEW) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.course_review_holder, parent, false);
                holder = new CourseReviewHolder(layout);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.bind(mDatas.get(position));
        }

        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }
    }

    /**
     * May be called at any time; an upload that finishes later reports to whichever listener is
     * set at that moment.
     */
    public void setHomeworkListener(OnHomeworkListener listener){
        mHomeworkListener = listener;
    }

    public interface OnHomeworkListener
    {
        // 上传作业
        void onHomeworkSumbit(String id);
    }

}
