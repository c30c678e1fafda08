/*
 * A paged list of the user's courses is held in a RecyclerView inside an inflated FrameLayout, fed
 * by a CourseMyLoader created with "0". Nothing loads until reload runs or a scroll reaches the
 * last row. Each page arrives through loadCallback, which appends it to items and toggles the
 * empty view. While the loader reports more pages, the adapter adds one footer row after the
 * items, and the footer and the scroll check both rely on that count.
 */
package com.meldano.app.ui.course.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.ui.course.holder.BaseStyleHolder;
import com.meldano.app.ui.course.holder.CourseCardHolder;
import com.meldano.app.ui.course.holder.LoadMoreHolder;
import com.meldano.app.ui.course.mode.CourseMyLoader;
import com.meldano.app.ui.course.mode.CourseStyleParser;

import java.util.ArrayList;

public class CourseListLayout {
    private Context context;
    public FrameLayout rootView;
    public RecyclerView recyclerView;
    private View emptyView;
    public LinearLayoutManager layoutManager;
    public CourseListAdapter adapter;
    public ArrayList<CourseStyleParser.MyCourseStyle> items = new ArrayList<>();
    public CourseMyLoader loader;
    /**
     * Paging is driven only from onScrolled, and the state change override just defers to the base
     * class.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The guard keeps a second request from starting while one is in flight or after the
            // last page.
            if (loader.hasMore() && !loader.isLoading()) {
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // With 10 items and more to come, the count is 11 and index 10 is the footer, so a
                // load starts once the footer becomes visible.
                if (lastItem == adapter.getItemCount() - 1) {
                    loader.loadMore();
                }
            }
        }
    };

    public CourseMyLoader.CourseMyCallback<CourseStyleParser.MyCourseStyle> loadCallback = new CourseMyLoader.CourseMyCallback<CourseStyleParser.MyCourseStyle>() {
        @Override
        public void onSuccess(ArrayList<CourseStyleParser.MyCourseStyle> items) {
            // Pages are appended, never replaced, and reload clears the list first so its first
            // page starts from empty.
            CourseListLayout.this.items.addAll(items);
            adapter.notifyDataSetChanged();
            // The empty view shows only when the list is still empty after the append, for example
            // when the first page returns nothing.
            if (CourseListLayout.this.items.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String message) {
            // An error only redraws, so the footer can appear or vanish with the loader's state,
            // and the empty view is left as it was.
            adapter.notifyDataSetChanged();
        }
    };

    public CourseListLayout(Context context) {
        this.context = context;
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.course_viewpage_list, null);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.course_recyclerview);
        emptyView = (View)rootView.findViewById(R.id.course_empty);
        recyclerView.addOnScrollListener(scrollListener);

        layoutManager = new LinearLayoutManager(this.context);
        adapter = new CourseListAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loader = new CourseMyLoader(this.context, "0");
        loader.setCallback(loadCallback);
    }

    /**
     * The rows are cleared and redrawn before the loader is reset and asked for the first page, so
     * old rows never sit beside new ones.
     */
    public void reload(){
        items.clear();
        adapter.notifyDataSetChanged();
        loader.reset();
        loader.loadMore();
    }

    private class CourseListAdapter extends RecyclerView.Adapter<BaseStyleHolder> {
        @Override
        public BaseStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == BaseStyleHolder.TYPE_MY_COURSE) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.course_my_holder, parent, false);
                return new CourseCardHolder(itemView);
            } else if (viewType == BaseStyleHolder.TYPE_LOAD_MORE) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.load_more_holder, parent, false);
                return new LoadMoreHolder(itemView);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseStyleHolder holder, int position) {
            // The footer has no entry in items: with 5 items and more to come, position 5 is the
            // footer, and items.get(5) would be out of range, so binding stops here.
            if (position == getItemCount() - 1 && loader.hasMore()) {
                // 请求更多数据，不需要处理了
                return;
            }
            CourseStyleParser.MyCourseStyle style = items.get(position);
            holder.bind(style);
        }

        @Override
        public int getItemCount() {
            // The count is the number of items, plus one footer row while the loader has more.
            int count = 0;
            // 判断是否需要增加"> 数据"
            if (loader.hasMore()) {
                count++;
            }

            if (items != null) {
                count += items.size();
            }
            return count;
        }

        public int getItemViewType(int position) {
            // The footer uses TYPE_LOAD_MORE, which creates a LoadMoreHolder. Other rows take their
            // styleIndex, and TYPE_MY_COURSE rows get a CourseCardHolder.
            if (position == getItemCount() - 1 && loader.hasMore()) {
                return BaseStyleHolder.TYPE_LOAD_MORE;
            }

            // For data rows, the style's styleIndex is used directly as the view type.
            CourseStyleParser.MyCourseStyle style = items.get(position);
            return style.styleIndex;
        }
    }

}
