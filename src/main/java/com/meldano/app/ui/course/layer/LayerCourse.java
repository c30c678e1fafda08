/*
 * Shows a paged list of course entries. The constructor inflates the list layout, wires a
 * RecyclerView to a private adapter over mDatas, and creates a CourseReqManager whose pages come
 * back through mReqListener and are appended to mDatas. onResume empties the list and starts
 * loading again, and the scroll listener asks for the next page once the last row comes into view.
 * While the manager reports that it can load more, the adapter adds one trailing load-more row, so
 * positions run one past the data.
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
import com.meldano.app.ui.course.holder.LoadMoreHolder;
import com.meldano.app.ui.course.holder.MyCourseHolder;
import com.meldano.app.ui.course.mode.CourseInfo;
import com.meldano.app.ui.course.mode.CourseReqManager;

import java.util.ArrayList;

public class LayerCourse {
    private Context mContext;

    public FrameLayout mRoot;
    public RecyclerView mRV;
    private View mEmpty;

    public LinearLayoutManager mLayoutManager;
    public AdapterForRecyclerView mAdapter;

    public ArrayList<CourseInfo.MyCourseStyle> mDatas = new ArrayList<>();
    public CourseReqManager mManager;

    public LayerCourse(Context context) {
        mContext = context;

        mRoot = (FrameLayout) LayoutInflater.from(mContext)
                                            .inflate(R.layout.course_viewpage_list, null);

        mRV = (RecyclerView) mRoot.findViewById(R.id.course_recyclerview);
        mEmpty = mRoot.findViewById(R.id.course_empty);

        // mListener and mReqListener are field initializers, which Java runs before this
        // constructor body, so both are non-null here even though they are declared further down.
        mRV.addOnScrollListener(mListener);
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new AdapterForRecyclerView();

        mRV.setLayoutManager(mLayoutManager);
        mRV.setAdapter(mAdapter);

        mManager = new CourseReqManager(mContext, "0");
        mManager.setEventListener(mReqListener);
    }

    public void onResume() {
        // The list is emptied and the adapter told before a new load starts, so rows from the
        // previous visit vanish at once; fresh rows come back only through mReqListener.onSuccess.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();

        mManager.reset();
        mManager.load();
    }

    // recyclerview滚动事件监听
    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged (RecyclerView recyclerView, int newState){
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void onScrolled (RecyclerView recyclerView,int dx, int dy){
            // 分页逻辑
            if(mManager.canLoadMore() && !mManager.isLoading())
            {
                int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                // Loads only when the last visible row is the load-more footer: with 10 courses
                // and more to load, getItemCount is 11 and the footer sits at position 10.
                if(lastPosition == mAdapter.getItemCount() - 1)
                    mManager.load();
            }
        }
    };

    public CourseReqManager.EventListener<CourseInfo.MyCourseStyle> mReqListener =
            new CourseReqManager.EventListener<CourseInfo.MyCourseStyle>() {
                // Each successful page is appended, so pages build up in arrival order until
                // onResume clears them.
                public void onSuccess(ArrayList<CourseInfo.MyCourseStyle> datas) {
                    mDatas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                }

                public void onFail(String msg) {
                    // No data changes on failure, but notifying still recounts rows, since
                    // getItemCount depends on canLoadMore and the footer may need to appear or
                    // disappear.
                    mAdapter.notifyDataSetChanged();
                }
            };

    // 页面TabRV的适配器
    private class AdapterForRecyclerView extends RecyclerView.Adapter<BaseHolder> {

        public int getItemViewType(int position) {
            // The last position is the footer only while more can load; otherwise it is a real
            // course whose styleIndex picks the holder.
            if (position == getItemCount() - 1 && mManager.canLoadMore())
                return BaseHolder.STYLE_LOAD_MORE;
            else
                return mDatas.get(position).styleIndex;
        }

        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;

            if (viewType == BaseHolder.STYLE_MY_COURSE) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.course_my_holder, parent, false);
                holder = new MyCourseHolder(layout);
            }
            else if (viewType == BaseHolder.STYLE_LOAD_MORE) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.load_more_holder, parent, false);
                holder = new LoadMoreHolder(layout);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // The footer has no entry in mDatas, so nothing is bound to it.
            if (position == getItemCount() - 1 && mManager.canLoadMore()) {
                // 加载更多页
            }
            else {
                holder.bind(mDatas.get(position));
            }
        }

        public int getItemCount() {
            int size = 0;
            if(mManager.canLoadMore())
                ++size;
            if (mDatas != null)
                size += mDatas.size();

            return size;
        }
    }
}
