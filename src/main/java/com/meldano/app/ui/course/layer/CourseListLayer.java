/*
 * Shows a paged list of course entries in a RecyclerView and fetches the pages through a
 * CourseMyLoader. Scrolling to the last row asks the loader for more, and each page it returns
 * through loadCallback is appended to items and redrawn. While the loader reports more data, the
 * adapter adds one footer row after the items, so every position calculation must allow for it.
 * refresh empties the list and requests data again.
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
import com.meldano.app.ui.course.holder.CourseHomeworkHolder;
import com.meldano.app.ui.course.holder.LoadMoreHolder;
import com.meldano.app.ui.course.mode.CourseMyLoader;
import com.meldano.app.ui.course.mode.CourseStyleParser;

import java.util.ArrayList;

public class CourseListLayer {
    public FrameLayout container;
    public RecyclerView recyclerView;
    /**
     * Shared by the adapter and loadCallback; onSuccess appends to it and refresh empties it.
     */
    public ArrayList<CourseStyleParser.TaskListStyle> items = new ArrayList<CourseStyleParser.TaskListStyle>();
    public LinearLayoutManager layoutManager;
    public CourseAdapter adapter;
    public CourseMyLoader loader;

    private Context context;
    private View emptyView;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The hasMore and isLoading checks stop a request from being sent while one is in
            // flight or after the last page. With 10 items and more available, getItemCount is 11,
            // so reaching the footer at position 10 triggers loadMore.
            if (loader.hasMore() && !loader.isLoading()) {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastItemPosition == CourseListLayer.this.adapter.getItemCount() - 1) {
                    loader.loadMore();
                }
            }
        }
    };
    public CourseMyLoader.CourseMyCallback<CourseStyleParser.TaskListStyle> loadCallback = new CourseMyLoader.CourseMyCallback<CourseStyleParser.TaskListStyle>() {
        @Override
        public void onError(String info) {
            // No items are added on failure; redrawing lets the footer row follow the loader's
            // current hasMore state.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(ArrayList<CourseStyleParser.TaskListStyle> list) {
            items.addAll(list);
            adapter.notifyDataSetChanged();

            // Checked after appending, so an empty first page shows the placeholder and any later
            // non-empty page hides it.
            if(items.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }
            else{
                emptyView.setVisibility(View.GONE);
            }
        }
    };

    public CourseListLayer(Context context){
        this.context = context;

        // Inflated without a parent, so container is not attached to any view until it is added
        // elsewhere.
        this.container = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.course_viewpage_list, null);
        this.recyclerView = (RecyclerView) this.container.findViewById(R.id.course_recyclerview);
        this.emptyView = this.container.findViewById(R.id.course_empty);
        this.recyclerView.addOnScrollListener(this.scrollListener);

        this.layoutManager = new LinearLayoutManager(this.context);
        this.adapter = new CourseAdapter();

        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);

        this.loader = new CourseMyLoader(this.context, "1");
        this.loader.setCallback(this.loadCallback);
    }

    public void refresh(){
        // The adapter is notified right after clearing so the RecyclerView never binds positions
        // from the old list while the reload is pending.
        this.items.clear();
        this.adapter.notifyDataSetChanged();

        // reset runs before loadMore; the returned page reaches items through loadCallback.
        this.loader.reset();
        this.loader.loadMore();
    }

    private class CourseAdapter extends RecyclerView.Adapter<BaseStyleHolder>{

        @Override
        public void onBindViewHolder(BaseStyleHolder holder, int position) {
            // The footer row has no entry in items, so it is left unbound; without this check
            // items.get would run past the end.
            if (position == getItemCount() - 1 && loader.hasMore()) {
                return;
            }

            holder.bind(items.get(position));
        }

        @Override
        public BaseStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == BaseStyleHolder.TYPE_MY_HOMEWORK){
                View holderView = LayoutInflater.from(context).inflate(R.layout.course_homework_holder, parent, false);
                return new CourseHomeworkHolder(holderView);
            }
            else if(viewType == BaseStyleHolder.TYPE_LOAD_MORE){
                View holderView = LayoutInflater.from(context).inflate(R.layout.load_more_holder, parent, false);
                return new LoadMoreHolder(holderView);
            }

            return null;
        }

        @Override
        public int getItemCount() {
            int total = 0;
            if (loader.hasMore()) {
                total++;
            }

            // Item count plus one footer row while more data remains.
            return items != null ? total + items.size() : total;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == getItemCount() - 1 && loader.hasMore()){
                return BaseStyleHolder.TYPE_LOAD_MORE;
            }

            // Other rows take the item's own styleIndex. onCreateViewHolder handles only
            // TYPE_MY_HOMEWORK and TYPE_LOAD_MORE.
            return items.get(position).styleIndex;
        }
    }
}
