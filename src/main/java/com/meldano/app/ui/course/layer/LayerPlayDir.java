/*
 * Lists a course's chapters and lets the user pick one. setData swaps in the chapters of a
 * CoursePlayInfo and refreshes the adapter; each chapter holder reports clicks to mHolderListener,
 * which moves the uiSelecte flag to the clicked chapter, redraws the list and then forwards the
 * chapter to the EventListener given to the constructor.
 */
package com.meldano.app.ui.course.layer;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meldano.app.R;
import com.meldano.app.ui.course.holder.BaseHolder;
import com.meldano.app.ui.course.holder.PlayChapterHolder;
import com.meldano.app.ui.course.mode.CoursePlayInfo;

import java.util.ArrayList;

public class LayerPlayDir {
    private Context mContext;
    public FrameLayout mRoot;
    public RecyclerView mRV;

    public LinearLayoutManager mLayoutManager;
    public AdapterForRecyclerView mAdapter;

    public EventListener mListener;

    public CoursePlayInfo mData;
    public ArrayList<CoursePlayInfo.ChapterStyle> mDatas;

    public LayerPlayDir(Context context, EventListener listen) {
        mContext = context;
        mListener = listen;

        mRoot = (FrameLayout) LayoutInflater.from(mContext)
                                            .inflate(R.layout.course_play_dir, null);

        mRV = (RecyclerView) mRoot.findViewById(R.id.course_recyclerview);

        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new AdapterForRecyclerView();

        mRV.setLayoutManager(mLayoutManager);
        mRV.setAdapter(mAdapter);
    }

    // 设置章节数据
    public void setData(CoursePlayInfo data) {
        mData = data;
        // data must be non-null. The chapter list is used as given, so selection flags written
        // later land in data.chapters itself.
        mDatas = data.chapters;

        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    // 页面TabRV的适配器
    private class AdapterForRecyclerView extends RecyclerView.Adapter<BaseHolder> {

        public int getItemViewType(int position) {
            return mDatas.get(position).styleIndex;
        }

        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PlayChapterHolder holder = null;

            if (viewType == BaseHolder.STYLE_CHAPTER) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.course_play_chapter_holder, parent, false);
                holder = new PlayChapterHolder(layout);
                // Every chapter holder shares this one click listener, so selection is handled
                // here in the layer rather than inside each holder.
                holder.setListener(mHolderListener);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.bind(mDatas.get(position));
        }

        public int getItemCount() {
            // Until setData runs mDatas is null and the list shows no rows.
            return mDatas == null ? 0 : mDatas.size();
        }

    }

    private PlayChapterHolder.EventListener mHolderListener = new PlayChapterHolder.EventListener() {
        public void onClick(CoursePlayInfo.ChapterStyle entity) {
            // All flags are cleared before the clicked one is set, so after a click only that
            // chapter is selected, even if the supplied data marked several.
            for(int i = 0; i < mDatas.size(); ++i)
                mDatas.get(i).uiSelecte = false;

            entity.uiSelecte = true;
            mAdapter.notifyDataSetChanged();

            // The owner is told after the list has been redrawn, and only if a listener was
            // supplied.
            if(mListener != null)
                mListener.onClick(entity);
        }
    };

    public interface EventListener
    {
        void onClick(CoursePlayInfo.ChapterStyle entity);
    }
}
