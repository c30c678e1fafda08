/*
 * Shows a channel's posts, ordered by heat, in a pull-to-refresh list that pages through the
 * "bbs_subject_v2" endpoint. Creating the view reads the channel id from the host activity's
 * intent and a stored last date. It then wires refresh and load-more to loadList, whose response
 * flows through handleResponse into bbsDetails and the recycler adapter. pageIndex and updateDate
 * are shared request state: a refresh resets the page to 1, a load-more sends the saved
 * updateDate, and handleResponse advances or resets the page. A registered BbsItemUpdateReceiver
 * patches matching items in place when favorites, likes or reply counts change.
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

public class BbsHotListFragment extends LazyLoadFragment {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private PRecyclerView recyclerView;
    private List<BbsDetail> bbsDetails = new ArrayList<>();
    private int pageIndex = 1;
    private String lastDate , updateDate;
    private Category category;
    private String channelId;
    private String content;
    private String isTop;
    private PopupWindow popupWindow;
    private HashSet<String> visitedIds;
    private boolean lastDateSaved = false;
    private String collectionId ;
    private String categoryId;

    /**
     * Each update callback scans for the first item whose id equals the given id, rewrites its
     * fields and redraws the whole adapter, then stops. An empty id or an empty list returns at
     * once, and an id not in the list changes nothing. refreshList reloads from page one through
     * onForceRefresh.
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
        public void updateNice(String id, boolean isNiceAdd, String niceNum) {
            if(TextUtils.isEmpty(id))
                return;

            if(bbsDetails == null || bbsDetails.isEmpty()) {
                return;
            }
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail bbsDetail = bbsDetails.get(i);
                if (TextUtils.equals(bbsDetail.id, id)) {
                    // is_nice is kept as the string "1" or "0", not as a boolean.
                    bbsDetail.is_nice = isNiceAdd ? "1" : "0";
                    bbsDetail.nice_number = niceNum;
                    recyclerView.getAdapterSup().notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public void updateReplyCount(String id, int count) {
            if(TextUtils.isEmpty(id))
                return;

            if(bbsDetails == null || bbsDetails.isEmpty()) {
                return;
            }
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail bbsDetail = bbsDetails.get(i);
                if (TextUtils.equals(bbsDetail.id, id)) {
                    // The count is stored as text, so 7 becomes "7".
                    bbsDetail.reply_number = String.valueOf(count);
                    recyclerView.getAdapterSup().notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public void refreshList() {
            onForceRefresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate");
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached in rootView, so this setup runs only while rootView
        // is still null and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_bbs_list_hot1, container, false);
            visitedIds = new HashSet<>();
            // 获取跳转的频道id
            channelId = ((Activity) mContext).getIntent().getStringExtra("id");
            // The value read here is sent as "last_date" with every request and is never
            // reassigned afterwards. Resetting lastDateSaved lets the first response carrying a
            // last_date write it back once.
            lastDate = AppDataDao.getBbsDescription(mContext,channelId);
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

        // The tag "FgBbsListHot" is the same one passed to item.bind in bindItem.
        VideoBbs.Companion.attach(recyclerView, "FgBbsListHot");
        // The adapter is built from a prototype BbsDetail and the row layout, with bindItem called
        // to fill each row.
        recyclerView.setAdapterSup(
                        new BbsDetail(),
                        R.layout.ac_home_detail_list_bbs,
                        this::bindItem
                )
                .setEmptyView(new EmptyView(getContext()));

        // Registered against the activity here and unregistered in onDestroy.
        bbsListener.register(getActivity());
    }

    /**
     * A pull-down resets to page 1 and loads with isRefresh true, which makes handleResponse clear
     * the list and leaves update_date out of the request.
     */
    private void refreshFromTop(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadList(true);
    }

    /**
     * Load-more keeps the pageIndex that handleResponse advanced after the previous page.
     */
    private void loadNextPage(RefreshLayout refreshLayout) {
        loadList(false);
    }

    /**
     * All video players are released before each request, so nothing keeps playing while the rows
     * change.
     */
    private void loadList(boolean isRefresh) {
        GSYVideoManager.releaseAllVideos();

        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", 20)
                .put("page_index", pageIndex)
                .put("channel_id", channelId)
                .put("last_date", lastDate)
                .put("orders", "1"); //0：按时间排序、1：按热度排序

        // Only load-more requests send update_date, holding the value saved from the previous
        // response.
        if (!isRefresh){
            params.put("update_date",updateDate);
        }

        // A code of 200 hands dataObject to handleResponse. Any other code, or a network error,
        // shows a toast and posts HANDLER_LOAD_FINISHED, which only logs.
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
     * "delete" drops the item locally and redraws; "top" reloads from page 1 through
     * onRefreshAction; any other action is ignored.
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
     * The id recorded in visitedIds is later passed to the BbsDetail constructor by
     * handleResponse. is_new is cleared on the in-memory item before ACBbsDetail opens with the
     * post id.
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
     * Rows are configured with categoryId and isTop, which handleResponse fills from the
     * response's channel object. The action callback and click listener are replaced on every
     * bind.
     */
    private void bindItem(ItemHolder holder) {
        BbsDetail bbsDetail = (BbsDetail) holder.getItem();

        BbsListItem item = (BbsListItem) holder.getHolder().getView(R.id.ac_home_detail_bbs);
        item.setFilterId(categoryId);
        item.setIsTop(isTop);
        item.setType("TYPE_BBS_DYNAMIC");

        item.bind(bbsDetail, "FgBbsListHot", holder.getHolder().getLayoutPosition());
        item.setmIDeleteBbs((action, bbsDetail1) -> onBbsAction(action, bbsDetail1));
        holder.getHolder().itemView.setOnClickListener(v -> {
            openDetail(bbsDetail, v);
        });
    }

    /**
     * Each call starts a new thread so the write does not run on the calling thread; last_date is
     * passed as null so only the total is stored.
     */
    private void saveTotalAsync(final String channelId, final String total) {
        new Thread(() -> saveChannelData(channelId, total)).start();
    }

    private void saveChannelData(String channel, String total) {
        AppDataDao.saveBbsDesc(mContext, channel, total, null);
    }


    /**
     * Of these codes, handleMessage acts only on HANDLER_LOAD_FINISHED; posting either of the
     * other two has no effect there.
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

        Logger2.log("FgBbsListHot", "onLoadFinished:");
    }

    /**
     * On a refresh the list is cleared before appending, so page 1 replaces the data while later
     * pages add to it. Each "content" entry becomes a BbsDetail, using the visitedIds constructor
     * only once at least one post has been opened. A null object appends nothing and only posts
     * HANDLER_LOAD_FINISHED.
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
            // The total is passed as null here. lastDateSaved makes this write happen at most once
            // per created view, even though every page may carry a last_date.
            AppDataDao.saveBbsDesc(mContext, channelId, null,
                    object.optString("last_date"));
            lastDateSaved = true;
        }

        // Overwritten on every response; optString yields "" when the key is absent, so the next
        // load-more then sends an empty update_date.
        updateDate = object.optString("update_date");

        // categoryId and isTop feed bindItem for every row. category is rebuilt only when the
        // channel carries a "user" object; otherwise it keeps its old value.
        JSONObject channelJo = object.optJSONObject("channel");
        if (channelJo != null) {
            categoryId = channelJo.optString("id");
            channelJo.optString("name");
            content = channelJo.optString("content");
            isTop = channelJo.optString("is_top");
            collectionId = channelJo.optString("collection_id");

            JSONObject userJo = channelJo.optJSONObject("user");
            if (userJo != null) {
                category = new Category();
                category.id = userJo.optString("id");
                category.name = userJo.optString("name");
            }
        }

        // optInt yields 0 for a missing key, and a next_index of 0 ends paging below.
        JSONObject page = object.optJSONObject("page");
        int nextIndex = page.optInt("next_index"),
                lastIndex = page.optInt("last_index");

        if (!TextUtils.isEmpty(page.optString("total"))) {
            // The total is keyed by categoryId from the response's channel, not by the channelId
            // from the intent.
            saveTotalAsync(categoryId, page.optString("total"));
        }

        Logger2.log("FgBbsListHot",  "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
        // The whole accumulated list is handed over together with the refresh flag and refresh
        // layout.
        recyclerView.setSucDataSmartFill(isRefresh, bbsDetails, refreshLayout);
        // 下一页
        if (nextIndex != 0
                && nextIndex <= lastIndex
                && pageIndex != nextIndex) {
            // Example: requesting page 1 and getting next_index 2 with last_index 5 moves
            // pageIndex to 2 and enables load-more. On page 5, a next_index of 5 equals pageIndex,
            // so the else branch ends paging.
            pageIndex = nextIndex;

            // 1. 滚动到底部后 加载更多
            refreshLayout.setEnableLoadMore(true);
            handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_MORE));
        }
        // 已经到最后一页
        else {
            Logger2.log("end");
            // At the end, pageIndex goes back to 1 and load-more is disabled, so only a refresh
            // can load again.
            pageIndex = 1;
            refreshLayout.setEnableLoadMore(false);

            recyclerView.getAdapterSup().notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_FINISHED_END));
        }

    }


    /**
     * "top" clears updateDate and reloads page 1; any other action is only logged.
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
     * Stores the latest scroll state in its own field; the other two callbacks do nothing.
     */
    private AbsListView.OnScrollListener scrollListener = new XListView.XListViewScrollListener() {
        private int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onViewScrolling(View v) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };


    /**
     * updateDate is left as is here, because a refresh request does not send it. The jump to the
     * top happens only when the list already has items.
     */
    @Override
    public void onForceRefresh() {
        super.onForceRefresh();
        pageIndex = 1;
        loadList(true);
        if (bbsDetails.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Redrawing on resume shows changes made while the fragment was hidden, such as is_new cleared
     * in openDetail without a notify.
     */
    @Override
    public void onResume() {
        super.onResume();

        Logger2.log("FgBbsListHot", "onResume");
        if (recyclerView.getAdapterSup() != null) {
            recyclerView.getAdapterSup().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        Logger2.log("FgBbsListHot", "onPause");
        super.onPause();
    }


    /**
     * visitedIds is nulled after clearing, the popup is dismissed only if it is showing, and the
     * receiver is unregistered after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        Logger2.log("onDestroy");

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
     * autoRefresh(0) starts the refresh animation with no delay and fires the refresh listener, so
     * the first load goes through refreshFromTop. A fragment that already holds data keeps it.
     */
    @Override
    protected void lazyLoadData() {
        Logger2.log( "lazyLoadData");
        // 如果有数据，不重新加载
        if(bbsDetails.size() <= 0)
            refreshLayout.autoRefresh(0);
    }
}
