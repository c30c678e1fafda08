/*
 * Shows a paged list of homework entries, built like the course list: a RecyclerView with a
 * private adapter over mDatas, fed by a CourseReqManager created with "1" whose pages arrive
 * through mReqListener. onResume clears the rows and reloads, and scrolling to the last row
 * requests another page. While the manager can load more, the adapter reports one extra trailing
 * row drawn as a load-more holder.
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
import com.meldano.app.ui.course.holder.MyHomeworkHolder;
import com.meldano.app.ui.course.mode.CourseInfo;
import com.meldano.app.ui.course.mode.CourseReqManager;

import java.util.ArrayList;

public class LayerHomework {
    private Context mContext;

    public FrameLayout mRoot;
    public RecyclerView mRV;
    private View mEmpty;

    public LinearLayoutManager mLayoutManager;
    public AdapterForRecyclerView mAdapter;

    public ArrayList<CourseInfo.MyHomeworkStyle> mDatas = new ArrayList<>();
    public CourseReqManager mManager;

    public LayerHomework(Context context) {
        mContext = context;

        mRoot = (FrameLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.course_viewpage_list, null);

        mRV = (RecyclerView) mRoot.findViewById(R.id.course_recyclerview);
        mEmpty = mRoot.findViewById(R.id.course_empty);

        // The listener fields are initialized before this constructor body runs, so passing them
        // here never passes null.
        mRV.addOnScrollListener(mListener);
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new AdapterForRecyclerView();

        mRV.setLayoutManager(mLayoutManager);
        mRV.setAdapter(mAdapter);

        mManager = new CourseReqManager(mContext, "1");
        mManager.setEventListener(mReqListener);
    }

    public void onResume() {
        // Old rows are dropped and the view refreshed first; the list refills only when
        // mReqListener.onSuccess delivers a page.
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
                // Example: 4 entries plus the footer give 5 rows, so a load starts when position 4
                // is the last visible one.
                if(lastPosition == mAdapter.getItemCount() - 1)
                    mManager.load();
            }
        }
    };

    public CourseReqManager.EventListener<CourseInfo.MyHomeworkStyle> mReqListener =
            new CourseReqManager.EventListener<CourseInfo.MyHomeworkStyle>() {
                public void onSuccess(ArrayList<CourseInfo.MyHomeworkStyle> datas) {
                    // Pages are appended, never replaced, until the next onResume.
                    mDatas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                }

                public void onFail(String msg) {
                    // Refreshing after a failure lets the row count follow canLoadMore, adding or
                    // removing the footer.
                    mAdapter.notifyDataSetChanged();
                }
            };

    // 页面TabRV的适配器
    private class AdapterForRecyclerView extends RecyclerView.Adapter<BaseHolder> {

        public int getItemViewType(int position) {
            // Real entries take their view type from styleIndex; the footer type is used only for
            // the final row while more can load.
            if (position == getItemCount() - 1 && mManager.canLoadMore())
                return BaseHolder.STYLE_LOAD_MORE;
            else
                return mDatas.get(position).styleIndex;
        }

        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;

            if (viewType == BaseHolder.SYTLE_MY_HOMEWORK) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.course_homework_holder, parent, false);
                holder = new MyHomeworkHolder(layout);
            }
            else if (viewType == BaseHolder.STYLE_LOAD_MORE) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.load_more_holder, parent, false);
                holder = new LoadMoreHolder(layout);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Binding is skipped for the footer; every other position indexes mDatas directly,
            // which works because the footer, when present, is always last.
            if (position == getItemCount() - 1 && mManager.canLoadMore()) {
            }
            else {
                holder.bind(mDatas.get(position));
            }
        }

        public int getItemCount() {
            int size = 0;
            // Example: 5 entries with more pages give 6 rows; with no more pages 5, and with no
            // entries and no more pages 0.
            if(mManager.canLoadMore())
                ++size;
            if (mDatas != null)
                size += mDatas.size();

            return size;
        }
    }
}
