/*
 * Shows a channel's posts, ordered by time, in a pull-to-refresh list that pages through the
 * "bbs_subject_v2" endpoint. Creating the view reads the channel id from the host activity's
 * intent and a stored last date, then wires refresh and load-more to loadList. loadList's response
 * goes through handleResponse into bbsDetails and the recycler adapter. On page 1, the channel,
 * share and news data are also handed to ACBbsListMain when that activity hosts the fragment.
 * pageIndex and updateDate are shared request state that refreshes reset and handleResponse
 * advances. A registered BbsItemUpdateReceiver patches matching items in place.
 */
package com.meldano.app.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.bean.Category;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.cus.EmptyView;
import com.meldano.app.ui.cus.VideoBbs;
import com.meldano.app.evvelio.PRecyclerView;
import com.meldano.app.evvelio.recycler.ItemHolder;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsNewListFragment extends LazyLoadFragment {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private PRecyclerView recyclerView;
    private List<BbsDetail> bbsDetails = new ArrayList<>();
    private int pageIndex = 1;
    private String lastDate, updateDate;
    private String categoryId;
    private String channelId;
    private String content, icon, url;
    private String isTop;
    private PopupWindow popupWindow;
    private HashSet<String> visitedIds;
    private boolean lastDateSaved = false;
    private String description;
    private String collectionId;
    private Category category;

    /**
     * Each update callback finds the first item with an equal id, rewrites its fields and redraws
     * the whole adapter. An empty id or an empty list returns early, and an unknown id changes
     * nothing.
     */
    private BbsItemUpdateReceiver bbsListener = new BbsItemUpdateReceiver() {
        @Override
        public void updateFavorite(String id, String collectionId, int collectionNum) {
            if(TextUtils.isEmpty(id))
                return;

            if(bbsDetails == null || bbsDetails.isEmpty()) {
                return;
            }
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail bbsDetail = bbsDetails.get(i);
                if (TextUtils.equals(bbsDetail.id, id)) {
                    bbsDetail.collection_id = collectionId;
                    bbsDetail.collect_number = collectionNum;
                    recyclerView.getAdapterSup().notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public void refreshList() {
            // Reloads from page one and clears updateDate through onForceRefresh.
            onForceRefresh();
        }

        @Override
        public void updateNice(String id, boolean isNiceAdd, String niceNum) {
            if(TextUtils.isEmpty(id))
                return;

            if(bbsDetails == null || bbsDetails.isEmpty()) {
                return;
            }
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail bbsDetail = bbsDetails.get(i);
                if (TextUtils.equals(bbsDetail.id, id)) {
                    // is_nice is kept as the string "1" or "0".
                    bbsDetail.is_nice = isNiceAdd ? "1" : "0";
                    bbsDetail.nice_number = niceNum;
                    recyclerView.getAdapterSup().notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public void updateReplyCount(String id, int count) {
            if (TextUtils.isEmpty(id))
                return;

            if (bbsDetails == null || bbsDetails.isEmpty()) {
                return;
            }
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail bbsDetail = bbsDetails.get(i);
                if (TextUtils.equals(bbsDetail.id, id)) {
                    // The count is stored as text, so 12 becomes "12".
                    bbsDetail.reply_number = String.valueOf(count);
                    recyclerView.getAdapterSup().notifyDataSetChanged();
                    return;
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate");
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached in rootView; later calls skip this block and return
        // the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_bbs_list_hot1, container, false);
            visitedIds = new HashSet<>();
            // 获取跳转的频道id
            channelId = ((Activity) mContext).getIntent().getStringExtra("id");

            // Sent as "last_date" with every request and never reassigned; resetting lastDateSaved
            // lets one response write a new value back.
            lastDate = AppDataDao.getBbsDescription(mContext, channelId);
            lastDateSaved = false;

            initView(rootView);
        }
        return rootView;
    }

    private void initView(View layout) {
        refreshLayout = layout.findViewById(R.id.refreshLayout);
        recyclerView = layout.findViewById(R.id.prv);

        // listener
        refreshLayout.setOnRefreshListener(this::refreshFromTop);
        refreshLayout.setOnLoadMoreListener(this::loadNextPage);


        // "FgBbsListNew" is the same tag used in bindItem and in onDataLoaded after each response.
        VideoBbs.Companion.attach(recyclerView, "FgBbsListNew");
        // bindItem fills each row inflated from the shared row layout.
        recyclerView.setAdapterSup(
                new BbsDetail(),
                R.layout.ac_home_detail_list_bbs,
                this::bindItem
        )
                .setEmptyView(new EmptyView(getContext()));
        // Paired with unregister in onDestroy.
        bbsListener.register(getActivity());
    }

    /**
     * A refresh restarts at page 1, clears the list in handleResponse and omits update_date.
     */
    private void refreshFromTop(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadList(true);
    }

    private void loadNextPage(RefreshLayout refreshLayout) {
        loadList(false);
    }

    /**
     * Releasing all video players first stops playback before rows are replaced or appended.
     */
    private void loadList(boolean isRefresh) {
        GSYVideoManager.releaseAllVideos();
        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", 20)
                .put("page_index", pageIndex)
                .put("channel_id", channelId)
                .put("last_date", lastDate)
                .put("orders", "0"); //0：按时间排序、1：按热度排序
        // Only load-more requests carry update_date from the previous response.
        if (!isRefresh) {
            params.put("update_date", updateDate);
        }

        // A non-200 code or a network error shows the message as a toast and posts
        // HANDLER_LOAD_FINISHED, which only logs.
        HttpUtils.postRequest(AppConfig.baseUrl, "bbs_subject_v2",
                params.build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                        if (apiResponse.code == 200) {
                            handleResponse(apiResponse.dataObject, isRefresh);
                        } else {
                            ToastUtils.show(apiResponse.msg);
                            handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_FINISHED));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.show(msg);
                        handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_FINISHED));
                    }
                });
    }

    /**
     * "delete" removes the item locally and redraws, "top" reloads page 1, and any other action is
     * ignored.
     */
    private void onBbsAction(String action, BbsDetail bbsDetail) {
        if ("delete".equals(action)) {
            bbsDetails.remove(bbsDetail);
            recyclerView.getAdapterSup().notifyDataSetChanged();
        } else if ("top".equals(action)) {
            onRefreshAction("top", bbsDetail);
        }
    }

    /**
     * visitedIds feeds the BbsDetail constructor in handleResponse for posts loaded later. is_new
     * is cleared in memory and the detail screen opens with the post id.
     */
    private void openDetail(BbsDetail bbsDetail, View v) {
        if (bbsDetail != null) {
            if (!visitedIds.contains(bbsDetail.id)) {
                visitedIds.add(bbsDetail.id);
            }
            bbsDetail.is_new = "0";
            Intent intent = new Intent(mContext, ACBbsDetail.class);
            intent.putExtra("id", bbsDetail.id);
            startActivity(intent);
        }
    }

    /**
     * Rows read categoryId and isTop as last set by handleResponse. Listeners are set again on
     * every bind.
     */
    private void bindItem(ItemHolder holder) {

        BbsDetail bbsDetail = (BbsDetail) holder.getItem();

        BbsListItem item = (BbsListItem) holder.getHolder().getView(R.id.ac_home_detail_bbs);
        item.setFilterId(categoryId);
        item.setIsTop(isTop);
        item.setType("TYPE_BBS_DYNAMIC");

        item.bind(bbsDetail, "FgBbsListNew", holder.getHolder().getLayoutPosition());
        item.setmIDeleteBbs((action, bbsDetail1) -> onBbsAction(action, bbsDetail1));
        holder.getHolder().itemView.setOnClickListener(v -> {
            openDetail(bbsDetail, v);
        });
    }

    /**
     * Each call spawns a thread that logs and stores the total with a null last_date.
     */
    private void saveTotalAsync(final String channelId, final String total) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.log(channelId + "-->" + total);
                AppDataDao.saveBbsDesc(mContext, channelId, total, null);
            }
        }).start();

    }


    /**
     * handleMessage reacts only to HANDLER_LOAD_FINISHED; the other two codes pass through it
     * without effect.
     */
    private final int HANDLER_LOAD_MORE = 1;
    private final int HANDLER_LOAD_FINISHED = 2;
    private final int HANDLER_LOAD_FINISHED_END = 3;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_LOAD_FINISHED) {
                onLoadFinished();
            }
        }
    };

    private void onLoadFinished() {

        Logger2.log("FgBbsListNew", "onLoadFinished:");
    }


    /**
     * On a refresh the list is cleared before appending, so page 1 replaces the data while later
     * pages add to it. Entries use the visitedIds constructor only once a post has been opened. A
     * null object only posts HANDLER_LOAD_FINISHED.
     */
    private void handleResponse(JSONObject object, Boolean isRefresh) {
        if (object != null) {
            // 第一页，清空数据源
            if (isRefresh) {
                bbsDetails.clear();
            }
            JSONArray array = object.optJSONArray("content");
            if (array != null && array.length() > 0) {

                for (int i = 0; i < array.length(); i++) {
                    JSONObject bbsJo = array.optJSONObject(i);
                    BbsDetail bbsDetail =
                            visitedIds != null && visitedIds.size() > 0
                                    ? new BbsDetail(bbsJo, visitedIds) : new BbsDetail(bbsJo);
                    bbsDetails.add(bbsDetail);
                }
            }
        }

        if (object == null) {
            handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_FINISHED));
            return;
        }

        // 处理last date, 只保存一次
        if (!lastDateSaved &&
                !TextUtils.isEmpty(object.optString("last_date"))) {
            // Saves last_date with a null total at most once per created view.
            AppDataDao.saveBbsDesc(mContext, channelId, null,
                    object.optString("last_date"));
            lastDateSaved = true;
        }

        // Replaced on every response, becoming "" when the key is missing.
        updateDate = object.optString("update_date");

        // pageIndex still holds the page just requested here, so only a page-1 response updates
        // the hosting ACBbsListMain. Any other host is skipped.
        if (pageIndex == 1 && mContext instanceof ACBbsListMain) {
            ((ACBbsListMain) mContext).bindTopic(object.optJSONObject("channel"),
                    object.optJSONObject("share"), object.optJSONArray("news"));
        }

        // categoryId and isTop drive row binding. category changes only when a "user" object is
        // present.
        JSONObject channelJo = object.optJSONObject("channel");
        if (channelJo != null) {
            categoryId = channelJo.optString("id");
            channelJo.optString("name");
            content = channelJo.optString("content");
            icon = channelJo.optString("icon");
            url = channelJo.optString("url");
            isTop = channelJo.optString("is_top");
            description = channelJo.optString("description");
            collectionId = channelJo.optString("collection_id");

            JSONObject userJo = channelJo.optJSONObject("user");
            if (userJo != null) {
                category = new Category();
                category.id = userJo.optString("id");
                category.name = userJo.optString("name");
            }
        }

        // Missing indexes read as 0, which ends paging below.
        JSONObject page = object.optJSONObject("page");
        int nextIndex = page.optInt("next_index"),
                lastIndex = page.optInt("last_index");

        if (!TextUtils.isEmpty(page.optString("total"))) {
            // Keyed by the response channel's id, not by the intent's channelId.
            saveTotalAsync(categoryId, page.optString("total"));
        }

        // After the full list is set, VideoBbs is told the data changed under the same tag.
        recyclerView.setSucDataSmartFill(isRefresh, bbsDetails, refreshLayout);
        VideoBbs.Companion.onDataLoaded(recyclerView, "FgBbsListNew");
        // 下一页
        if (nextIndex != 0
                && nextIndex <= lastIndex
                && pageIndex != nextIndex) {
            // Example: asking for page 3 and getting next_index 4 with last_index 4 moves
            // pageIndex to 4. The page-4 response then returns next_index 4, equal to pageIndex,
            // and paging ends.
            pageIndex = nextIndex;

            // 1. 滚动到底部后 加载更多
            refreshLayout.setEnableLoadMore(true);
            handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_MORE));
        }
        // 已经到最后一页
        else {
            Logger2.log("end");
            // Paging is over: load-more is disabled and pageIndex returns to 1 for the next
            // refresh.
            pageIndex = 1;
            refreshLayout.setEnableLoadMore(false);
            handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_FINISHED_END));

        }

    }


    /**
     * "top" clears updateDate and reloads page 1; other actions are only logged.
     */
    public void onRefreshAction(String action, BbsDetail bean) {
        Logger2.log("refresh:" + action);

        if ("top".equals(action)) {
            pageIndex = 1;
            updateDate = "";
            loadList(true);
        }
    }

    /**
     * Every callback of this listener is empty.
     */
    private AbsListView.OnScrollListener scrollListener = new XListView.XListViewScrollListener() {
        @Override
        public void onViewScrolling(View v) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };


    /**
     * Unlike a plain pull-down, this also clears updateDate. The list scrolls to the top only when
     * it already has items.
     */
    @Override
    public void onForceRefresh() {
        super.onForceRefresh();
        pageIndex = 1;
        updateDate = "";
        loadList(true);
        if (bbsDetails.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    boolean isPaused = false;

    /**
     * Redraws on resume so in-memory edits, such as is_new cleared in openDetail, become visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView.getAdapterSup() != null) {
            recyclerView.getAdapterSup().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // isPaused is assigned only here, and always to false.
        isPaused = false;
        super.onPause();
    }


    /**
     * visitedIds is cleared and nulled, a showing popup is dismissed, and the receiver is
     * unregistered after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (visitedIds != null) {
            visitedIds.clear();
            visitedIds = null;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
        bbsListener.unregister();
    }


    /**
     * autoRefresh(0) fires the refresh listener at once, so the first load runs through
     * refreshFromTop; existing data prevents a reload.
     */
    @Override
    protected void lazyLoadData() {
        Logger2.log("lazyLoadData");
        // 如果有数据，不重新加载
        if(bbsDetails.size() <= 0)
            refreshLayout.autoRefresh(0);
    }
}
